package com.melink.bqmmsdk.stat.api.events;

/**
 * Names of the tracked keyboard events.
 */
public enum EventType {
    downloadRecommendPackage, clickUnicodeEmojiOnKeyboard, clickSettingButtonOnCollectionKeyboard,
    clickGifOnCollectionKeyboard, clickBigEmojiOnKeyboard, clickShopTab, clickTabAt
}
