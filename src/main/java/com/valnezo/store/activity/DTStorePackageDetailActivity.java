/*
 * Shows one package as a header of cover, name and download button, with a four-column grid of its
 * stickers below. open marks the package downloaded ("1") or not ("0") by whether PackageStore
 * holds any package with its guid, and onCreate reads that flag to start the button as done or
 * idle. Stickers come from the local store when present, else from api/package; they are loaded on
 * a worker thread and added on the UI thread. The activity registers as a DownloadListener in
 * onCreate and unregisters in onDestroy, turning events for its own guid into button progress,
 * done or failure.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.PackageStore;
import com.melink.bqmmsdk.download.DownloadManager;
import com.melink.bqmmsdk.download.PackageDownloader;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.melink.bqmmsdk.download.event.DownloadListener;
import com.melink.bqmmsdk.resourceutil.StringResources;
import com.melink.bqmmsdk.ui.ToastHelper;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.ui.DisplayUtil;
import com.valnezo.sdk.widget.NetImageView;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.carousel.DownloadProgressView;
import com.valnezo.store.entity.emoji.keyboard.BigEmojiItem;

import org.json.JSONObject;

/**
 * One package of the store (the "EmojiPackages" extra, its download state set): its cover, name
 * and stickers, and a download button that shows the download's progress.
 */
public class DTStorePackageDetailActivity extends Activity implements DownloadListener {
    EmojiPackage pack;
    DownloadProgressView downloadButton;
    GridLayout stickers;

    /** Opens the package's detail screen, its download state set from the downloaded packages. */
    public static void open(Activity activity, EmojiPackage pack) {
        // The flag is set before the package goes into the intent, so the extra carries it to
        // onCreate.
        pack.setDownstate(PackageStore.getInstance().queryPackages(pack.getGuid()).isEmpty() ? "0" : "1");
        activity.startActivity(new Intent(activity, DTStorePackageDetailActivity.class).putExtra("EmojiPackages", pack));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pack = (EmojiPackage) getIntent().getSerializableExtra("EmojiPackages");
        // Started without the extra, the screen closes before any view or listener is set up.
        if (pack == null) {
            finish();
            return;
        }
        setTitle(pack.name);
        int pad = DisplayUtil.dpToPx(this, 12);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        NetImageView cover = new NetImageView(this);
        cover.loadImage(pack.cover, -1, -1, null);
        int coverSize = DisplayUtil.dpToPx(this, 80);
        header.addView(cover, new LinearLayout.LayoutParams(coverSize, coverSize));
        TextView name = new TextView(this);
        name.setText(pack.name);
        name.setTextSize(18);
        name.setPadding(pad, 0, pad, 0);
        // Zero width with weight 1 lets the name take whatever space the cover and button leave.
        header.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        downloadButton = new DownloadProgressView(this);
        // 1f marks the button done and disables it; otherwise it starts idle at -1 and accepts
        // taps.
        if ("1".equals(pack.getDownstate())) {
            downloadButton.setProgress(1f);
        } else {
            downloadButton.showIdle();
        }
        downloadButton.setOnClickListener(v -> download());
        header.addView(downloadButton, new LinearLayout.LayoutParams(DisplayUtil.dpToPx(this, 80), DisplayUtil.dpToPx(this, 35)));
        content.addView(header);
        stickers = new GridLayout(this);
        stickers.setColumnCount(4);
        content.addView(stickers);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
        // Registered in onCreate, before any tap can start a download for this screen.
        DownloadManager.getInstance().addListener(this);
        UiThread.runOnWorker(this::loadStickers);
    }

    /** The stickers from the downloaded package, else from the store. */
    private void loadStickers() {
        // A package already in PackageStore supplies the stickers without a network call.
        EmojiPackage full = PackageStore.getInstance().get(pack.getGuid());
        try {
            if (full == null) {
                // The guid is URL-encoded into the query; a failed request or parse posts the
                // network toast and adds no stickers.
                full = EmojiPackage.fromJson(new JSONObject(new EmojiApiClient().get("api/package?guid=" + EmojiApiClient.encode(pack.getGuid()))));
            }
        } catch (Exception e) {
            UiThread.post(() -> ToastHelper.show(this, StringResources.Messages.networkErrorTip));
            return;
        }
        // full is reassigned above, so it is copied into an effectively final local for the
        // lambda.
        EmojiPackage shown = full;
        UiThread.post(() -> showStickers(shown));
    }

    private void showStickers(EmojiPackage full) {
        int size = DisplayUtil.dpToPx(this, 72);
        for (BigEmojiItem sticker : full.stickers) {
            NetImageView image = new NetImageView(this);
            image.loadImage(sticker.image, -1, -1, null);
            // Each sticker gets a fixed 72dp square; with four columns, the grid wraps after every
            // fourth sticker.
            stickers.addView(image, new GridLayout.LayoutParams(new android.view.ViewGroup.LayoutParams(size, size)));
        }
    }

    private void download() {
        // downloading or done
        if (downloadButton.getProgress() >= 0) return;
        // When ToastHelper reports busy, the busy tip is shown and the button stays idle.
        if (ToastHelper.isBusy()) {
            ToastHelper.show(this, StringResources.Messages.downloadBusyTip);
            return;
        }
        // Setting 0 before the request makes the check above ignore any further taps.
        downloadButton.setProgress(0f);
        PackageDownloader.getInstance().download(pack);
    }

    @Override
    public void onDownloadEvent(DownloadEvent event) {
        // The manager sends events for every package to every listener, so events for other guids
        // are dropped.
        if (!pack.getGuid().equals(event.getEmojiPackage().getGuid())) return;
        // The progress is computed on the thread that delivered the event and captured for the
        // post.
        float progress = event.getDownloadedSize() / event.getTotalSize();
        UiThread.post(() -> {
            // Views change only on the UI thread; done stores the flag on this screen's package,
            // and failure returns the button to idle so it can be tapped again.
            if (event.status == DownloadEvent.Status.DONE) {
                pack.setDownstate("1");
                downloadButton.setProgress(1f);
            } else if (event.status == DownloadEvent.Status.FAILED) {
                downloadButton.showIdle();
                ToastHelper.show(this, StringResources.Messages.networkErrorTip);
            } else {
                downloadButton.setProgress(progress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Without this, the shared manager would keep calling a destroyed screen.
        DownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
