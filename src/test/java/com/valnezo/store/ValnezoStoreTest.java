/*
 * Covers two store SDK entry points outside the keyboard. One loads an image into a view at a
 * requested size; the other sets up a GIF search popup above the edit view. Tapping a search
 * result sends an image and closes the popup. Results come from the per-test server the base class
 * starts.
 */
package com.valnezo.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.valnezo.sdk.widget.DTImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ValnezoStoreTest extends StoreTestBase {

    @Test
    public void loadsImagesAndSearchesGifsAboveTheEditView() {
        showKeyboard();
        DTImageView image = new DTImageView(activity);
        // Requests 80 by 60, so the loaded drawable's intrinsic width comes out as 80.
        ValnezoStore.loadImageInto(image, "img/gif_2.png", "gif-2", 80, 60);
        waitFor(() -> image.getDrawable() != null);
        assertEquals(80, image.getDrawable().getIntrinsicWidth());
        // The edit view is passed as both arguments, so typing into it drives the search shown
        // above it.
        ValnezoStore.setupSearchPopupAboveView(edit, edit);
        edit.setText("cat");
        ShadowApplication app = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        PopupWindow popup = app.getLatestPopupWindow();
        // The popup content's first child holds the results: "cat" gives two, and the second is
        // gif-2.
        ViewGroup results = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(2, results.getChildCount());
        results.getChildAt(1).performClick();
        waitFor(() -> images.size() == 1);
        assertEquals("gif-2", images.get(0).getId());
        // The sent image points to a local copy ending in files/img/gif_2.png.
        assertTrue(images.get(0).getImage().endsWith("files/img/gif_2.png"));
        assertTrue(!popup.isShowing());
    }
}
