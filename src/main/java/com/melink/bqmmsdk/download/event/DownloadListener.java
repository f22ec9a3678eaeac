/*
 * Callback that receives each DownloadEvent on the thread that dispatches it.
 */
package com.melink.bqmmsdk.download.event;

public interface DownloadListener {
    void onDownloadEvent(DownloadEvent event);
}
