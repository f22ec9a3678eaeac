// Stand-in for the UPYUN upload SDK's completion listener.
package com.upyun.upload.listener;

public interface UploadCompleteListener {
    void onComplete(boolean success, String result);
}
