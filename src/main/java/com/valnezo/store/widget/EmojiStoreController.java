/*
 * Drives an emoji store keyboard by gathering the user's groups, the store page, and the unicode,
 * collection and recommend sections into an EmojiDataManager. It tracks which section and page sit
 * left of, at, and right of the swipe pager's centre, and pushes snapshots of that state to the
 * keyboard. Setup waits on three flags that separate callbacks set, and tryLoadData goes ahead
 * only once the panel, the tabs and the group list are all ready. State changes run on the worker
 * handler, while view updates are posted to the main handler with values captured beforehand.
 */
package com.valnezo.store.widget;

import android.content.Context;
import android.text.TextUtils;

import com.valnezo.core.config.cache.model.TabConfig;
import com.valnezo.core.util.TaskRunner;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.SdkSettings;
import com.valnezo.store.StoreAnalytics;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.data.EmojiDataFetcher;
import com.valnezo.store.data.EmojiEventSource;
import com.valnezo.store.model.entity.emoji.StoreEmoji;
import com.valnezo.store.model.entity.emoji.StoreEmojiGroup;
import com.valnezo.store.model.entity.emoji.StorePage;
import com.valnezo.store.entity.emoji.collection.EmojiRecord;
import com.valnezo.store.keyboard.pager.SwipeKeyboardPager;
import com.valnezo.store.keyboard.model.CollectionItem;
import com.valnezo.store.ui.section.EmojiDataManager;
import com.valnezo.store.keyboard.model.EmojiSection;
import com.valnezo.store.ui.section.slot.EmojiSlot;
import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.download.DownloadManager;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;
import com.melink.bqmmsdk.prefs.ShopPrefs;
import com.melink.bqmmsdk.stat.api.events.EventType;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EmojiStoreController implements EmojiDataFetcher.FetchCallback {
    final EmojiDataManager model;
    private StorePage currentPage;
    /**
     * Weak so the controller does not keep the keyboard alive; when it is gone, progress callbacks
     * unregister the download listener, which the keyboard also unregisters while it is detached.
     */
    final WeakReference<DTStoreKeyboard> keyboardRef;

    /**
     * Names of the user's groups in display order; model.groups is filled from it, onEmojiAdded
     * prepends to it and onEmojiRemoved deletes by name.
     */
    final ArrayList<String> itemNames = new ArrayList<>();
    /**
     * panelReady, listLoaded and tabsReady are the three gates of tryLoadData. initialized is set
     * after that setup has run, and onEmojiAdded and onEmojiRemoved check it before touching the
     * model.
     */
    private boolean panelReady = false;
    boolean listLoaded = false;
    private boolean tabsReady = false;
    private boolean initialized = false;

    // Indexes >= 0 point into model.groups; -1 is the collection, -2 the unicode emoji and -3 the recommend section.
    int selectedIndex = -1;
    /**
     * Each offset is a page inside the section named by the matching index. The left and right
     * pairs are derived from the selection by recomputeIndexes.
     */
    int selectedOffset = -1;
    int leftIndex = -1;
    int leftOffset = -1;
    int rightIndex = -1;
    int rightOffset = -1;

    /**
     * Last page shown in each special section, restored by selectTab when that tab is chosen
     * again.
     */
    private int recommendOffset = 0;
    private int unicodeOffset = 0;
    private int collectionOffset = 0;

    /**
     * Last page per group, parallel to model.groups so entry i belongs to group i; every insert or
     * removal on one list is mirrored on the other.
     */
    final ArrayList<Integer> itemOffsets = new ArrayList<>();
    /**
     * Shop tab id from the server and whether it differs from the one saved in ShopPrefs.
     * reportTabClick saves the id and clears the flag.
     */
    String shopTabId;
    boolean shopTabIsNew = false;

    /**
     * Kept as one instance so the same reference can later be passed to removeListener.
     */
    final DownloadListener downloadListener = this::postDownloadEvent;

    /**
     * Registers for the event source and the fetcher, and asks the model to report when tabs are
     * loaded. It then requests shop info and starts listening to downloads; those callbacks set
     * the flags that tryLoadData checks.
     */
    EmojiStoreController(DTStoreKeyboard panel, Context context) {
        this.keyboardRef = new WeakReference<>(panel);
        this.model = new EmojiDataManager(context);

        StoreAnalytics.registerEventSource(this::bindEventSource);
        model.setOnLoaded(this::markTabsReady);
        StoreAnalytics.registerFetcher(this::onFetcherReady);
        new EmojiApiClient().requestShopInfo(new ShopInfoCallback(this, TaskRunner.ThreadType.UI));
        DownloadManager.getInstance().addListener(downloadListener);
    }

    private void bindEventSource(EmojiEventSource source) {
        // Collection results go to updateCollectionItems, and failures go to showCollectionError.
        source.bind(this::updateCollectionItems, this::showCollectionError);
    }

    private void markTabsReady() {
        tabsReady = true;
        tryLoadData();
    }

    private void onFetcherReady(EmojiDataFetcher fetcher) {
        // Fetches the store page and the group names, then shows unicode page 0 before any group
        // has arrived.
        fetcher.fetch((page, items) -> onDataFetched(fetcher, page, items), this);
        model.unicodeSection.refresh();
        setCurrentIndex(-2, 0);
    }

    /**
     * Appends the fetched names and rebuilds the recommend list so it excludes them. A second
     * fetch then loads full groups for those names through DataLoadCallback.
     */
    private void onDataFetched(EmojiDataFetcher fetcher, StorePage page, ArrayList list) {
        itemNames.addAll(list);
        currentPage = page;
        rebuildAvailableList();
        fetcher.fetch(itemNames, new DataLoadCallback(this));
    }

    void scheduleInit() {
        // onPanelReady runs on the worker handler: it gives the pager its listener and then checks
        // the load gate.
        UiThread.workerHandler.post(this::onPanelReady);
    }

    private void onPanelReady() {
        panelReady = true;
        DTStoreKeyboard kb = keyboardRef.get();
        if (kb != null) {
            kb.pager.setListener(new KeyboardSectionListener(this));
        }
        tryLoadData();
    }

    final void tryLoadData() {
        // Returns until all three flags are set, so whichever callback arrives last does the
        // setup.
        if (!panelReady || !tabsReady || !listLoaded) return;
        if (!model.recommendSection.items.isEmpty() || !model.recommendSection.ads.isEmpty()) {
            model.setRecommendVisible(true);
        }
        model.recommendSection.refresh();
        // One progress entry of -1 per recommended item; -1 is the value handleDownloadProgress
        // stores when a download is neither running nor done.
        for (StoreEmoji item : model.recommendSection.items) {
            model.progressList.add(-1.0f);
        }
        boolean startOnRecommend = false;
        TabConfig tabConfig = SdkSettings.getTabConfig();
        // Opens on recommend only when the tab config names it and the section is visible;
        // otherwise it opens on unicode page 0.
        if (tabConfig != null && model.hasRecommend()) {
            startOnRecommend = TextUtils.equals(tabConfig.defaultTab, "recommend");
        }
        setCurrentIndex(startOnRecommend ? -3 : -2, 0);
        initialized = true;
    }

    private void rebuildAvailableList() {
        // The list is emptied first, so a page that is not loaded leaves it empty. Otherwise it
        // keeps the page's emojis whose guid is not already owned: page guids a, b, c with
        // itemNames [b] leave a and c.
        model.recommendSection.items.clear();
        if (currentPage != null && currentPage.loaded && currentPage.emojis != null) {
            for (StoreEmoji item : currentPage.emojis) {
                if (!itemNames.contains(item.guid)) {
                    model.recommendSection.items.add(item);
                }
            }
        }
    }

    void selectTab(int position) {
        if (position == selectedIndex) return;
        // Rejects positions below the lowest visible special index (-3 with recommend, -2 without)
        // and positions past the last group.
        if (position < (model.hasRecommend() ? -3 : -2) || position >= model.groups.size()) return;
        if (position >= 0 && position < itemOffsets.size()) {
            // Restores that tab's remembered page through model.adjustIndex; returning to group 2
            // with itemOffsets[2] = 3 selects adjustIndex(2, 3).
            setCurrentIndex(position, model.adjustIndex(position, itemOffsets.get(position)));
        } else if (position == -1) {
            setCurrentIndex(position, model.adjustIndex(position, collectionOffset));
        } else if (position == -2) {
            setCurrentIndex(position, model.adjustIndex(position, unicodeOffset));
        } else if (position == -3) {
            setCurrentIndex(position, model.adjustIndex(position, recommendOffset));
        } else {
            setCurrentIndex(position, 0);
        }
    }

    /**
     * Makes index and offset the selection and saves offset as that section's remembered page. It
     * then recomputes the neighbours, updates the tab bar and reloads all pager pages.
     */
    private void setCurrentIndex(int index, int offset) {
        selectedIndex = index;
        selectedOffset = offset;
        if (index >= 0 && index < itemOffsets.size()) {
            itemOffsets.set(index, offset);
        } else if (index == -1) {
            collectionOffset = offset;
        } else if (index == -2) {
            unicodeOffset = offset;
        } else if (index == -3) {
            recommendOffset = offset;
        }
        recomputeIndexes();
        postListUpdate();
        refreshKeyboardView(true);
    }

    void postSelectTab(int index, int offset) {
        // Moves the selection change onto the worker, where the controller's other state changes
        // run.
        UiThread.runOnWorker(() -> selectTabNow(index, offset));
    }

    private void selectTabNow(int index, int offset) {
        setCurrentIndex(index, offset);
    }

    void postRefreshTabs() {
        UiThread.workerHandler.post(this::reportTabClick);
    }

    /**
     * If the shop tab id is new, it is saved first, so later clicks report isNew "0". A second
     * event records a tab click at index 0.
     */
    private void reportTabClick() {
        BQMMEventParam param = new BQMMEventParam();
        if (shopTabIsNew) {
            ShopPrefs.getInstance().saveShopTabId(shopTabId);
            shopTabIsNew = false;
            param.setIsNew("1");
        } else {
            param.setIsNew("0");
        }
        StoreAnalytics.trackEvent(EventType.clickShopTab.toString(), param);
        BQMMEventParam tabParam = new BQMMEventParam();
        tabParam.setIndex(0);
        StoreAnalytics.trackEvent(EventType.clickTabAt.toString(), tabParam);
    }

    public void updateCollectionItems(ArrayList<EmojiRecord> emojis) {
        // Clears the loading and failure flags before the items change, so the section no longer
        // shows either state.
        model.collectionSection.initializing = false;
        model.collectionSection.failed = false;
        // Removing index 1 repeatedly keeps the entry at index 0. A null list therefore leaves
        // only that first item.
        while (model.collectionSection.items.size() > 1) {
            model.collectionSection.items.remove(1);
        }
        if (emojis != null) {
            for (EmojiRecord emoji : emojis) {
                model.collectionSection.items.add(new CollectionItem(false, emoji));
            }
        }
        model.collectionSection.refresh();
        // Re-derives whichever shown pages may hold the collection.
        refreshSelection();
    }

    private void postDownloadEvent(DownloadEvent event) {
        // Moves download events onto the worker before the model is touched.
        UiThread.workerHandler.post(() -> handleDownloadProgress(event));
    }

    private void handleDownloadProgress(DownloadEvent event) {
        EmojiPackage pkg = event.getEmojiPackage();
        // Packages that model.indexOfGuid cannot find are ignored.
        if (pkg == null) return;
        String name = pkg.getGuid();
        int pos = model.indexOfGuid(name);
        if (pos < 0) return;
        // Progress is the downloaded-to-total ratio while downloading, 1 when done, and -1 for any
        // other status.
        float progress = -1.0f;
        if (event.status == DownloadEvent.Status.DOWNLOADING) {
            progress = event.getDownloadedSize() / event.getTotalSize();
        } else if (event.status == DownloadEvent.Status.DONE) {
            progress = 1.0f;
        }
        model.setProgress(pos, progress);
        // Copied into an effectively final local because progress is reassigned above and the
        // lambdas need a final value.
        float p = progress;
        // Pushes the value to any pager page that is showing this recommend item, meaning index -3
        // with an offset equal to pos.
        if (-3 == leftIndex && pos == leftOffset) {
            UiThread.mainHandler.post(() -> notifyLeftProgress(p));
        }
        if (-3 == selectedIndex && pos == selectedOffset) {
            UiThread.mainHandler.post(() -> notifyCenterProgress(p));
        }
        if (-3 == rightIndex && pos == rightOffset) {
            UiThread.mainHandler.post(() -> notifyRightProgress(p));
        }
    }

    private void notifyLeftProgress(float progress) {
        DTStoreKeyboard kb = keyboardRef.get();
        if (kb != null) {
            kb.pager.setLeftProgress(progress);
        } else {
            DownloadManager.getInstance().removeListener(downloadListener);
        }
    }

    private void notifyCenterProgress(float progress) {
        DTStoreKeyboard kb = keyboardRef.get();
        if (kb != null) {
            kb.pager.setCenterProgress(progress);
        } else {
            DownloadManager.getInstance().removeListener(downloadListener);
        }
    }

    private void notifyRightProgress(float progress) {
        DTStoreKeyboard kb = keyboardRef.get();
        if (kb != null) {
            kb.pager.setRightProgress(progress);
        } else {
            DownloadManager.getInstance().removeListener(downloadListener);
        }
    }

    private void refreshSelection() {
        // A selected collection gets its page readjusted to the new item count, and a collection
        // that is only a neighbour just has the neighbours recomputed. Both cases refresh without
        // a full reload; otherwise nothing is refreshed.
        if (selectedIndex == -1) {
            selectedOffset = model.adjustIndex(-1, selectedOffset);
            recomputeIndexes();
            refreshKeyboardView(false);
        } else if (leftIndex == -1 || rightIndex == -1) {
            recomputeIndexes();
            refreshKeyboardView(false);
        }
    }

    /**
     * Puts the collection back into its loading state. The pager is refreshed only if id is one of
     * the three shown indexes.
     */
    public void onCollectionRetry(int id) {
        model.collectionSection.initializing = true;
        model.collectionSection.failed = false;
        model.collectionSection.refresh();
        if (selectedIndex == id || leftIndex == id || rightIndex == id) {
            recomputeIndexes();
            refreshKeyboardView(false);
        }
    }

    /**
     * Marks the collection failed and refreshes the shown pages the same way as a successful
     * update.
     */
    private void showCollectionError() {
        model.collectionSection.initializing = false;
        model.collectionSection.failed = true;
        model.collectionSection.refresh();
        refreshSelection();
    }

    public void onSectionAction(EmojiSection.SectionAction action, int position) {
        // Posted so section updates run on the worker with the rest of the state.
        UiThread.workerHandler.post(() -> handleSectionAction(action, position));
    }

    private void handleSectionAction(EmojiSection.SectionAction action, int position) {
        // When the last recommend slot is gone, a selection on recommend falls back to unicode
        // page 0 before the section is hidden. After that, the page is readjusted and all pages
        // reload.
        if (action == EmojiSection.SectionAction.RECOMMEND) {
            model.recommendSection.updateAt(position);
            if (model.recommendSection.slots.isEmpty()) {
                if (selectedIndex == -3) {
                    selectedIndex = -2;
                    selectedOffset = 0;
                }
                model.setRecommendVisible(false);
                postListUpdate();
            }
            selectedOffset = model.adjustIndex(selectedIndex, selectedOffset);
            recomputeIndexes();
            refreshKeyboardView(true);
        } else if (action == EmojiSection.SectionAction.UNICODE_EMOJI) {
            model.unicodeSection.updateAt(position);
            // A selected section readjusts its page and reloads. An unselected one only recomputes
            // its neighbours and refreshes without a reload.
            if (selectedIndex == -2) {
                selectedOffset = model.adjustIndex(selectedIndex, selectedOffset);
                refreshKeyboardView(true);
            } else {
                recomputeIndexes();
                refreshKeyboardView(false);
            }
        } else if (action == EmojiSection.SectionAction.COLLECTION) {
            model.collectionSection.updateAt(position);
            if (selectedIndex == -1) {
                selectedOffset = model.adjustIndex(selectedIndex, selectedOffset);
                refreshKeyboardView(true);
            } else {
                recomputeIndexes();
                refreshKeyboardView(false);
            }
        }
    }

    // Snapshots the current state here and applies it to the keyboard on the main handler.
    void refreshKeyboardView(boolean reload) {
        final int li = leftIndex;
        final int lo = leftOffset;
        final int ci = selectedIndex;
        final int co = selectedOffset;
        final int ri = rightIndex;
        final int ro = rightOffset;
        // Page count, progress and section data are read here on the worker, so the main thread
        // applies one consistent state even if fields change before the post runs.
        int pageCount = model.pageCountAt(ci);
        final float leftP = model.progressAt(li, lo);
        final float centerP = model.progressAt(ci, co);
        final float rightP = model.progressAt(ri, ro);
        final EmojiSection leftData = model.sectionAt(li, lo);
        final EmojiSection centerData = model.sectionAt(ci, co);
        final EmojiSection rightData = model.sectionAt(ri, ro);
        // A copy, so later edits to model.groups on the worker do not reach the tab bar while it
        // updates.
        final ArrayList listSnapshot = new ArrayList(model.groups);
        UiThread.mainHandler.post(() -> applyKeyboardState(listSnapshot, pageCount, co, reload,
                li, lo, leftData, ci, centerData, ri, ro, rightData, leftP, centerP, rightP));
    }

    /**
     * Drops the update if the keyboard is gone. Otherwise it sets the tab groups and page count,
     * lets the keyboard lay out, selects the indicator page, then binds the three pager pages and
     * their progress.
     */
    @SuppressWarnings("unchecked")
    private void applyKeyboardState(ArrayList list, int pageCount, int centerOffset, boolean reload,
            int li, int lo, EmojiSection leftData, int ci, EmojiSection centerData,
            int ri, int ro, EmojiSection rightData,
            float leftP, float centerP, float rightP) {
        DTStoreKeyboard kb = keyboardRef.get();
        if (kb == null) return;
        kb.tabBar.setGroups(model.hasRecommend(), list);
        kb.pageIndicator.setCount(pageCount);
        kb.updateLayout();
        kb.pageIndicator.setSelected(centerOffset);
        SwipeKeyboardPager pager = kb.pager;
        pager.bindPages(reload, li, lo, leftData, ci, centerOffset, centerData, ri, ro, rightData);
        pager.setPageProgress(leftP, centerP, rightP);
    }

    /**
     * Updates only the tab bar, using a group copy and the selected index captured on the calling
     * thread.
     */
    final void postListUpdate() {
        final ArrayList snapshot = new ArrayList(model.groups);
        final int ci = selectedIndex;
        UiThread.mainHandler.post(() -> applyListState(snapshot, ci));
    }

    @SuppressWarnings("unchecked")
    private void applyListState(ArrayList snapshot, int ci) {
        DTStoreKeyboard kb = keyboardRef.get();
        if (kb == null) return;
        kb.tabBar.setGroups(model.hasRecommend(), snapshot);
        kb.tabBar.setSelectedTab(ci);
    }

    /**
     * locateLeft and locateRight each return {index, offset}. Any change to the selection or to
     * section contents must be followed by this call.
     */
    final void recomputeIndexes() {
        int[] left = model.locateLeft(selectedIndex, selectedOffset);
        leftIndex = left[0];
        leftOffset = left[1];
        int[] right = model.locateRight(selectedIndex, selectedOffset);
        rightIndex = right[0];
        rightOffset = right[1];
    }

    @Override
    public void onEmojiAdded(StoreEmojiGroup emojiGroup) {
        // Before initialization only the name is recorded, because the first load fetches the
        // group itself.
        if (emojiGroup.name == null) return;
        itemNames.add(0, emojiGroup.name);
        if (!initialized) return;
        int stale = -1;
        int i = 0;
        // stale becomes the position of the recommend entry with this guid. When nothing matches,
        // i ends at the item count.
        for (StoreEmoji item : model.recommendSection.items) {
            if (TextUtils.equals(item.guid, emojiGroup.name)) {
                model.recommendSection.items.remove(i);
                model.notifyRecommendRemoved(i);
                stale = i;
                break;
            }
            i++;
        }
        // Also marks i stale when any slot holds index i.
        for (int j = 0; j < model.recommendSection.slots.size(); j++) {
            EmojiSlot slot = model.recommendSection.slots.get(j);
            if (slot.index != null && slot.index == i) {
                stale = i;
            }
        }
        model.recommendSection.refresh();
        boolean recommendGone = false;
        // With no items or ads left, the recommend section is hidden and its remembered page
        // restarts at 0.
        if (model.recommendSection.items.isEmpty() && model.recommendSection.ads.isEmpty()) {
            model.setRecommendVisible(false);
            recommendOffset = 0;
            recommendGone = true;
            // As in handleSectionAction, a selection on the hidden section moves to the unicode
            // section at page 0.
            if (selectedIndex == -3) {
                selectedIndex = -2;
                selectedOffset = 0;
            }
        }
        // The new group takes index 0, so itemOffsets gets a matching 0 and a selected group index
        // moves up by one. A selection of 2 becomes 3 and still names the same group.
        model.groups.add(0, emojiGroup);
        itemOffsets.add(0, 0);
        if (selectedIndex >= 0) {
            selectedIndex++;
        }
        // Keeps a recommend selection on the same content: pages after the removed one shift down,
        // so offset 4 with stale 2 becomes 3. A selection on the removed page that now lies past
        // the last slot moves to the last slot.
        if (!recommendGone && stale >= 0 && selectedIndex == -3) {
            if (selectedOffset > stale) {
                selectedOffset--;
            } else if (selectedOffset == stale && selectedOffset >= model.recommendSection.slots.size()) {
                selectedOffset = model.recommendSection.slots.size() - 1;
            }
        }
        recomputeIndexes();
        postListUpdate();
        // A full reload happens only when recommend vanished or the selected page itself held the
        // removed item. A neighbour showing that item, or group 0 beside the centre, only needs a
        // refresh.
        boolean scrollAway = stale >= 0 && selectedIndex == -3 && stale == selectedOffset;
        boolean sideAffected = stale >= 0
                && ((leftIndex == -3 && stale == leftOffset)
                || (rightIndex == -3 && stale == rightOffset));
        if (recommendGone || scrollAway || sideAffected || leftIndex == 0 || rightIndex == 0) {
            refreshKeyboardView(recommendGone || scrollAway);
        }
    }

    @Override
    public void onEmojiRemoved(StoreEmojiGroup emojiGroup) {
        // Rebuilding the recommend list lets the removed group's emoji reappear there.
        if (emojiGroup.name == null) return;
        itemNames.remove(emojiGroup.name);
        if (!initialized) return;
        rebuildAvailableList();
        model.recommendSection.refresh();
        int pos = -1;
        for (int k = 0; k < model.groups.size(); k++) {
            StoreEmojiGroup g = model.groups.get(k);
            if (g != null && TextUtils.equals(g.name, emojiGroup.name)) {
                pos = k;
                break;
            }
        }
        // Checked before removal, while pos still matches the old indexes. If the group is not
        // found, pos stays -1, which equals the collection index.
        boolean hadVisible = pos == leftIndex || pos == selectedIndex || pos == rightIndex;
        if (pos >= 0) {
            model.groups.remove(pos);
            itemOffsets.remove(pos);
            // A selection at or after the removed group shifts down by one. If the selection was
            // that group, it restarts at page 0.
            if (pos <= selectedIndex) {
                if (pos == selectedIndex) {
                    selectedOffset = 0;
                }
                selectedIndex--;
            }
        }
        boolean hasItems = !model.recommendSection.items.isEmpty() || !model.recommendSection.ads.isEmpty();
        // The recommend section comes back when it was hidden and the rebuilt list has items or
        // ads. Its remembered page restarts at 0.
        boolean addRecommend = !model.hasRecommend() && hasItems;
        if (addRecommend) {
            model.setRecommendVisible(true);
            recommendOffset = 0;
        }
        model.rebuildSections();
        recomputeIndexes();
        postListUpdate();
        // Reloads when a removed group was on screen; otherwise it refreshes only when recommend
        // is the left neighbour.
        if (hadVisible || ((model.hasRecommend() || addRecommend) && leftIndex == -3)) {
            refreshKeyboardView(hadVisible);
        }
    }

    @Override
    public void onRecentListReplaced(ArrayList<String> list) {
        // Replaces the names and empties the groups, then refetches through RecentDataCallback
        // once a fetcher is available.
        itemNames.clear();
        itemNames.addAll(list);
        model.groups.clear();
        StoreAnalytics.registerFetcher(this::fetchItems);
    }

    private void fetchItems(EmojiDataFetcher f) {
        f.fetch(itemNames, new RecentDataCallback(this));
    }
}
