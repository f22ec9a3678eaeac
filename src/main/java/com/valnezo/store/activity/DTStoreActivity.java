/*
 * Builds a scrolling page with a banner carousel above a column of rows, fetches the store page on
 * a worker thread, and fills both on the UI thread. load parses the api/store JSON into banner
 * items and ItemResults, then posts either a network-error toast or show with the parsed lists.
 * show appends the results to items and builds one row view per result. Every ad banner and ad row
 * carries the one PromoAd created with the activity, so all of them share its random id. Package
 * rows open DTStorePackageDetailActivity; ad rows report a show once their image loads and a click
 * when tapped.
 */
package com.valnezo.store.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melink.bqmmsdk.bean.EmojiPackage;
import com.melink.bqmmsdk.resourceutil.StringResources;
import com.melink.bqmmsdk.ui.ToastHelper;
import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.api.model.StorePackage;
import com.valnezo.core.content.promo.ad.AdSlot;
import com.valnezo.core.content.promo.ad.PromoAd;
import com.valnezo.core.content.promo.banner.StoreBanner;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.AdReporter;
import com.valnezo.sdk.ui.DisplayUtil;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.sdk.widget.NetImageView;
import com.valnezo.store.api.client.EmojiApiClient;
import com.valnezo.store.carousel.CarouselView;
import com.valnezo.store.items.ItemResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The store screen the keyboard's shop tab opens: the store page's banners in a CarouselView, then
 * its rows (packages, then ads) as ItemResults. A package row opens its detail screen.
 */
public class DTStoreActivity extends Activity {
    public CarouselView carousel;
    LinearLayout rows;
    /**
     * Every result shown so far, in row order; show only ever appends to it.
     */
    final ArrayList<ItemResult> items = new ArrayList<>();
    /** The context of this page's ad reports. */
    private final PromoAd promo = new PromoAd(UUID.randomUUID().toString());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        carousel = new CarouselView(this);
        content.addView(carousel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rows = new LinearLayout(this);
        rows.setOrientation(LinearLayout.VERTICAL);
        content.addView(rows);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
        // The network call blocks, so it runs off the UI thread, and views are touched again only
        // through UiThread.post.
        UiThread.runOnWorker(this::load);
    }

    private void load() {
        ArrayList<CarouselView.BannerItem> banners = new ArrayList<>();
        ArrayList<ItemResult> results = new ArrayList<>();
        try {
            // Any failure from here on, in the HTTP call or the parsing, lands in the catch and
            // leaves both lists unshown.
            JSONObject page = new JSONObject(new EmojiApiClient().get("api/store"));
            JSONArray list = page.optJSONArray("banners");
            // A missing banners array gives no banners; the null check sits in the loop condition,
            // so the loop never indexes a null list.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject b = list.getJSONObject(i);
                // Each banner object is classified by key: a package key wins over an ad key, and
                // an object with neither is read whole as a StoreBanner.
                if (b.has("package")) {
                    banners.add(new CarouselView.BannerItem(EmojiPackage.fromJson(b.getJSONObject("package"))));
                } else if (b.has("ad")) {
                    banners.add(new CarouselView.BannerItem(promo, AdInfo.fromJson(b.getJSONObject("ad"))));
                } else {
                    banners.add(new CarouselView.BannerItem(StoreBanner.fromJson(b)));
                }
            }
            // Unlike banners and ads, packages is required: getJSONArray throws when it is absent,
            // which sends the whole load to the error toast.
            list = page.getJSONArray("packages");
            for (int i = 0; i < list.length(); i++) {
                results.add(new ItemResult(new StorePackage(EmojiPackage.fromJson(list.getJSONObject(i)))));
            }
            // Ad rows always come after every package row, in the server's order.
            list = page.optJSONArray("ads");
            for (int i = 0; list != null && i < list.length(); i++) {
                results.add(new ItemResult(promo, AdInfo.fromJson(list.getJSONObject(i))));
            }
        } catch (Exception e) {
            // Nothing is retried; the page keeps its empty carousel and rows.
            UiThread.post(() -> ToastHelper.show(this, StringResources.Messages.networkErrorTip));
            return;
        }
        UiThread.post(() -> show(banners, results));
    }

    private void show(ArrayList<CarouselView.BannerItem> banners, ArrayList<ItemResult> results) {
        // The load may finish after the screen is gone, so a destroyed activity drops the results
        // instead of touching its views.
        if (isDestroyed()) return;
        carousel.setBanners(banners, 0, 0);
        items.addAll(results);
        for (ItemResult item : results) rows.addView(row(item));
    }

    private View row(ItemResult item) {
        int pad = DisplayUtil.dpToPx(this, 8);
        int size = DisplayUtil.dpToPx(this, 48);
        LinearLayout row = new LinearLayout(this);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        NetImageView icon = new NetImageView(this);
        row.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(this);
        name.setPadding(pad, 0, 0, 0);
        name.setTextSize(16);
        row.addView(name);
        // A row is either a package or an ad; an item with neither, or an ad without its
        // bannerSource, gets a bare row with an empty icon and name and no click handler.
        if (item.packageItem != null) {
            EmojiPackage pack = item.packageItem.pack;
            icon.loadImage(pack.cover, -1, -1, null);
            name.setText(pack.name);
            row.setOnClickListener(v -> DTStorePackageDetailActivity.open(this, pack));
        } else if (item.adSource != null && item.bannerSource != null) {
            name.setText(item.bannerSource.name);
            icon.loadImage(item.bannerSource.imageUrl, -1, -1, new DTOutcomeListener() {
                @Override
                public void onSuccess() {
                    // The show is reported only when the image loads; a failed image reports
                    // nothing.
                    AdReporter.onAdShow(AdSlot.Type.STORE_LIST, item.adSource, item.bannerSource);
                }

                @Override
                public void onFailure(int code, String message) {
                }
            });
            row.setOnClickListener(v -> AdReporter.onAdClick(this, AdSlot.Type.STORE_LIST, item.adSource, item.bannerSource));
        }
        return row;
    }
}
