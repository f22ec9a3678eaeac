// Stand-in for the Umeng share SDK's sign-in and share service. No platform app is installed here,
// so every platform answers failure (onError) unless a test's own call has set what it answers:
// setShareAnswer (shared or cancelled) or setSignedInUser (the user's fields).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private static final Map<SHARE_MEDIA, Boolean> shareAnswers = new EnumMap<>(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, String>> signedInUsers = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** What the platform's app answers a share with: true shared, false cancelled, null not installed. */
    public static void setShareAnswer(SHARE_MEDIA platform, Boolean shared) {
        shareAnswers.put(platform, shared);
    }

    /** The user signed in on the platform's app, or null when none is. */
    public static void setSignedInUser(SHARE_MEDIA platform, Map<String, String> user) {
        signedInUsers.put(platform, user);
    }

    /**
     * This answers at once on the calling thread. The real SDK answers later, after the platform's
     * app returns.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> user = signedInUsers.get(platform);
        if (user == null) {
            listener.onError(platform, 2, new IllegalStateException(platform + " is not installed"));
        } else {
            listener.onComplete(platform, 2, new HashMap<>(user));
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        if (signedInUsers.remove(platform) == null) {
            listener.onError(platform, 1, new IllegalStateException(platform + " has no sign-in"));
        } else {
            listener.onComplete(platform, 1, new HashMap<>());
        }
    }

    void share(SHARE_MEDIA platform, UMShareListener listener) {
        listener.onStart(platform);
        Boolean shared = shareAnswers.get(platform);
        if (shared == null) {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
        } else if (shared) {
            listener.onResult(platform);
        } else {
            listener.onCancel(platform);
        }
    }
}
