package com.valnezo.store.data;

import com.valnezo.core.util.UiThread;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.entity.emoji.collection.EmojiRecord;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The user's collection from the store server: every bound party hears each (re)load's records,
 * or its error, on the worker thread.
 */
public class EmojiEventSource {
    public enum Source {
        EMOJI("emoji"), GIF("gif");

        public final String type;

        Source(String type) {
            this.type = type;
        }

        /** The source of a collection item type, null for an unknown type. */
        public static Source fromType(String type) {
            for (Source s : values()) {
                if (s.type.equals(type)) return s;
            }
            return null;
        }
    }

    public interface RecordsListener {
        void onRecords(ArrayList<EmojiRecord> records);
    }

    private final CopyOnWriteArrayList<RecordsListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Runnable> errorListeners = new CopyOnWriteArrayList<>();

    public void bind(RecordsListener onRecords, Runnable onError) {
        // The two lists grow together, one entry each per bind.
        listeners.add(onRecords);
        errorListeners.add(onError);
        // Each bind reloads, and every bound party hears the result, not only the new one.
        reload();
    }

    public void reload() {
        UiThread.runOnWorker(() -> {
            ArrayList<EmojiRecord> records;
            try {
                records = EmojiRecord.fromJson(new EmojiApiClient().getArray("api/collection?" + EmojiApiClient.user()));
            } catch (Exception e) {
                // On failure no party hears records; only the error listeners run.
                for (Runnable r : errorListeners) r.run();
                return;
            }
            for (RecordsListener l : listeners) l.onRecords(records);
        });
    }
}
