/*
 * String names for the events this module passes between native code and React Native. Each
 * "…_Event" constant has a plain partner without the suffix. For the sticker and GIF pairs,
 * EmotionManager uses the suffixed name as the native event key and the plain name as the JS
 * registration name. The fields are public, static and not final, so any code can reassign them,
 * and readers see the current value when they run.
 */
package com.daltario.lbjy.emotion;

public class EmotionEvents {
    public static String showGiftPanel = "onShowGiftPanel";
    public static String hideGiftPanel = "onHideGiftPanel";
    public static String sendLocation = "onSendLocation";
    public static String editTextFocus = "onEditTextFocus";
    public static String gifLongPress = "onGifLongPress";
    public static String focus = "onFocus";
    /**
     * The suffixed names are the keys passed to receiveEvent and used in the exported event map;
     * renaming one on the native side without the other stops delivery to JS.
     */
    public static String changeTextEvent = "onChangeText_Event";
    public static String sendStickerEvent = "onSendSticker_Event";
    public static String sendGifEvent = "onSendGif_Event";
    public static String sendSearchGifEvent = "onSendSearchGif_Event";
    public static String emotionKeyboardHideEvent = "onEmotionKeyboardHide_Event";
    public static String emotionKeyboardShowEvent = "onEmotionKeyboardShow_Event";
    public static String sendMessageEvent = "onSendMessage_Event";
    public static String sendVoiceEvent = "onSendVoice_Event";
    public static String showImageModalEvent = "onShowImageModal_Event";
    public static String showCallModalEvent = "onShowCallModal_Event";
    public static String showGiftPanelEvent = "onShowGiftPanel_Event";
    public static String hideGiftPanelEvent = "onHideGiftPanel_Event";
    public static String sendLocationEvent = "onSendLocation_Event";
    public static String editTextFocusEvent = "onEditTextFocus_Event";
    public static String gifLongPressEvent = "onGifLongPress_Event";

    /**
     * The plain names are the registration names, the prop names JS components use to receive the
     * matching suffixed events.
     */
    public static String changeText = "onChangeText";
    public static String sendSticker = "onSendSticker";
    public static String sendGif = "onSendGif";
    public static String sendSearchGif = "onSendSearchGif";
    public static String emotionKeyboardHide = "onEmotionKeyboardHide";
    public static String emotionKeyboardShow = "onEmotionKeyboardShow";
    public static String sendMessage = "onSendMessage";
    public static String sendVoice = "onSendVoice";
    public static String showImageModal = "onShowImageModal";
    public static String showCallModal = "onShowCallModal";




}
