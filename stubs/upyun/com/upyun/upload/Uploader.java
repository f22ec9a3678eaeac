// Stand-in for the UPYUN upload SDK's uploader: stores the file under its
// "save-key" in a local folder - the system property "upyun.dir", by default upyun/ in the app's
// files dir - and answers on the main looper with JSON holding its "url" (the save-key as a path),
// or failure.
package com.upyun.upload;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.upyun.upload.listener.UploadCompleteListener;
import com.upyun.upload.listener.UploadProgressListener;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

public class Uploader {
    private static final Uploader INSTANCE = new Uploader();

    public static Uploader getInstance() {
        return INSTANCE;
    }

    /**
     * The operator and password are ignored here; the real SDK signs the upload with them.
     */
    public void upload(File file, Map<String, Object> params, String operator, String password, UploadCompleteListener done, UploadProgressListener progress) {
        boolean ok;
        String result;
        try {
            String key = String.valueOf(params.get("save-key"));
            File target = new File(folder(), key.startsWith("/") ? key.substring(1) : key);
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new java.io.IOException("cannot create " + parent);
            Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            progress.onProgress(file.length(), file.length());
            result = new JSONObject().put("url", key.startsWith("/") ? key : "/" + key).toString();
            ok = true;
        } catch (Exception e) {
            result = "{\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
            ok = false;
        }
        boolean success = ok;
        String answer = result;
        new Handler(Looper.getMainLooper()).post(() -> done.onComplete(success, answer));
    }

    private static File folder() throws ReflectiveOperationException {
        String dir = System.getProperty("upyun.dir");
        if (dir != null) return new File(dir);
        Application app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        return new File(app.getFilesDir(), "upyun");
    }
}
