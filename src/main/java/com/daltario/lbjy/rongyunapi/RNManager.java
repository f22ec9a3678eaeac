/*
 * Exposes native Android features to React Native JavaScript under the module name "RNManager": a
 * phone-state permission check and request, resolving a content URI to a file path, Umeng link and
 * image sharing, social login and sign-out, cache size and clearing, vibration, and local
 * notifications. Results go back to JavaScript through Callback arguments, either as a single
 * value or as a WritableMap filled inside an Umeng listener. Integer platform codes from
 * JavaScript pass through getShareType, which sharing, user info and sign-out all use. The share,
 * login and URI methods take getCurrentActivity(), so they need an Activity in the foreground.
 */
package com.daltario.lbjy.rongyunapi;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.daltario.lbjy.tool.CacheHelper;
import com.daltario.lbjy.tool.NotificationHelper;

import java.util.Map;

public class RNManager extends ReactContextBaseJavaModule {

    /**
     * Request code handed to requestPermissions; the Activity's permission result callback
     * receives it, and this module does not report the user's answer back to JavaScript.
     */
    public static final int REQUEST_READ_PHONE_STATE = 100;
    /**
     * Same context as getReactApplicationContext(); the cache methods pass this field to
     * CacheHelper.
     */
    private final ReactApplicationContext mReactContext;

    public RNManager(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript reaches this module as NativeModules.RNManager, so renaming this string
        // breaks every caller.
        return "RNManager";
    }

    @ReactMethod
    public void test(Callback callback) {
        // Returns a fixed string, so JavaScript can check that the bridge reaches this module.
        callback.invoke("some how ");
    }

    @ReactMethod
    public void checkPhoneCall(Callback callback) {
        // Runtime permissions start at API 23 (M); below it READ_PHONE_STATE is granted at
        // install, so "authorized" is returned without a check.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            int result = ContextCompat.checkSelfPermission(getReactApplicationContext(), Manifest.permission.READ_PHONE_STATE);
            // JavaScript only ever receives "authorized" or "restricted", never a denied-forever
            // state.
            if (result == PackageManager.PERMISSION_GRANTED)
            {
                callback.invoke("authorized");
            }
            else
            {
                callback.invoke("restricted");
            }
        }
        else
        {
            callback.invoke("authorized");
        }
    }

    @ReactMethod
    public void requestPermission() {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // The system dialog is shown on the current Activity, and the grant arrives at that
        // Activity, not here; callers must call checkPhoneCall again to learn the result.
        ActivityCompat.requestPermissions(getReactApplicationContext().getCurrentActivity(), permissions, REQUEST_READ_PHONE_STATE);
    }

    //uri to path
    @ReactMethod
    public void getFilePathFromContentUri(String uri,  Callback callback){
        Uri contentUri = Uri.parse(uri);
        // Stays empty when the query returns no cursor or no rows, so the callback always gets a
        // string and is invoked exactly once.
        String result = "";
        // Asks the provider only for the DATA column, which holds the file path for media-store
        // items.
        String[] projection = {MediaStore.Images.Media.DATA};

        // No selection, arguments or sort order, so the first row of whatever the URI addresses is
        // read.
        Cursor cursor = getCurrentActivity().getContentResolver().query(contentUri, projection, null,null,null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // getColumnIndex returns -1 if the DATA column is absent, and the result then
                // stays empty.
                int columnIndex = cursor.getColumnIndex(projection[0]);
                if (columnIndex >= 0) result = cursor.getString(columnIndex);
            }
            // Closed on both the empty and the non-empty path once the cursor exists.
            cursor.close();
        }

        callback.invoke(result);
    }

    @ReactMethod
    public void mediaContentToPath(String uri,  Callback callback){
        // Same behaviour under a second name; the callback is passed on untouched.
        getFilePathFromContentUri(uri, callback);
    }

    //Umeng
    @ReactMethod
    public void shareLink(Integer shareType, String thumb, String title, String description, String link, final  Callback callback) {
        // One map per call, filled by whichever listener method fires; each of those invokes the
        // callback once, matching the single-use rule for React Native callbacks.
        final WritableMap result = Arguments.createMap();
        UMImage image = new UMImage(getCurrentActivity(),thumb);

        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);

        ShareAction shareAction = new ShareAction(getCurrentActivity());
        // Unknown codes fall back to QQ, so a bad code shares to QQ rather than failing.
        shareAction.setPlatform(getShareType(shareType));
        shareAction.withMedia(web);
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                result.putBoolean("success", true);
                result.putString("message", "");
                callback.invoke(result);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                result.putBoolean("success", false);
                // The message is the throwable's toString(), its class name followed by its
                // message.
                result.putString("message", throwable.toString());
                callback.invoke(result);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                result.putBoolean("success", false);
                // A cancel is reported as a failure with a fixed non-empty message.
                result.putString("message", "用户取消分享");
                callback.invoke(result);
            }
        });

        // Returns at once; the outcome arrives later through the listener set above.
        shareAction.share();
    }

    @ReactMethod
    public void shareImage(Integer shareType, String imageUrl, final  Callback callback) {
        final WritableMap result = Arguments.createMap();
        ShareAction shareAction = new ShareAction(getCurrentActivity());

        // decodeFile takes a local filesystem path, not a URL, and returns null when the file
        // cannot be read or decoded.
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
        UMImage image = new UMImage(getCurrentActivity(), bitmap);

        // The same bitmap serves as both the shared image and its thumbnail.
        UMImage thumb = new UMImage(getCurrentActivity(), bitmap);
        image.setThumb(thumb);


        shareAction.setPlatform(getShareType(shareType));
        shareAction.withMedia(image);


        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                result.putBoolean("success", true);
                result.putString("message", "");
                callback.invoke(result);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                result.putBoolean("success", false);
                result.putString("message", throwable.toString());
                callback.invoke(result);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                // Unlike shareLink, a cancel here reports success true with an empty message, the
                // same as a completed share.
                result.putBoolean("success", true);
                result.putString("message", "");
                callback.invoke(result);
            }
        });

        shareAction.share();
    }


    @ReactMethod
    public void signWithQQ(final Callback callback) {
        final WritableMap result = Arguments.createMap();
        // The platform is fixed to QQ here; getUserInfoWithPlatform does the same for any platform
        // code.
        UMShareAPI.get(getReactApplicationContext()).getPlatformInfo(getCurrentActivity(), SHARE_MEDIA.QQ, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Keys absent from the returned data give null, which is stored as a null string
                // in the result map.
                String uid = data.get("uid");
                result.putBoolean("isSuccess",true);
                result.putString("uid", uid);
                result.putString("openid", data.get("openid"));
                // The JavaScript key names differ from the Umeng ones here and below: "unionid"
                // becomes "unionId" and "gender" becomes "unionGender".
                result.putString("unionId", data.get("unionid"));
                result.putString("accessToken", data.get("accessToken"));
                result.putString("expiration", data.get("expiration"));
                result.putString("name", data.get("name"));
                result.putString("iconurl", data.get("iconurl"));
                result.putString("unionGender", data.get("gender"));
                result.putString("originalResponse", data.get("originalResponse"));
                callback.invoke(result);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                // Failure and cancel maps carry only isSuccess false, with no error text.
                result.putBoolean("isSuccess",false);
                callback.invoke(result);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                result.putBoolean("isSuccess",false);
                callback.invoke(result);
            }
        });
    }

    @ReactMethod
    public void getUserInfoWithPlatform(int platform, final Callback callback) {
        final WritableMap result = Arguments.createMap();
        // The platform comes from getShareType, so code 4 and any unknown code both log in with
        // QQ.
        UMShareAPI.get(getReactApplicationContext()).getPlatformInfo(getCurrentActivity(), getShareType(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                result.putBoolean("isSuccess",true);
                result.putString("uid", data.get("uid"));
                result.putString("openid", data.get("openid"));
                result.putString("unionId", data.get("unionid"));
                result.putString("accessToken", data.get("accessToken"));
                result.putString("expiration", data.get("expiration"));
                result.putString("name", data.get("name"));
                result.putString("iconurl", data.get("iconurl"));
                result.putString("unionGender", data.get("gender"));
                result.putString("originalResponse", data.get("originalResponse"));
                callback.invoke(result);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                result.putBoolean("isSuccess",false);
                callback.invoke(result);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
                result.putBoolean("isSuccess",false);
                callback.invoke(result);
            }
        });
    }

    @ReactMethod
    public void deleteOauth(int platform) {
        // Every listener method is empty, so JavaScript gets no confirmation that the
        // authorization was removed.
        UMShareAPI.get(getReactApplicationContext()).deleteOauth(getCurrentActivity(), getShareType(platform), new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int action) {
            }
        });
    }


    @ReactMethod
    public void getCacheSize(Callback callback) throws Exception {
        // Any exception from CacheHelper propagates out of this bridge method instead of reaching
        // the callback.
        callback.invoke(CacheHelper.getTotalCacheSize(mReactContext));
    }

    @ReactMethod
    public void clearAllCache() {
        // There is no callback, so JavaScript cannot tell when clearing has finished.
        CacheHelper.clearAllCache(mReactContext);
    }

    @ReactMethod
    public void vibrate() {
        Vibrator vibe = (Vibrator) getReactApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        // One-shot 300 ms vibration; vibrateLight below uses 150 ms, half as long.
        vibe.vibrate(300);
    }

    @ReactMethod
    public void vibrateLight() {
        Vibrator vibe = (Vibrator) getReactApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibe.vibrate(150);
    }
    @ReactMethod
    public void sendLocalNotification(ReadableMap map) {
        // The ReadableMap is passed through as is; its keys are read by NotificationHelper.
        NotificationHelper.sendLocalNotification(getReactApplicationContext(), map);
    }

    @ReactMethod
    public void clearNotification() {
        NotificationHelper.clearAllNotifications(getReactApplicationContext());
    }




    private SHARE_MEDIA getShareType(Integer platform) {
        // Switching on an Integer unboxes it, so a null code from JavaScript throws
        // NullPointerException here. For example, 2 gives WEIXIN, 5 gives SINA, and 9 falls to the
        // default, QQ.
        switch (platform) {
            case 1:
                return SHARE_MEDIA.WEIXIN_CIRCLE;
            case 2:
                return SHARE_MEDIA.WEIXIN;
            case 3:
                return SHARE_MEDIA.QZONE;
            case 4:
                return SHARE_MEDIA.QQ;
            case 5:
                return SHARE_MEDIA.SINA;
            default:
                return SHARE_MEDIA.QQ;
        }
    }

}
