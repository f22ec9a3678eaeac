package com.valnezo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.visible.callback.CollectionExistsCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ValnezoStoreTest extends StoreTestBase {

    @Test
    public void sixCollectionCallsAskAddAndRemoveOnTheServer() {
        ArrayList<String> answers = new ArrayList<>();
        CollectionExistsCallback has = new CollectionExistsCallback() {
            @Override
            public void onSuccess(boolean exists) {
                answers.add(exists ? "yes" : "no");
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("unknown");
            }
        };
        DTOutcomeListener done = new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                answers.add("done");
            }

            @Override
            public void onFailure(int code, String message) {
                answers.add("failed");
            }
        };
        ValnezoStore.collectionHasSticker("[cats:1]", has);
        ValnezoStore.collectSticker("[cats:1]", done);
        ValnezoStore.collectionHasSticker("[cats:1]", has);
        ValnezoStore.removeCollectedSticker("[cats:1]", done);
        ValnezoStore.collectionHasSticker("[cats:1]", has);
        ValnezoStore.collectSticker("[cats:9]", done);
        ValnezoStore.collectionHasGif("gif-2", has);
        ValnezoStore.collectGif("gif-2", done);
        ValnezoStore.collectionHasGif("gif-2", has);
        ValnezoStore.removeCollectedGif("gif-1", done);
        ValnezoStore.collectionHasGif("gif-1", has);
        waitFor(() -> answers.size() == 11);
        assertEquals(Arrays.asList("no", "done", "yes", "done", "no", "failed", "no", "done", "yes", "done", "no"), answers);
    }

    @Test
    public void loadsImagesAndSearchesGifsAboveTheEditView() {
        showKeyboard();
        DTImageView image = new DTImageView(activity);
        ValnezoStore.loadImageInto(image, "img/gif_2.png", "gif-2", 80, 60);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(80, image.getDrawable().getIntrinsicWidth());
        ValnezoStore.setupSearchPopupAboveView(edit, edit);
        edit.setText("cat");
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        PopupWindow popup = app.getLatestPopupWindow();
        ViewGroup results = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, results.getChildCount());
        results.getChildAt(1).performClick();
        waitFor(() -> images.size() == 1);
        assertEquals("gif-2", images.get(0).getId());
        assertTrue(images.get(0).getImage().endsWith("files/img/gif_2.png"));
        assertTrue(!popup.isShowing());
    }
}
