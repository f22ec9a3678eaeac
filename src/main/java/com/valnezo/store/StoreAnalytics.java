/*
 * Holds the per-user data fetcher and event source that onLoaded creates, and queues receivers
 * registered before they exist; each receiver is later called on the worker thread with the
 * current object. The class lock guards all of this state. trackEvent posts an event's name,
 * params and user id through SdkCore.report.
 */
package com.valnezo.store;

import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.store.data.EmojiDataFetcher;
import com.valnezo.store.data.EmojiEventSource;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Hands out the data fetcher and the collection's event source (on the worker thread) once the SDK
 * is loaded for a user, and reports tracked events.
 */
public class StoreAnalytics {
    public interface Receiver<T> {
        void onReady(T value);
    }

    private static String loadedUser;
    private static EmojiDataFetcher fetcher;
    private static EmojiEventSource source;
    private static final ArrayList<Receiver<EmojiDataFetcher>> fetcherWaiters = new ArrayList<>();
    private static final ArrayList<Receiver<EmojiEventSource>> sourceWaiters = new ArrayList<>();

    public static synchronized void registerFetcher(Receiver<EmojiDataFetcher> r) {
        // A receiver registered after loading is called right away, but still through the worker
        // queue, never on the caller's thread.
        if (fetcher != null) {
            EmojiDataFetcher f = fetcher;
            UiThread.runOnWorker(() -> r.onReady(f));
        } else {
            fetcherWaiters.add(r);
        }
    }

    public static synchronized void registerEventSource(Receiver<EmojiEventSource> r) {
        if (source != null) {
            EmojiEventSource s = source;
            UiThread.runOnWorker(() -> r.onReady(s));
        } else {
            sourceWaiters.add(r);
        }
    }

    public static void loadCollection(Receiver<EmojiEventSource> r) {
        registerEventSource(r);
    }

    public static synchronized void onLoaded(String user) {
        // Loading the same user again keeps the current objects; a new user closes the old fetcher
        // first.
        if (user.equals(loadedUser)) return;
        reset();
        loadedUser = user;
        fetcher = new EmojiDataFetcher();
        source = new EmojiEventSource();
        // The lock is already held, so these calls reenter it; with fetcher and source now set,
        // each waiter is posted rather than queued again, so clearing the lists afterwards loses
        // nothing.
        for (Receiver<EmojiDataFetcher> r : fetcherWaiters) registerFetcher(r);
        for (Receiver<EmojiEventSource> r : sourceWaiters) registerEventSource(r);
        fetcherWaiters.clear();
        sourceWaiters.clear();
    }

    public static synchronized void reset() {
        if (fetcher != null) fetcher.close();
        fetcher = null;
        source = null;
        loadedUser = null;
    }

    public static void trackEvent(String name) {
        trackEvent(name, new BQMMEventParam());
    }

    public static void trackEvent(String name, BQMMEventParam param) {
        try {
            SdkCore.report(new JSONObject().put("kind", "event").put("name", name).put("params", param.values).put("user", SdkCore.userId));
        } catch (JSONException ignored) {
        }
    }
}
