package com.valnezo.store.keyboard.model;

import android.text.SpannableString;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.store.entity.emoji.keyboard.BigEmojiItem;
import com.melink.bqmmsdk.bean.EmojiPackage;

/**
 * One keyboard page: exactly one of a recommended package, unicode emoji, a collection page, a
 * package's stickers or an ad.
 */
public class EmojiSection {
    public enum SectionAction {
        RECOMMEND, UNICODE_EMOJI, COLLECTION
    }

    /** Where an ad sits: its slot name and the section that drops it when closed. */
    public static class AdSection {
        public final String name;
        /**
         * Handed back to the controller, together with adIndex, when the ad is closed.
         */
        public final SectionAction action;

        public AdSection(String name, SectionAction action) {
            this.name = name;
            this.action = action;
        }
    }

    public static class SdkAd {
        public final AdInfo info;

        public SdkAd(AdInfo info) {
            this.info = info;
        }
    }

    public static class AdData {
        /**
         * The keyboard page draws an ad only when sdkAd is set.
         */
        public SdkAd sdkAd;
        public AdInfo customAd;
        public String customAdExtra;
    }

    /**
     * The first non-null field, in this order, decides what the page draws: recommendPackage,
     * unicodeEmojis, collection, bigEmojis, adData.
     */
    public EmojiPackage recommendPackage;
    public int recommendIndex;
    public SpannableString[] unicodeEmojis;
    public CollectionPage collection;
    public BigEmojiItem[] bigEmojis;
    public AdData adData;
    public AdSection adSection;
    /** The ad's slot position in its section; negative when it cannot be closed. */
    public int adIndex = -1;
    public String adPayload;
}
