/*
 * Follows the store screens from the keyboard. The first slot of the tab bar starts the store
 * activity, whose rows and banner carousel are filled from the test server. A row opens a package
 * detail, and the detail downloads a package whose tab then appears on the keyboard. Started
 * activities are taken from the shadow's next started intent and built with Robolectric from that
 * intent.
 */
package com.valnezo.store.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.valnezo.store.StoreTestBase;
import com.valnezo.store.carousel.SwipePanel;
import com.valnezo.store.items.StoreItemLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreScreenTest extends StoreTestBase {

    @Test
    public void shopTabOpensStoreWithBannersAndRowsAndARowOpensDetail() {
        showKeyboard();
        // Tabs are as wide as the bar is high, so tapping at (size/2, size/2) hits the first slot,
        // the shop tab.
        waitFor(() -> keyboard.tabBar.getHeight() > 0);
        float size = keyboard.tabBar.getHeight();
        tap(keyboard.tabBar, size / 2, size / 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DTStoreActivity.class.getName(), intent.getComponent().getClassName());
        DTStoreActivity store = Robolectric.buildActivity(DTStoreActivity.class, intent).setup().get();
        // Four rows: packages cats, dogs and frogs at 0 to 2, then ad-1's banner item at 3.
        waitFor(() -> store.rows.getChildCount() == 4);
        assertEquals("cats", store.items.get(0).packageItem.guid);
        assertEquals("frogs", store.items.get(2).packageItem.guid);
        assertEquals("ad-1", store.items.get(3).bannerSource.id);
        assertEquals("img/banner_1.png", ((SwipePanel) store.carousel.getChildAt(0)).getCenterPanel().getSource());

        // Row 1 is dogs, not yet downloaded, so its detail intent carries downstate "0".
        store.rows.getChildAt(1).performClick();
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals(DTStorePackageDetailActivity.class.getName(), detail.getComponent().getClassName());
        EmojiPackage pack = (EmojiPackage) detail.getSerializableExtra("EmojiPackages");
        assertEquals("dogs", pack.getGuid());
        assertEquals("0", pack.getDownstate());
    }

    @Test
    public void detailShowsStickersAndDownloadsWithProgressThenKeyboardHasItsTab() {
        showKeyboard();
        // Waits for at least three tab sections before opening the detail, so the tab added later
        // by the download can be told apart.
        waitFor(() -> keyboard.tabBar.sections.size() >= 3);
        EmojiPackage dogs = new EmojiPackage();
        dogs.id = "dogs";
        dogs.name = "Dogs";
        // open only starts an intent; the activity is built from the captured intent.
        DTStorePackageDetailActivity.open(activity, dogs);
        DTStorePackageDetailActivity detail = Robolectric.buildActivity(DTStorePackageDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        waitFor(() -> detail.stickers.getChildCount() == 2);
        assertEquals("Download", detail.downloadButton.getLabel());

        // The label turns to "0%" as soon as the download starts, and to "Added" once downstate
        // becomes "1".
        detail.downloadButton.performClick();
        assertEquals("0%", detail.downloadButton.getLabel());
        waitFor(() -> "1".equals(detail.pack.getDownstate()));
        assertEquals("Added", detail.downloadButton.getLabel());
        waitFor(() -> {
            for (StoreItemLayer tab : keyboard.tabBar.items) {
                if (tab.getData().pack != null && "dogs".equals(tab.getData().pack.getGuid())) return true;
            }
            return false;
        });
        // Section 0 is present once a downloaded package has a group on the keyboard.
        assertTrue(keyboard.tabBar.sections.contains(0));
    }
}
