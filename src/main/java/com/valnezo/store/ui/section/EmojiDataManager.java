/*
 * Holds the keyboard's paging model. Sections are numbered -3 (recommend), -2 (unicode), -1
 * (collection) and 0 onward (downloaded groups). The three special sections are SubSections whose
 * slots list, rebuilt by refresh(), is their page list; groups are paged straight from their
 * stickers. pageCount maps a section to its pages, locateLeft and locateRight step across section
 * edges, and sectionAt builds the EmojiSection shown for one page. After items, ads or the
 * initializing and failed flags change, rebuildSections must run so slots match them.
 */
package com.valnezo.store.ui.section;

import android.content.Context;
import android.text.SpannableString;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.util.UiThread;
import com.valnezo.store.data.EmojiDataFetcher;
import com.valnezo.store.entity.emoji.keyboard.BigEmojiItem;
import com.valnezo.store.keyboard.model.CollectionItem;
import com.valnezo.store.keyboard.model.CollectionPage;
import com.valnezo.store.keyboard.model.EmojiSection;
import com.valnezo.store.model.entity.emoji.StoreEmoji;
import com.valnezo.store.model.entity.emoji.StoreEmojiGroup;
import com.valnezo.store.ui.section.slot.EmojiSlot;

import java.util.ArrayList;

/**
 * The keyboard's sections and their pages: -3 recommend (while visible), -2 unicode emoji,
 * -1 collection, 0.. the user's downloaded groups. Used on the worker thread.
 */
public class EmojiDataManager {
    /** Section index of "no page". */
    public static final int NONE = -4;
    /**
     * Eight stickers per group page; a group with no stickers still gets one (empty) page.
     */
    private static final int STICKERS_PER_PAGE = 8;

    /** A special section: its items, ads and pages (slots), rebuilt by refresh(). */
    public static class SubSection<T> {
        public final ArrayList<T> items = new ArrayList<>();
        public final ArrayList<AdInfo> ads = new ArrayList<>();
        public final ArrayList<EmojiSlot> slots = new ArrayList<>();
        /** The collection shows its initializing page, or its failed page. */
        public boolean initializing, failed;
        /**
         * Items per page: 1 for recommend, 20 for unicode, 8 for collection.
         */
        final int perPage;

        SubSection(int perPage) {
            this.perPage = perPage;
        }

        public void refresh() {
            slots.clear();
            if (initializing || failed) {
                // A status page: no item index and no ad (-1), so the section keeps exactly one
                // page while initializing or failed.
                slots.add(new EmojiSlot(null, -1));
                return;
            }
            // Ceiling division: 17 items at 8 per page give (17 + 7) / 8 = 3 pages; no items give
            // 0 pages.
            int pages = (items.size() + perPage - 1) / perPage;
            for (int p = 0; p < pages; p++) slots.add(new EmojiSlot(p, -1));
            // Ad pages come after all item pages, one page per ad, with adIndex pointing into ads.
            for (int a = 0; a < ads.size(); a++) slots.add(new EmojiSlot(null, a));
        }

        /** Drops the ad shown at that page position. */
        public void updateAt(int position) {
            if (position >= 0 && position < slots.size() && slots.get(position).adIndex >= 0) {
                // Only an ad page removes anything; for an item page or an out-of-range position
                // this just rebuilds the slots.
                ads.remove(slots.get(position).adIndex);
            }
            refresh();
        }
    }

    /**
     * Forty emoji separated by spaces, so the unicode section has two pages of 20.
     */
    private static final String UNICODE = "😀 😁 😂 🤣 😃 😄 😅 😆 😉 😊 😋 😎 😍 😘 🥰 😗 😙 😚 🙂 🤗 🤩 🤔 🤨 😐 😑 😶 🙄 😏 😣 😥 😮 🤐 😯 😪 😫 🥱 😴 😌 😛 😜";

    public final SubSection<StoreEmoji> recommendSection = new SubSection<>(1);
    public final SubSection<SpannableString> unicodeSection = new SubSection<>(20);
    public final SubSection<CollectionItem> collectionSection = new SubSection<>(8);
    public final ArrayList<StoreEmojiGroup> groups = new ArrayList<>();
    /** Download progress per recommended item, -1 for none. */
    public final ArrayList<Float> progressList = new ArrayList<>();
    /**
     * Read by pageCount on every call, so hiding recommend drops section -3 at once, without a
     * refresh.
     */
    private boolean recommendVisible;
    /**
     * loaded and onLoaded are guarded by this object's lock; the constructor's worker task and
     * setOnLoaded both take it.
     */
    private boolean loaded;
    private Runnable onLoaded;

    public EmojiDataManager(Context context) {
        for (String e : UNICODE.split(" ")) unicodeSection.items.add(new SpannableString(e));
        collectionSection.items.add(new CollectionItem(true, null));
        // Starts in the initializing state, so the collection shows one status page until the flag
        // is cleared and the sections are rebuilt.
        collectionSection.initializing = true;
        collectionSection.refresh();
        // The keyboard's ads come with the store page; the model is loaded once they are in.
        UiThread.runOnWorker(() -> {
            // The store page is fetched on the worker; its ads become recommend ad pages once
            // slots are rebuilt.
            recommendSection.ads.addAll(EmojiDataFetcher.loadPage().ads);
            Runnable r;
            synchronized (this) {
                loaded = true;
                // The callback is read under the lock and run outside it. Whichever of this task
                // and setOnLoaded comes second runs it, so a callback set before or after loading
                // runs once; if set twice before loading, only the last runs.
                r = onLoaded;
            }
            if (r != null) r.run();
        });
    }

    public void setOnLoaded(Runnable r) {
        synchronized (this) {
            onLoaded = r;
            if (!loaded) return;
        }
        UiThread.runOnWorker(r);
    }

    public boolean hasRecommend() {
        return recommendVisible;
    }

    public void setRecommendVisible(boolean visible) {
        recommendVisible = visible;
    }

    public void rebuildSections() {
        recommendSection.refresh();
        unicodeSection.refresh();
        collectionSection.refresh();
    }

    private int pageCount(int section) {
        if (section == -3) return recommendVisible ? recommendSection.slots.size() : 0;
        if (section == -2) return unicodeSection.slots.size();
        if (section == -1) return collectionSection.slots.size();
        if (section >= 0 && section < groups.size()) {
            return Math.max(1, (groups.get(section).pack.stickers.size() + STICKERS_PER_PAGE - 1) / STICKERS_PER_PAGE);
        }
        return 0;
    }

    public int pageCountAt(int section) {
        return pageCount(section);
    }

    public int adjustIndex(int section, int offset) {
        // Clamps an offset into the section's pages: offset 5 with 3 pages gives 2. A section with
        // no pages gives 0.
        return Math.max(0, Math.min(offset, pageCount(section) - 1));
    }

    public int[] locateLeft(int section, int offset) {
        // Moves back within the section when possible; otherwise the last page of the nearest
        // earlier section with pages, skipping a hidden recommend section. From (0, 0) this is
        // (-1, last collection page); from the first page of -3 there is none.
        if (offset > 0 && pageCount(section) > 0) return new int[]{section, offset - 1};
        for (int s = section - 1; s >= -3; s--) {
            int n = pageCount(s);
            if (n > 0) return new int[]{s, n - 1};
        }
        return new int[]{NONE, 0};
    }

    public int[] locateRight(int section, int offset) {
        // Moves forward within the section, else to the first page of the next section with pages,
        // up to the last group. From the last page of -3 this is (-2, 0); past the last group
        // there is none.
        if (offset < pageCount(section) - 1) return new int[]{section, offset + 1};
        for (int s = section + 1; s < groups.size(); s++) {
            int n = pageCount(s);
            if (n > 0) return new int[]{s, 0};
        }
        return new int[]{NONE, 0};
    }

    /** -2 where the page has no progress. */
    public float progressAt(int section, int offset) {
        // Only recommend pages have progress, indexed by page offset; a stored -1 means no
        // download, unlike the -2 of other pages.
        if (section == -3 && offset >= 0 && offset < progressList.size()) return progressList.get(offset);
        return -2f;
    }

    public void setProgress(int position, float progress) {
        if (position >= 0 && position < progressList.size()) progressList.set(position, progress);
    }

    public void notifyRecommendRemoved(int position) {
        // Entries after the removed one shift down by one position.
        if (position >= 0 && position < progressList.size()) progressList.remove(position);
    }

    /** The recommend page position of a listed package, -1 if not listed. */
    public int indexOfGuid(String guid) {
        for (int i = 0; i < recommendSection.items.size(); i++) {
            // The first item whose guid matches wins; with one item per recommend page, the item
            // index is also its page position.
            if (recommendSection.items.get(i).guid.equals(guid)) return i;
        }
        return -1;
    }

    public EmojiSection sectionAt(int section, int offset) {
        // Null for an offset outside the section, which covers every offset of a hidden recommend
        // section.
        if (offset < 0 || offset >= pageCount(section)) return null;
        EmojiSection page = new EmojiSection();
        if (section == -3) {
            EmojiSlot slot = recommendSection.slots.get(offset);
            // With one item per page, page number p is item p.
            if (slot.index != null) {
                page.recommendPackage = recommendSection.items.get(slot.index).pack;
                page.recommendIndex = slot.index;
            } else {
                AdInfo ad = recommendSection.ads.get(slot.adIndex);
                page.adData = new EmojiSection.AdData();
                page.adData.sdkAd = new EmojiSection.SdkAd(ad);
                page.adSection = new EmojiSection.AdSection(ad.name, EmojiSection.SectionAction.RECOMMEND);
                // The ad's page position, which is what updateAt takes to drop it.
                page.adIndex = offset;
                page.adPayload = ad.name;
            }
        } else if (section == -2) {
            // Offset 1 covers items 20 up to min(40, 40), the second full page.
            int from = offset * unicodeSection.perPage;
            int to = Math.min(from + unicodeSection.perPage, unicodeSection.items.size());
            page.unicodeEmojis = unicodeSection.items.subList(from, to).toArray(new SpannableString[0]);
        } else if (section == -1) {
            // A status page comes before any item paging; pageCount allows only offset 0 here.
            if (collectionSection.initializing) {
                page.collection = new CollectionPage(CollectionPage.CollectionStatus.INITIALIZING);
            } else if (collectionSection.failed) {
                page.collection = new CollectionPage(CollectionPage.CollectionStatus.FAILED);
            } else {
                int from = offset * collectionSection.perPage;
                int to = Math.min(from + collectionSection.perPage, collectionSection.items.size());
                page.collection = new CollectionPage(collectionSection.items.subList(from, to).toArray(new CollectionItem[0]));
            }
        } else {
            ArrayList<BigEmojiItem> stickers = groups.get(section).pack.stickers;
            // Offset 2 of a 17-sticker group takes stickers 16 to 17, one sticker; offset 0 of an
            // empty group gives an empty array.
            int from = offset * STICKERS_PER_PAGE;
            page.bigEmojis = stickers.subList(from, Math.min(from + STICKERS_PER_PAGE, stickers.size())).toArray(new BigEmojiItem[0]);
        }
        return page;
    }
}
