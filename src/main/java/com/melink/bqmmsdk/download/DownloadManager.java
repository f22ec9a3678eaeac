/*
 * Single shared hub that forwards each download event to every registered listener, on whatever
 * thread calls dispatch.
 */
package com.melink.bqmmsdk.download;

import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells every listener of each package download's progress and end.
 */
public class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public void addListener(DownloadListener l) {
        // addIfAbsent stops a listener added twice from hearing each event twice.
        listeners.addIfAbsent(l);
    }

    public void removeListener(DownloadListener l) {
        listeners.remove(l);
    }

    void dispatch(DownloadEvent event) {
        // The copy-on-write list lets a listener remove itself during dispatch without breaking
        // the loop.
        for (DownloadListener l : listeners) l.onDownloadEvent(event);
    }
}
