/*
 * Checks, under Robolectric, how a DownloadItemView's progress bar label and enabled state follow
 * setProgress: a negative value shows "Download", a fraction in between shows a percentage, and 1
 * shows "Added".
 */
package com.valnezo.store.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnezo.store.StoreTestBase;
import com.valnezo.store.keyboard.pager.DownloadItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageViewTest extends StoreTestBase {

    @Test
    public void downloadItemShowsIdleAndProgress() {
        DownloadItemView item = new DownloadItemView(activity);
        item.setProgress(-1f);
        assertEquals("Download", item.progressBar.getLabel());
        item.setProgress(0.5f);
        assertEquals("50%", item.progressBar.getLabel());
        assertTrue(item.progressBar.isEnabled());
        // The test expects the bar to be disabled once complete, while it stays enabled
        // mid-download.
        item.setProgress(1f);
        assertEquals("Added", item.progressBar.getLabel());
        assertTrue(!item.progressBar.isEnabled());
    }
}
