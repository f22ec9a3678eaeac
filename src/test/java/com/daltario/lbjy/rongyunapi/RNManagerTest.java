/*
 * Drives RNManager's bridge methods with a recording Callback whose first arguments pile up in
 * answers, read in call order. Covers a greeting, phone-permission status and request, path lookup
 * for content URIs against a local provider, and share and sign-in results scripted through
 * UMShareAPI's test hooks. Also checks cache size formatting and clearing, vibration lengths, and
 * posting and clearing a local notification. Each assertion follows its call directly, so every
 * answer must arrive synchronously.
 */
package com.daltario.lbjy.rongyunapi;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.daltario.lbjy.AppHarness;
import com.daltario.lbjy.MainActivity;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RNManagerTest extends AppHarness {
    /**
     * Holds the first argument of each callback invocation, oldest first; the harness starts each
     * test on a fresh instance, so no answers carry over.
     */
    private final List<Object> answers = new ArrayList<>();
    private final Callback callback = args -> answers.add(args[0]);

    private RNManager manager() {
        return module("RNManager");
    }

    /**
     * Pops the oldest answer (first in, first out); it throws if no answer was recorded.
     */
    private ReadableMap answer() {
        return (ReadableMap) answers.remove(0);
    }

    /**
     * Serves the authority media.test: each query returns a cursor with the caller's projection,
     * holding one row only when the last path segment is "7". addRow needs exactly one projection
     * column, or it throws.
     */
    public static class MediaProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("7")) cursor.addRow(new Object[]{"/sdcard/DCIM/7.jpg"});
            return cursor;
        }
        /**
         * The remaining operations are required by ContentProvider but unused by these tests.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void testAnswersItsGreeting() {
        manager().test(callback);
        assertEquals("some how ", answers.get(0));
    }

    @Test
    public void phonePermissionIsCheckedAndRequested() {
        // Answers "restricted" before READ_PHONE_STATE is granted and "authorized" after.
        manager().checkPhoneCall(callback);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        manager().checkPhoneCall(callback);
        assertEquals(List.of("restricted", "authorized"), answers);

        // The request goes through the activity, using RNManager's own request code.
        manager().requestPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(RNManager.REQUEST_READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void contentUrisAnswerTheirFilePathOrEmpty() {
        Robolectric.setupContentProvider(MediaProvider.class, "media.test");
        manager().getFilePathFromContentUri("content://media.test/images/7", callback);
        // Id 8 gives an empty cursor, which is answered as an empty string rather than an error.
        manager().getFilePathFromContentUri("content://media.test/images/8", callback);
        manager().mediaContentToPath("content://media.test/images/7", callback);
        assertEquals(List.of("/sdcard/DCIM/7.jpg", "", "/sdcard/DCIM/7.jpg"), answers);
    }

    @Test
    public void sharesAnswerResultErrorAndCancel() {
        // setShareAnswer scripts one platform's outcome: true succeeds, null fails with a message
        // naming the platform, and false cancels. Index 2 reaches WEIXIN, 0 QQ and 5 SINA.
        UMShareAPI.setShareAnswer(SHARE_MEDIA.WEIXIN, true);
        manager().shareLink(2, "http://127.0.0.1/t.png", "title", "desc", "http://127.0.0.1/", callback);
        assertTrue(answer().getBoolean("success"));

        UMShareAPI.setShareAnswer(SHARE_MEDIA.QQ, null);
        manager().shareLink(0, "", "title", "desc", "http://127.0.0.1/", callback);
        ReadableMap error = answer();
        assertFalse(error.getBoolean("success"));
        assertTrue(error.getString("message").contains("QQ"));

        UMShareAPI.setShareAnswer(SHARE_MEDIA.SINA, false);
        manager().shareLink(5, "", "title", "desc", "http://127.0.0.1/", callback);
        assertEquals("用户取消分享", answer().getString("message"));

        // An image share with a missing file on index 5 is expected to answer success with an
        // empty message.
        manager().shareImage(5, "/no/such.png", callback);
        ReadableMap cancelled = answer();
        assertTrue(cancelled.getBoolean("success"));
        assertEquals("", cancelled.getString("message"));
    }

    @Test
    public void signInAnswersTheUserOrFailureAndDeleteOauthSignsOut() {
        // signWithQQ renames fields: unionid becomes unionId and gender becomes unionGender, while
        // uid and accessToken keep their names.
        UMShareAPI.setSignedInUser(SHARE_MEDIA.QQ, Map.of("uid", "u1", "unionid", "n1", "gender", "男", "accessToken", "tok", "expiration", "99"));
        manager().signWithQQ(callback);
        ReadableMap signed = answer();
        assertTrue(signed.getBoolean("isSuccess"));
        assertEquals("u1", signed.getString("uid"));
        assertEquals("n1", signed.getString("unionId"));
        assertEquals("男", signed.getString("unionGender"));
        assertEquals("tok", signed.getString("accessToken"));

        // Index 4 reads the same QQ user, and this path also returns expiration.
        manager().getUserInfoWithPlatform(4, callback);
        ReadableMap info = answer();
        assertEquals("n1", info.getString("unionId"));
        assertEquals("tok", info.getString("accessToken"));
        assertEquals("99", info.getString("expiration"));

        // After deleteOauth(4), the QQ sign-in and index 1 both report isSuccess false.
        manager().deleteOauth(4);
        manager().signWithQQ(callback);
        assertFalse(answer().getBoolean("isSuccess"));
        manager().getUserInfoWithPlatform(1, callback);
        assertFalse(answer().getBoolean("isSuccess"));
    }

    @Test
    public void cacheSizeIsReadableAndClearingEmptiesIt() throws Exception {
        new File(app.getCacheDir(), "img").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img/a.bin"))) {
            // 3072 bytes in a subfolder is 3 x 1024, formatted to two decimals as "3.00KB"; the
            // empty cache reads "0B".
            out.write(new byte[3072]);
        }
        manager().getCacheSize(callback);
        manager().clearAllCache();
        manager().getCacheSize(callback);
        assertEquals(List.of("3.00KB", "0B"), answers);
    }

    @Test
    public void vibrations() {
        ShadowVibrator vibrator = shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        manager().vibrate();
        // The shadow keeps only the last duration: 300 ms for vibrate and 150 ms for vibrateLight.
        assertEquals(300, vibrator.getMilliseconds());
        manager().vibrateLight();
        assertEquals(150, vibrator.getMilliseconds());
    }

    @Test
    public void localNotificationOpensMainActivityAndIsCleared() {
        WritableMap map = Arguments.createMap();
        map.putString("title", "聊伴");
        map.putString("content", "新消息");
        manager().sendLocalNotification(map);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("新消息", shadowOf(posted).getContentText().toString());
        assertEquals("聊伴", shadowOf(posted).getContentTitle().toString());
        // The content intent wraps a single intent (not a stack) whose component is MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        manager().clearNotification();
        // clearNotification must remove every posted notification.
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
