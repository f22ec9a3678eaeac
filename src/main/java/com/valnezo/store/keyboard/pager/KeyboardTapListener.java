/*
 * Turns taps on an EmojiKeyboardView page into actions. onSingleTapUp reads the page's current
 * section and checks its kinds of content in a fixed order: recommended package, unicode emoji
 * grid, collection, big emoji grid, ad. Only the first non-null kind is handled, and
 * pager.hitIndex maps the tap to a grid cell. The actions are starting a package download,
 * inserting an emoji or a backspace into the edit view through EmojiInputHelper, sending emoji or
 * GIFs through the pager and SdkCore, opening or closing ads, retrying a failed collection load,
 * and reporting analytics events. Long presses are forwarded to the pager, and flings and scrolls
 * return false, unconsumed.
 */
package com.valnezo.store.keyboard.pager;

import android.app.Activity;
import android.graphics.Rect;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.share.GifShareRequest;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.ad.AdClickHandler;
import com.valnezo.sdk.codec.SessionIdGenerator;
import com.valnezo.sdk.util.EmojiAdHolder;
import com.valnezo.store.StoreAnalytics;
import com.valnezo.store.data.EmojiEventSource;
import com.valnezo.store.entity.emoji.collection.EmojiItem;
import com.valnezo.store.entity.emoji.collection.EmojiRecord;
import com.valnezo.store.entity.emoji.collection.GifItem;
import com.valnezo.store.entity.emoji.keyboard.BigEmojiItem;
import com.valnezo.store.keyboard.input.CollectionSettingsWindow;
import com.valnezo.store.keyboard.input.EmojiInputHelper;
import com.valnezo.store.keyboard.model.CollectionItem;
import com.valnezo.store.keyboard.model.CollectionPage;
import com.valnezo.store.keyboard.model.EmojiSection;
import com.valnezo.store.widget.DTStoreEditView;
import com.melink.baseframe.utils.NetworkUtils;
import com.melink.bqmmsdk.download.PackageDownloader;
import com.melink.bqmmsdk.resourceutil.StringResources;
import com.melink.bqmmsdk.stat.api.events.EventType;
import com.melink.bqmmsdk.ui.ToastHelper;
import com.melink.sop.api.models.open.forms.BQMMEventParam;

class KeyboardTapListener implements GestureDetector.OnGestureListener {

    final EmojiKeyboardView pager;

    final Activity activity;
    KeyboardTapListener(EmojiKeyboardView pager, Activity activity) {
        this.pager = pager;
        this.activity = activity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        pager.handleLongPress(e.getX(), e.getY());
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent down, MotionEvent move, float dx, float dy) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        final EmojiSection section = pager.currentSection;
        // A page with no bound section reports the tap as unhandled.
        if (section == null) {
            return false;
        }

        int x, y, index;
        if (section.recommendPackage != null) {
            // While the progress view is disabled, taps on the recommendation page are ignored and
            // reported unhandled.
            if (!pager.recommendItem.progressBar.isEnabled()) {
                return false;
            }

            x = Math.round(e.getX());
            y = Math.round(e.getY());
            // Only a tap inside the progress view acts. Any other tap on this page is still
            // consumed by the return below.
            if (pager.recommendItem.hitTestProgress(x, y)) {
                // The bar is set to 0 before the busy and network checks, so it leaves the idle
                // state even when no download starts.
                pager.recommendItem.progressBar.setProgress(0f);
                // The busy check comes before the network check. The download and its analytics
                // event, carrying the package id and recommendIndex, happen only when neither
                // check fails.
                if (ToastHelper.isBusy()) {
                    ToastHelper.show(pager.getContext(), StringResources.Messages.downloadBusyTip);
                } else if (!NetworkUtils.isNetworkAvailable(pager.getContext())) {
                    ToastHelper.show(pager.getContext(), StringResources.Messages.networkErrorTip);
                } else {
                    PackageDownloader.getInstance().download(section.recommendPackage);
                    BQMMEventParam analyticsEvent = new BQMMEventParam();
                    analyticsEvent.setPackageId(section.recommendPackage.id);
                    analyticsEvent.setIndex(section.recommendIndex);
                    StoreAnalytics.trackEvent(EventType.downloadRecommendPackage.toString(), analyticsEvent);
                }
            }
            return true;

        } else if (section.unicodeEmojis != null) {
            // The unicode grid is 7 columns by 3 rows, 21 cells. A cell inside the array inserts
            // that emoji, and otherwise cell 20 acts as backspace. Example: with 20 emojis, cells
            // 0 to 19 insert and cell 20 deletes. With 21 or more emojis, cell 20 inserts.
            index = pager.hitIndex(e.getX(), e.getY(), 7, 3);
            if (index < section.unicodeEmojis.length) {
                SpannableString emoji = section.unicodeEmojis[index];
                EmojiInputHelper emojiInputHelper = EmojiInputHelper.from(activity);
                if (emojiInputHelper != null) {
                    // The emoji is inserted only when the activity has an EmojiInputHelper, but
                    // the analytics event below is sent either way.
                    emojiInputHelper.withEditView(editView -> insertEmoji(emoji, editView));
                }
                BQMMEventParam analyticsEvent = new BQMMEventParam();
                analyticsEvent.setUnicodeString(emoji.toString());
                StoreAnalytics.trackEvent(EventType.clickUnicodeEmojiOnKeyboard.toString(), analyticsEvent);
            } else if (index == 20) {
                EmojiInputHelper emojiInputHelper = EmojiInputHelper.from(activity);
                if (emojiInputHelper != null) {
                    // Backspace is simulated by dispatching a KEYCODE_DEL key-down, flagged as
                    // coming from a soft keyboard, to the edit view.
                    emojiInputHelper.withEditView(editView -> sendBackspace(editView));
                }
            }
            return true;

        } else if (section.collection != null) {
            x = Math.round(e.getX());
            y = Math.round(e.getY());
            // The collection grid is 4 columns by 2 rows. The index is computed from the rounded
            // point before the load status is checked.
            index = pager.hitIndex(x, y, 4, 2);
            // content holds either a status marker or a CollectionItem array. FAILED only reacts
            // to the retry button, INITIALIZING ignores taps, and any other value is cast to
            // CollectionItem[].
            if (section.collection.content == CollectionPage.CollectionStatus.FAILED) {
                Rect hitRect = new Rect();
                pager.retryView.getHitRect(hitRect);
                // Same two-step translation as DownloadItemView.hitTestProgress: the point is
                // moved into retryView's space before testing the button's rect.
                x -= hitRect.left;
                y -= hitRect.top;
                pager.retryView.retryButton.getHitRect(hitRect);
                if (hitRect.contains(x, y)) {
                    // A hit on the retry button goes through StoreAnalytics.loadCollection, whose
                    // callback hands the source to retryAfterDelay.
                    StoreAnalytics.loadCollection(source -> retryAfterDelay(source));
                }
            } else if (section.collection.content != CollectionPage.CollectionStatus.INITIALIZING) {
                CollectionItem[] collectionItems = (CollectionItem[]) section.collection.content;
                if (index < collectionItems.length) {
                    CollectionItem item = collectionItems[index];
                    if (item != null) {
                        // The tapped cell is highlighted before any action, including the settings
                        // button.
                        pager.cellHighlight.select(index);

                        if (item.isSettingButton) {
                            StoreAnalytics.trackEvent(EventType.clickSettingButtonOnCollectionKeyboard.toString());
                            SdkCore.showWindow(new CollectionSettingsWindow(activity));
                        } else {
                            EmojiRecord record = item.record;
                            if (record != null) {
                                // The record's type string picks the action. "emoji" is sent
                                // through pager.sendEmoji with a millisecond-timestamp session id,
                                // and "gif" is sent as a GifShareRequest through SdkCore.sendGif.
                                // Any other type or a null record only gets the highlight.
                                if (TextUtils.equals(record.type, "emoji")) {
                                    try {
                                        EmojiItem emojiItem = (EmojiItem) record.data;
                                        final String sessionId = String.valueOf(System.currentTimeMillis());
                                        pager.sendEmoji(sessionId, emojiItem.emojiId, emojiItem.code, emojiItem.packageId, emojiItem.name);
                                    } catch (Exception toSwallow) {
                                        toSwallow.printStackTrace();
                                    }
                                } else if (TextUtils.equals(record.type, "gif")) {
                                    try {
                                        GifItem gifItem = (GifItem) record.data;
                                        GifShareRequest request = new GifShareRequest();
                                        // The same generated session id goes into the share
                                        // request and the analytics event, which ties the send to
                                        // its click event.
                                        String sessionId = SessionIdGenerator.generate(false, null);
                                        request.setSessionId(sessionId);
                                        request.setId(gifItem.id);
                                        request.setText(gifItem.text);
                                        request.setThumbnailUrl(gifItem.thumbnailUrl);
                                        request.setWidth(gifItem.width);
                                        request.setGifUrl(gifItem.gifUrl);
                                        request.setHeight(gifItem.height);
                                        request.setFileSize(gifItem.fileSize);
                                        request.setMainUrl(gifItem.mainUrl);
                                        request.setTag(gifItem.tag);
                                        // Animated is true only when animatedFlag is exactly "1".
                                        // A null or any other string gives false.
                                        request.setAnimated(TextUtils.equals(gifItem.animatedFlag, "1"));
                                        SdkCore.sendGif(false, null, -1, -1, request);

                                        BQMMEventParam analyticsEvent = new BQMMEventParam();
                                        analyticsEvent.setGifId(gifItem.id);
                                        analyticsEvent.setSessionId(sessionId);
                                        StoreAnalytics.trackEvent(EventType.clickGifOnCollectionKeyboard.toString(), analyticsEvent);
                                    } catch (Exception toSwallow) {
                                        toSwallow.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return true;

        } else if (section.bigEmojis != null) {
            // Big emoji use the same 4 by 2 grid as the collection.
            index = pager.hitIndex(e.getX(), e.getY(), 4, 2);
            if (index < section.bigEmojis.length) {
                BigEmojiItem item = section.bigEmojis[index];
                if (item != null) {
                    pager.cellHighlight.select(index);
                    // If the ad cache holds an ad for this emoji's code and that ad has a click
                    // URL, the tap opens the ad instead of sending the emoji, and no big-emoji
                    // click event is sent.
                    if (pager.adCache != null) {
                        EmojiAdHolder adHolder = pager.adCache.get(item.code);
                        if (adHolder != null && adHolder.ad.clickUrl != null) {
                            AdClickHandler.onAdClick((Activity) pager.getContext(), adHolder.ad.clickUrl, adHolder.ad.id, "emoji_adclick", null, adHolder.adContext());
                            return true;
                        }
                    }

                    // The millisecond-timestamp session id is shared by the send and the analytics
                    // event.
                    final String sessionId = String.valueOf(System.currentTimeMillis());
                    pager.sendEmoji(sessionId, item.emojiId, item.code, item.packageId, item.name);

                    BQMMEventParam analyticsEvent = new BQMMEventParam();
                    analyticsEvent.setPackageId(item.packageId);
                    analyticsEvent.setEmojiId(item.emojiId);
                    analyticsEvent.setSessionId(sessionId);
                    StoreAnalytics.trackEvent(EventType.clickBigEmojiOnKeyboard.toString(), analyticsEvent);
                }
            }
            return true;

        } else if (section.adData != null && section.adSection != null) {
            x = Math.round(e.getX());
            y = Math.round(e.getY());
            Rect hitRect = new Rect();
            // Unlike the retry button, the close button's rect is compared with the tap point
            // directly, without translation.
            pager.adPanel.closeButton.getHitRect(hitRect);

            if (hitRect.contains(x, y)) {
                // A close tap acts only when adIndex is non-negative. It first reports a "close"
                // event when the SDK ad has info, then calls onAdClosed with the section and
                // index. With a negative index the close tap does nothing but is consumed.
                if (section.adIndex >= 0) {
                    // 关闭广告
                    if (section.adData.sdkAd != null && section.adData.sdkAd.info != null) {
                        SdkCore.reportAdEvent(section.adData.sdkAd.info.id, "close", section.adSection.name, null, pager.adContext);
                    }
                    pager.sectionListener.onAdClosed(section.adSection, section.adIndex);
                }
            } else if (pager.adContext != null && section.adData.sdkAd != null && section.adData.sdkAd.info != null && section.adData.sdkAd.info.clickUrl != null) {
                // 打开 SDK 广告
                AdInfo adInfo = section.adData.sdkAd.info;
                // An SDK ad click needs the pager's adContext, the ad info and a click URL. The
                // event label is the ad section name plus "_adclick". Otherwise a custom ad opens
                // only when both customAd and customAdExtra are present.
                AdClickHandler.onAdClick((Activity) pager.getContext(), adInfo.clickUrl, adInfo.id, section.adSection.name + "_adclick", null, pager.adContext);
            } else if (section.adData.customAd != null && section.adData.customAdExtra != null) {
                // 打开自定义广告
                SdkCore.openCustomAd((Activity) pager.getContext(), section.adPayload, section.adData.customAd, section.adData.customAdExtra);
            }
            return true;
        }

        // A section with none of the handled kinds of content reports the tap unhandled.
        return false;
    }

    private static void insertEmoji(SpannableString emoji, DTStoreEditView editView) {
        editView.addEmoji(emoji);
    }

    private static void sendBackspace(DTStoreEditView editView) {
        KeyEvent event = new KeyEvent(0,0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0,0,0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        editView.dispatchKeyEvent(event);
    }

    /**
     * The reload of the given source is delayed 1000 ms on the UI handler, while onRetry runs at
     * once with the pager's pendingSource rather than the source passed in.
     */
    private void retryAfterDelay(EmojiEventSource source) {
        UiThread.handler.postDelayed(() -> source.reload(), 1000);
        pager.sectionListener.onRetry(pager.pendingSource);
    }
}
