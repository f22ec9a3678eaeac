/*
 * Fetches a package's details from the store server, then saves its tab icon, cover and each
 * sticker image into the package's folder, replacing remote paths with local file paths before
 * adding the package to PackageStore. Work runs on one background thread, and download starts it
 * only when none is running. The busy flag is cleared just before the final DONE or FAILED event,
 * so a listener reacting to that event can start the next download.
 */
package com.melink.bqmmsdk.download;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.data.PackageStore;
import com.melink.bqmmsdk.download.event.DownloadEvent;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.entity.emoji.keyboard.BigEmojiItem;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads a package (its details, tab icon, cover and stickers) into app storage on its own
 * thread, one package at a time, reporting progress per file.
 */
public class PackageDownloader {
    private static final PackageDownloader instance = new PackageDownloader();
    private final ExecutorService thread = Executors.newSingleThreadExecutor();
    private volatile boolean busy;

    public static PackageDownloader getInstance() {
        return instance;
    }

    public boolean isBusy() {
        return busy;
    }

    public void download(EmojiPackage pkg) {
        // A request made while busy is dropped, not queued; callers can check isBusy first and
        // tell the user.
        if (busy) return;
        busy = true;
        thread.execute(() -> run(pkg));
    }

    private void run(EmojiPackage requested) {
        DownloadManager manager = DownloadManager.getInstance();
        try {
            EmojiApiClient api = new EmojiApiClient();
            EmojiPackage pkg = EmojiPackage.fromJson(new JSONObject(api.get("api/package?guid=" + EmojiApiClient.encode(requested.id))));
            File dir = PackageStore.getInstance().folder(pkg.id);
            dir.mkdirs();
            // Progress counts files: the tab icon, the cover and one per sticker, so a package of
            // 10 stickers gives a total of 12, and the first event reports 1 of 12.
            int total = pkg.stickers.size() + 2;
            int done = 0;
            pkg.tabIcon = save(api, pkg.tabIcon, new File(dir, "tab.png"));
            manager.dispatch(new DownloadEvent(DownloadEvent.Status.DOWNLOADING, pkg, ++done, total));
            pkg.cover = save(api, pkg.cover, new File(dir, "cover.png"));
            manager.dispatch(new DownloadEvent(DownloadEvent.Status.DOWNLOADING, pkg, ++done, total));
            for (int i = 0; i < pkg.stickers.size(); i++) {
                BigEmojiItem s = pkg.stickers.get(i);
                // Each sticker is rebuilt with its image pointing at the saved file, named by its
                // index, such as 0.png.
                pkg.stickers.set(i, new BigEmojiItem(s.emojiId, s.code, s.packageId, s.name, save(api, s.image, new File(dir, i + ".png"))));
                manager.dispatch(new DownloadEvent(DownloadEvent.Status.DOWNLOADING, pkg, ++done, total));
            }
            PackageStore.getInstance().add(pkg);
            busy = false;
            manager.dispatch(new DownloadEvent(DownloadEvent.Status.DONE, pkg, total, total));
        } catch (Exception e) {
            busy = false;
            // Failure reports the package as requested, since the fetched one may not exist, with
            // progress 0 of 1.
            manager.dispatch(new DownloadEvent(DownloadEvent.Status.FAILED, requested, 0, 1));
        }
    }

    private static String save(EmojiApiClient api, String path, File to) throws Exception {
        if (path == null) return null;
        Files.write(to.toPath(), api.getBytes(EmojiApiClient.resolve(path)));
        return to.getAbsolutePath();
    }
}
