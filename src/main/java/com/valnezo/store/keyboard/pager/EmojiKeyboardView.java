/*
 * Draws one keyboard page for an EmojiSection: one child view exists for each kind of page (grid,
 * recommend item, retry view, loading text, ad panel), and bind hides them all, then shows the one
 * the section needs, building fresh grid cells each time. Every touch is intercepted and fed to a
 * GestureDetector driven by KeyboardTapListener, which is handed this view; lifting or cancelling
 * a touch drops any preview popup. Ad closes and collection retries go to the EmojiStoreController
 * through sectionListener, and an ad show is reported only while the page is marked active.
 */
package com.valnezo.store.keyboard.pager;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.codec.SessionIdGenerator;
import com.valnezo.sdk.util.DisplayUtils;
import com.valnezo.sdk.util.EmojiAdHolder;
import com.valnezo.sdk.widget.EmojiImageView;
import com.valnezo.sdk.widget.NetImageView;
import com.valnezo.sdk.widget.drawable.AssetDrawable;
import com.valnezo.store.entity.emoji.collection.EmojiItem;
import com.valnezo.store.entity.emoji.collection.EmojiRecord;
import com.valnezo.store.entity.emoji.collection.GifItem;
import com.valnezo.store.entity.emoji.keyboard.BigEmojiItem;
import com.valnezo.store.keyboard.model.CollectionItem;
import com.valnezo.store.keyboard.model.CollectionPage;
import com.valnezo.store.keyboard.model.EmojiSection;
import com.valnezo.store.widget.EmojiStoreController;

import java.io.IOException;
import java.util.HashMap;

/**
 * One page of the keyboard pager, drawing one EmojiSection: a recommended package, unicode emoji
 * (7x3, the last cell deletes), the collection (4x2, or its initializing or failed page), a
 * package's stickers (4x2) or an ad. Taps and long presses go through KeyboardTapListener.
 */
public class EmojiKeyboardView extends FrameLayout {

    public interface SectionListener {
        void onAdClosed(EmojiSection.AdSection adSection, int adIndex);

        void onRetry(int source);
    }

    /** The failed collection page: a note and its retry button. */
    public static class RetryView extends LinearLayout {
        public final Button retryButton;

        RetryView(Activity context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            TextView note = new TextView(context);
            note.setText("Collection failed to load");
            addView(note);
            retryButton = new Button(context);
            retryButton.setText("Retry");
            addView(retryButton);
        }
    }

    /** The ad page: the ad's image, and closeButton - the close mark in its corner. */
    public static class AdPanel extends FrameLayout {
        public final NetImageView adImage;
        public final TextView closeButton;

        AdPanel(Activity context) {
            super(context);
            adImage = new NetImageView(context);
            addView(adImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            closeButton = new TextView(context);
            closeButton.setText("Close ✕");
            // 0xCC alpha is about 80% opaque, so the ad shows faintly through the mark.
            closeButton.setBackgroundColor(0xCCFFFFFF);
            closeButton.setTextColor(0xFF222222);
            int pad = DisplayUtils.dpToPx(context, 8);
            closeButton.setPadding(pad, pad, pad, pad);
            addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
    }

    /** The tapped cell's highlight. */
    public class CellHighlight {
        /**
         * -1 means no cell is highlighted; dispatchDraw only paints an index that is within the
         * grid's children.
         */
        public int index = -1;

        public void select(int index) {
            this.index = index;
            // invalidate here is the page's, which runs dispatchDraw again to paint or clear the
            // highlight.
            invalidate();
        }
    }

    /** Cells in cols x rows, filling the page. */
    static class Grid extends ViewGroup {
        /**
         * Both start at 1, so measuring before showGrid never divides by zero.
         */
        int cols = 1, rows = 1;

        Grid(Activity context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            // Each child gets exactly an equal share; on a 720x300 page in 7x3 every cell is
            // 102x100, and the 6 leftover pixels stay empty.
            int w = MeasureSpec.getSize(widthSpec), h = MeasureSpec.getSize(heightSpec);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w / cols, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h / rows, MeasureSpec.EXACTLY));
            }
            setMeasuredDimension(w, h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = (r - l) / cols, h = (b - t) / rows;
            for (int i = 0; i < getChildCount(); i++) {
                // Children fill row by row; in 4x2 child 5 sits at column 1, row 1. Children
                // beyond cols*rows are placed below the page's bottom edge.
                int c = i % cols, row = i / cols;
                getChildAt(i).layout(c * w, row * h, c * w + w, row * h + h);
            }
        }
    }

    private final Activity activity;
    private final GestureDetector gestureDetector;
    private final Paint highlightPaint = new Paint();
    final Grid grid;
    public final DownloadItemView recommendItem;
    public final RetryView retryView;
    public final TextView initView;
    public final AdPanel adPanel;
    public final CellHighlight cellHighlight = new CellHighlight();
    final SectionListener sectionListener;
    public EmojiSection currentSection;
    public int sectionIndex, pageIndex;
    /** The section index the retry is reported for. */
    int pendingSource;
    /** Ads tied to sticker codes; none are handed out by the store server. */
    HashMap<String, EmojiAdHolder> adCache;
    /**
     * Set when a show is reported, and cleared each time a new ad is bound.
     */
    String adContext;
    /**
     * Reset on each ad bind; onAdResult reports a show only when adSucceeded is set.
     */
    boolean adRequestDone, adSucceeded;
    /** The page is the one on screen. */
    private boolean active;
    public PopupWindow preview;

    public EmojiKeyboardView(Activity context, EmojiStoreController controller) {
        super(context);
        activity = context;
        // Black at about 20% alpha, so a highlighted cell is darkened, not hidden.
        highlightPaint.setColor(0x33000000);
        grid = new Grid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recommendItem = new DownloadItemView(context);
        addView(recommendItem, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryView = new RetryView(context);
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        initView = new TextView(context);
        initView.setText("Loading collection…");
        addView(initView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Added last, so the full-size ad panel draws above the other children.
        adPanel = new AdPanel(context);
        addView(adPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A closed ad turns into its AdSection's action plus the slot index; a retry passes the
        // section index through.
        sectionListener = new SectionListener() {
            @Override
            public void onAdClosed(EmojiSection.AdSection adSection, int adIndex) {
                controller.onSectionAction(adSection.action, adIndex);
            }

            @Override
            public void onRetry(int source) {
                controller.onCollectionRetry(source);
            }
        };
        gestureDetector = new GestureDetector(context, new KeyboardTapListener(this, context));
        // Binding null leaves every child hidden, so a new page starts blank.
        bind(0, 0, null);
    }

    public void bind(int sectionIndex, int pageIndex, EmojiSection section) {
        this.sectionIndex = sectionIndex;
        this.pageIndex = pageIndex;
        currentSection = section;
        pendingSource = sectionIndex;
        cellHighlight.index = -1;
        // Cells are discarded and rebuilt on every bind rather than reused.
        grid.removeAllViews();
        grid.setVisibility(GONE);
        recommendItem.setVisibility(GONE);
        retryView.setVisibility(GONE);
        initView.setVisibility(GONE);
        adPanel.setVisibility(GONE);
        if (section == null) return;
        if (section.recommendPackage != null) {
            recommendItem.setVisibility(VISIBLE);
            recommendItem.icon.loadImage(section.recommendPackage.cover, -1, -1, null);
            recommendItem.label.setText(section.recommendPackage.name);
            recommendItem.setProgress(-1f);
        } else if (section.unicodeEmojis != null) {
            showGrid(7, 3);
            // 20 emoji cells plus the backspace fill all 21 cells of 7x3; fewer emoji leave blank
            // cells, and any past the 20th are not shown.
            for (int i = 0; i < 20; i++) {
                TextView cell = new TextView(activity);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(24);
                cell.setText(i < section.unicodeEmojis.length ? section.unicodeEmojis[i] : "");
                grid.addView(cell);
            }
            TextView backspace = new TextView(activity);
            backspace.setGravity(Gravity.CENTER);
            backspace.setTextSize(20);
            backspace.setText("⌫");
            grid.addView(backspace);
        } else if (section.collection != null) {
            Object content = section.collection.content;
            // Compared by identity against the enum constants; any other content is cast to
            // CollectionItem[], so another type throws ClassCastException.
            if (content == CollectionPage.CollectionStatus.INITIALIZING) {
                initView.setVisibility(VISIBLE);
            } else if (content == CollectionPage.CollectionStatus.FAILED) {
                retryView.setVisibility(VISIBLE);
            } else {
                showGrid(4, 2);
                for (CollectionItem item : (CollectionItem[]) content) grid.addView(collectionCell(item));
            }
        } else if (section.bigEmojis != null) {
            // All stickers become cells, but only the first 8 fall inside the 4x2 page;
            // handleLongPress uses the same 4x2 split.
            showGrid(4, 2);
            for (BigEmojiItem item : section.bigEmojis) {
                EmojiImageView cell = new EmojiImageView(activity);
                cell.loadImage(item.image, -1, -1, null);
                grid.addView(cell);
            }
        } else if (section.adData != null && section.adData.sdkAd != null) {
            adPanel.setVisibility(VISIBLE);
            // Cleared so state from a previously bound ad cannot carry over to this one.
            adRequestDone = false;
            adSucceeded = false;
            adContext = null;
            AdInfo ad = section.adData.sdkAd.info;
            adPanel.adImage.loadImage(ad.imageUrl, -1, -1, new AdLoadListener(this, ad, section));
        }
    }

    private void showGrid(int cols, int rows) {
        grid.cols = cols;
        grid.rows = rows;
        grid.setVisibility(VISIBLE);
    }

    private View collectionCell(CollectionItem item) {
        EmojiImageView cell = new EmojiImageView(activity);
        int pad = DisplayUtils.dpToPx(activity, 10);
        cell.setPadding(pad, pad, pad, pad);
        if (item.isSettingButton) {
            try {
                cell.setImageDrawable(new AssetDrawable(getResources(), "bqmm_collection_manage_button.png"));
            } catch (IOException ignored) {
                // left empty
            }
        } else if (item.record != null && item.record.data instanceof EmojiItem) {
            cell.loadImage(((EmojiItem) item.record.data).image, -1, -1, null);
        } else if (item.record != null && item.record.data instanceof GifItem) {
            cell.loadImage(((GifItem) item.record.data).thumbnailUrl, -1, -1, null);
        }
        return cell;
    }

    /** The ad's image loaded (or not): an ad shown on the page on screen gets its report context. */
    void onAdResult(AdInfo ad, String slotName) {
        // Drops a result for an ad no longer bound, for instance when the page was rebound while
        // the image loaded.
        if (currentSection == null || currentSection.adData == null || currentSection.adData.sdkAd.info != ad) return;
        if (adSucceeded && active) {
            // Each reported show gets a fresh context from SessionIdGenerator.
            adContext = SessionIdGenerator.generate(false, null);
            SdkCore.reportAdEvent(ad.id, "show", slotName, null, adContext);
        }
    }

    /** A page moved off screen drops its preview. */
    public void setActive(boolean active) {
        this.active = active;
        // Leaving the screen dismisses the preview, so a popup cannot outlive a page that was
        // paged away.
        if (!active) dismissPreview();
    }

    public void setDownloadProgress(float progress) {
        // Progress is shown only while a recommended package is bound; otherwise it is ignored.
        if (currentSection != null && currentSection.recommendPackage != null) recommendItem.setProgress(progress);
    }

    /** The cell under the point in a cols x rows grid over the page. */
    int hitIndex(float x, float y, int cols, int rows) {
        // Maps x by proportion and clamps: on a 400-wide page with 4 columns, x = 250 gives
        // 250*4/400 = 2.5, which becomes column 2; x past the right edge clamps to 3. Math.max(1,
        // ...) keeps a zero size before layout from dividing by zero.
        int col = Math.max(0, Math.min(cols - 1, (int) (x * cols / Math.max(1, getWidth()))));
        int row = Math.max(0, Math.min(rows - 1, (int) (y * rows / Math.max(1, getHeight()))));
        // Row-major like Grid's layout: row 1, column 2 of 4 columns gives 6.
        return row * cols + col;
    }

    void sendEmoji(String sessionId, String emojiId, String code, String packageId, String name) {
        SdkCore.sendSticker(code, name);
    }

    /** Shows the pressed sticker enlarged until the finger lifts. */
    void handleLongPress(float x, float y) {
        if (currentSection == null || currentSection.bigEmojis == null) return;
        int index = hitIndex(x, y, 4, 2);
        // A press on an empty cell past the last sticker shows nothing.
        if (index >= currentSection.bigEmojis.length) return;
        EmojiImageView image = new EmojiImageView(activity);
        image.setBackgroundColor(Color.WHITE);
        image.loadImage(currentSection.bigEmojis[index].image, -1, -1, null);
        int size = DisplayUtils.dpToPx(activity, 120);
        // The old popup is dismissed before it is replaced, so it is not left on screen.
        dismissPreview();
        preview = new PopupWindow(image, size, size);
        cellHighlight.select(index);
        // showAtLocation needs a window token, so a detached page creates the popup but never
        // shows it.
        if (getWindowToken() != null) preview.showAtLocation(this, Gravity.CENTER, 0, 0);
    }

    private void dismissPreview() {
        if (preview != null) preview.dismiss();
        preview = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Child cells never receive touches; every gesture reaches onTouchEvent and the detector.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // The preview lasts only while the finger is down.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) dismissPreview();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The highlight is drawn after the children so it sits over the cell; the bounds check
        // skips an index left over from cells that were rebuilt.
        if (cellHighlight.index >= 0 && grid.getVisibility() == VISIBLE && cellHighlight.index < grid.getChildCount()) {
            View cell = grid.getChildAt(cellHighlight.index);
            canvas.drawRect(cell.getLeft(), cell.getTop(), cell.getRight(), cell.getBottom(), highlightPaint);
        }
    }
}
