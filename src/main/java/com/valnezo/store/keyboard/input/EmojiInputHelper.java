/*
 * Keeps one helper per activity in a weak map, so the helper goes when its activity does, and each
 * helper holds its activity's edit view weakly. Callers register the view with setEditView and
 * later act on it through withEditView, which does nothing once the view has been collected or was
 * never set.
 */
package com.valnezo.store.keyboard.input;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.valnezo.store.widget.DTStoreEditView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * One per activity: the edit view that the keyboard of that activity types into.
 */
public class EmojiInputHelper {
    public interface EditViewAction {
        void run(DTStoreEditView editView);
    }

    /**
     * Keyed by the activity found by activityOf, or by the bare context when none is found.
     */
    private static final WeakHashMap<Context, EmojiInputHelper> helpers = new WeakHashMap<>();
    private WeakReference<DTStoreEditView> editView = new WeakReference<>(null);

    /**
     * Synchronized because WeakHashMap is not thread-safe and a check-then-put from two threads
     * could create two helpers.
     */
    public static synchronized EmojiInputHelper from(Context context) {
        Context key = activityOf(context);
        EmojiInputHelper helper = helpers.get(key);
        if (helper == null) {
            helper = new EmojiInputHelper();
            helpers.put(key, helper);
        }
        return helper;
    }

    /** The activity a context belongs to, or the context itself when it has none. */
    public static Context activityOf(Context context) {
        Context c = context;
        // Unwraps ContextWrapper layers until an Activity appears; a null or self-referencing base
        // stops the walk so it cannot loop.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == null || base == c) break;
            c = base;
        }
        return c instanceof Activity ? c : context;
    }

    public void setEditView(DTStoreEditView view) {
        editView = new WeakReference<>(view);
    }

    public void withEditView(EditViewAction action) {
        DTStoreEditView view = editView.get();
        if (view != null) action.run(view);
    }
}
