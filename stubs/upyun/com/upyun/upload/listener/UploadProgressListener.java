// Stand-in for the UPYUN upload SDK's progress listener.
package com.upyun.upload.listener;

public interface UploadProgressListener {
    void onProgress(long bytesWritten, long contentLength);
}
