/*
 * Builds a native chat input bar for React Native: it inflates a layout with a text box, the store
 * keyboard and action icons, hands the keyboard and text box to the ValnezoStore SDK, and reports
 * user actions to JavaScript as direct events sent to the bar's root view id. Panel state lives in
 * static flags. The show and hide helpers toggle these flags so that opening the emoji keyboard or
 * the gift panel closes the other one and the soft keyboard, and each change swaps an icon between
 * its color and gray drawables. Views are held in static fields set by createViewInstance, so the
 * listeners and the methods callable from JavaScript act on the most recently created bar and need
 * one to exist. The class also answers sticker and GIF collection requests through a React
 * callback.
 */
package com.daltario.lbjy.emotion;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnezo.sdk.model.DTImage;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.ValnezoStore;
import com.valnezo.store.visible.callback.CollectionExistsCallback;
import com.valnezo.store.visible.messaging.DTStoreSendMessageListener;
import com.valnezo.store.visible.messaging.DTStoreSticker;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.daltario.lbjy.R;
import com.daltario.lbjy.util.AppLog;
import com.daltario.lbjy.util.DensityUtil;

import java.util.Map;

/**
 * Registered with React Native under the name returned by getName. It is its own click listener
 * for the voice, image, call, gift and location icons, and onClick routes those taps by view id.
 */
public class ConversationBottomView extends SimpleViewManager<LinearLayout> implements View.OnClickListener {
    private static String TAG = "ConversationBottomView";
    private ReactApplicationContext mContext;
    /**
     * This field is static, so every instance and every anonymous listener share the last created
     * root, and its id is the target of every event sent to JavaScript.
     */
    private static LinearLayout mLinearLayout;
    private static ImageView ivEmoji;
    private static ImageView ivSend;
    private static ImageView ivVoice;
    private static ImageView ivImage;
    private static ImageView ivCall;
    private static ImageView ivGift;
    private static ImageView ivLocation;
    private static DTStoreEditView dtStoreEditView;
    private static DTStoreKeyboard dtStoreKeyboard;
    public static boolean isShowCallModal = false;
    public static boolean isShowVoiceModal = false;
    public static boolean isShowImageModal = false;
    /**
     * Set by showGiftPanel and cleared by hideGiftPanel. hideGiftPanel only sends its event while
     * this is true, so repeated hides send nothing.
     */
    public static boolean isShowGiftPanel = false;
    /**
     * Toggled by showEmojiKeyboard and hideEmojiKeyboard. The emoji icon's tap handler reads it to
     * choose between showing and hiding.
     */
    public static boolean isEmojiKeyboardShow = false;
    /**
     * The last line count seen by the text watcher, starting at 1 for an empty box. A height event
     * is only sent when the current count differs from it.
     */
    private static int lineNum = 1;
    /**
     * The pixel baseline for the next height comparison. It starts at the edit view's minimum
     * height, rises to the new height when the box grows, and falls back to the minimum when the
     * box shrinks or keeps its size.
     */
    private static int editHeight;

    /**
     * The application context is kept so the class can reach the JavaScript event emitter and the
     * current activity.
     */
    public ConversationBottomView(ReactApplicationContext mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public String getName() {
        return "ConversationBottomViewManager";
    }

    @NonNull
    @Override
    protected LinearLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
        // 每次 requestLayout 后强制重新测量并布局
        mLinearLayout = new LinearLayout(reactContext) {
            @Override
            public void requestLayout() {
                // The manual pass is posted, so it runs after this call returns. It is skipped
                // while the view has zero width or height, which is the case before its first
                // layout.
                super.requestLayout();

                post(new Runnable() {
                    @Override
                    public void run() {
                        if (getWidth() > 0 && getHeight() > 0) {
                            // EXACTLY specs reuse the current size, so the children are measured
                            // and laid out again within the bounds already assigned, and the bar
                            // itself is not resized.
                            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                                    getWidth(), MeasureSpec.EXACTLY);
                            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                                    getHeight(), MeasureSpec.EXACTLY);
                            measure(widthMeasureSpec, heightMeasureSpec);
                            layout(getLeft(), getTop(), getRight(), getBottom());
                        }
                    }
                });

            }
        };

        // The bar spans the full width, and its height wraps the inflated content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(layoutParams);

        // Inflated from the current activity, so an activity must be attached when the view is
        // created. With a null root, the XML root's layout params are not applied, and addView
        // gives it default params.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(reactContext.getCurrentActivity()).inflate(R.layout.layout_bottom_view, null);
        ivEmoji = relativeLayout.findViewById(R.id.iv_emoji);
        ivSend = relativeLayout.findViewById(R.id.iv_send);
        dtStoreKeyboard = relativeLayout.findViewById(R.id.dt_keyboard);
        dtStoreEditView = relativeLayout.findViewById(R.id.dt_editView);
        ivVoice = relativeLayout.findViewById(R.id.iv_voice);
        ivImage = relativeLayout.findViewById(R.id.iv_image);
        ivCall = relativeLayout.findViewById(R.id.iv_call);
        ivGift = relativeLayout.findViewById(R.id.iv_gift);
        ivLocation = relativeLayout.findViewById(R.id.iv_location);
        RelativeLayout rlEditContainer = relativeLayout.findViewById(R.id.rl_edit_container);

        // The SDK receives this keyboard and edit view, so items picked on the keyboard work with
        // this text box. Its search popup is anchored above the edit container.
        ValnezoStore.setKeyboard(dtStoreKeyboard);
        ValnezoStore.setEditText(dtStoreEditView);
        ValnezoStore.setupSearchPopupAboveView(rlEditContainer, dtStoreEditView);

        mLinearLayout.addView(relativeLayout);

        ivVoice.setOnClickListener(this);
        ivImage.setOnClickListener(this);
        ivCall.setOnClickListener(this);
        ivGift.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        // Read before any text is entered, so it is the starting baseline for height changes.
        editHeight = dtStoreEditView.getMinHeight();

        ivEmoji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.info(TAG, "ivEmoji");
                // A tap while the keyboard is shown hides it with the "slow" type. Otherwise the
                // tap shows it, which also closes the soft keyboard and the gift panel.
                if (isEmojiKeyboardShow) {
                    hideEmojiKeyboard("slow");
                } else {
                    showEmojiKeyboard();
                }
            }
        });

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.info(TAG, "ivSend");
                // The trimmed text decides. Whitespace-only input such as "   " has length 0 and
                // sends nothing; otherwise the trimmed text is sent as "content".
                int textLength = dtStoreEditView.getText().toString().trim().length();
                if (textLength > 0) {
                    WritableMap event = Arguments.createMap();
                    event.putString("content", dtStoreEditView.getText().toString().trim());
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.sendMessageEvent, event);
                    // Clearing the text fires the text watcher, which also grays the icon and may
                    // send a height change.
                    dtStoreEditView.setText(null);
                    ivSend.setImageResource(R.drawable.icon_send_gray);
                }
            }
        });

        dtStoreEditView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the box closes both panels, and "fast" is passed to JavaScript in the
                // emoji hide event. Returning false lets the edit view handle the touch as usual.
                hideEmojiKeyboard("fast");
                hideGiftPanel();
                return false;
            }
        });

        dtStoreEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLog.info(TAG, "beforeTextChanged==height---->" + dtStoreEditView.getHeight());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLog.info(TAG, "onTextChanged=" + s.toString());

                int lineHeight = dtStoreEditView.getLineHeight();
                int lineCount = dtStoreEditView.getLineCount();

                AppLog.info(TAG, "lineHeight=" + lineHeight);
                AppLog.info(TAG, "lineNum========" + lineNum);
                // The line count is read during the change; the height once the box is laid out
                // again, in a task posted after the layout the change requested.
                if (lineCount != lineNum) {
                    lineNum = lineCount;
                    AppLog.info(TAG, "lineNum=" + lineNum);

                    dtStoreEditView.post(new Runnable() {
                        @Override
                        public void run() {
                            int height = dtStoreEditView.getHeight();
                            AppLog.info(TAG, "height=" + height);
                            AppLog.info(TAG, "editHeight=" + editHeight);

                            WritableMap event = Arguments.createMap();
                            // direction is true when the box is taller than the baseline, and
                            // variable is the absolute difference in pixels. For example, with a
                            // baseline of 120 and a new height of 170, the event is true/50 and
                            // 170 becomes the baseline. Shrinking back to 120 then sends false/50
                            // and resets the baseline to the minimum height.
                            event.putBoolean("direction", height > editHeight);
                            event.putInt("variable", Math.abs(height - editHeight));

                            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.changeTextEvent, event);

                            if (height > editHeight) {
                                editHeight = height;
                            } else {
                                editHeight = dtStoreEditView.getMinHeight();
                            }
                        }
                    });
                }
                AppLog.info(TAG, "lineCount=" + lineCount);
                // The icon follows the untrimmed text, so spaces alone color it even though a send
                // ignores them.
                if (s.toString().length() > 0) {
                    ivSend.setImageResource(R.drawable.icon_send_color);
                } else {
                    ivSend.setImageResource(R.drawable.icon_send_gray);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                int height = dtStoreEditView.getHeight();
                AppLog.info(TAG, "afterTextChanged= height" + height);
            }
        });


        // Stickers and GIFs picked on the SDK keyboard are forwarded to JavaScript, each with its
        // own event name.
        ValnezoStore.setSendMessageListener(new DTStoreSendMessageListener() {
            @Override
            public void onSendSticker(DTStoreSticker sticker) {
                WritableMap event = Arguments.createMap();
                event.putString("code", sticker.code);
                event.putString("text", sticker.text);
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.sendStickerEvent, event);
            }

            @Override
            public void onSendDTImage(DTImage image) {
                WritableMap event = Arguments.createMap();
                event.putString("image", image.getImage());
                event.putString("text", image.getText());
                event.putString("id", image.getId());
                event.putInt("width", image.getWidth());
                event.putInt("height", image.getHeight());

                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.sendGifEvent, event);
                // After a GIF is sent the text box is cleared. A sticker send leaves the text as
                // it is.
                dtStoreEditView.setText(null);
            }
        });

        return mLinearLayout;
    }

    /**
     * 显示礼物面板
     */
    private void showGiftPanel() {
        // The soft keyboard and the emoji panel are closed before the flag is set, so JavaScript
        // receives any emoji hide event before the gift show event.
        hideSoftInput(dtStoreEditView);
        hideEmojiKeyboard("slow");
        isShowGiftPanel = true;
        ivGift.setImageResource(R.drawable.icon_gift_color);
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.showGiftPanelEvent, Arguments.createMap());
    }

    /**
     * 隐藏礼物面板
     */
    private void hideGiftPanel() {
        // Guarded by the flag, so calls while the panel is closed send nothing. The edit view's
        // touch listener relies on this, since it calls this method on every touch.
        if (isShowGiftPanel) {
            isShowGiftPanel = false;
            ivGift.setImageResource(R.drawable.icon_gift_gray);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.hideGiftPanelEvent, Arguments.createMap());
        }
    }

    /**
     * 显示表情面板
     */
    private void showEmojiKeyboard() {
        // The soft keyboard and the gift panel are closed first, so JavaScript receives any gift
        // hide event before the emoji show event.
        hideSoftInput(dtStoreEditView);
        hideGiftPanel();
        isEmojiKeyboardShow = true;
        ivEmoji.setImageResource(R.drawable.icon_emoji_color);
        mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.emotionKeyboardShowEvent, Arguments.createMap());
    }

    /**
     * 隐藏表情面板
     *
     * @param hideType 隐藏类型，快速 fast， 慢速 slow
     */
    private void hideEmojiKeyboard(String hideType) {
        // hideType is passed to JavaScript unchanged. Callers use "fast" for a touch on the edit
        // view and "slow" everywhere else.
        if (isEmojiKeyboardShow) {
            WritableMap event = Arguments.createMap();
            event.putString("hideType", hideType);
            mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.emotionKeyboardHideEvent, event);
            isEmojiKeyboardShow = false;
            ivEmoji.setImageResource(R.drawable.icon_emoji_gray);
        }
    }


    private LinearLayout generateEditView() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    private int getWH(float value) {
        return DensityUtil.dpToPx(mContext, value);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Every event this class sends through receiveEvent needs an entry here, so React Native
        // can route it to the JavaScript prop named by registrationName.
        MapBuilder.Builder builder = MapBuilder.builder();
        builder.put(EmotionEvents.emotionKeyboardHideEvent, MapBuilder.of("registrationName", EmotionEvents.emotionKeyboardHide));
        builder.put(EmotionEvents.emotionKeyboardShowEvent, MapBuilder.of("registrationName", EmotionEvents.emotionKeyboardShow));
        builder.put(EmotionEvents.sendStickerEvent, MapBuilder.of("registrationName", EmotionEvents.sendSticker));
        builder.put(EmotionEvents.sendGifEvent, MapBuilder.of("registrationName", EmotionEvents.sendGif));
        builder.put(EmotionEvents.sendMessageEvent, MapBuilder.of("registrationName", EmotionEvents.sendMessage));
        builder.put(EmotionEvents.changeTextEvent, MapBuilder.of("registrationName", EmotionEvents.changeText));
        builder.put(EmotionEvents.sendVoiceEvent, MapBuilder.of("registrationName", EmotionEvents.sendVoice));
        builder.put(EmotionEvents.showImageModalEvent, MapBuilder.of("registrationName", EmotionEvents.showImageModal));
        builder.put(EmotionEvents.showCallModalEvent, MapBuilder.of("registrationName", EmotionEvents.showCallModal));
        builder.put(EmotionEvents.showGiftPanelEvent, MapBuilder.of("registrationName", EmotionEvents.showGiftPanel));
        builder.put(EmotionEvents.hideGiftPanelEvent, MapBuilder.of("registrationName", EmotionEvents.hideGiftPanel));
        builder.put(EmotionEvents.sendLocationEvent, MapBuilder.of("registrationName", EmotionEvents.sendLocation));
        builder.put(EmotionEvents.editTextFocusEvent, MapBuilder.of("registrationName", EmotionEvents.editTextFocus));
        return builder.build();
    }

    /**
     * 隐藏软键盘
     *
     * @param view EditView
     */
    private void hideSoftInput(View view) {
        // Needs a current activity. Flags of 0 pass no extra hide options.
        InputMethodManager imm = (InputMethodManager) this.mContext.getCurrentActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_voice:
                // The voice event is only sent while isShowVoiceModal is false. The icon stays
                // colored until JavaScript calls restoreRecordButton.
                if (!isShowVoiceModal) {
                    ivVoice.setImageResource(R.drawable.icon_voice_color);
                    mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.sendVoiceEvent, Arguments.createMap());
                }

                break;
            case R.id.iv_image:
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.showImageModalEvent, Arguments.createMap());
                break;
            case R.id.iv_call:
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.showCallModalEvent, Arguments.createMap());
                break;
            case R.id.iv_gift:
                // The gift icon toggles the panel, using the same flag that hideGiftPanel checks.
                if (isShowGiftPanel) {
                    hideGiftPanel();
                } else {
                    showGiftPanel();
                }
                break;
            case R.id.iv_location:
                // The soft keyboard is closed before JavaScript is asked for a location. The emoji
                // and gift panels are left as they are.
                hideSoftInput(dtStoreEditView);
                mContext.getJSModule(RCTEventEmitter.class).receiveEvent(mLinearLayout.getId(), EmotionEvents.sendLocationEvent, Arguments.createMap());
                break;
            default:

                break;
        }
    }


    @ReactProp(name = "userId")
    public void setUserInfo(LinearLayout layout, String userId) {
        AppLog.info(TAG, "userId=" + userId);

        ValnezoStore.setUserInfo(userId, "", null, "", "", "", null);
    }

    /**
     * Callable from JavaScript. It returns the voice icon to gray, undoing the colored state set
     * in onClick.
     */
    @ReactMethod
    public void restoreRecordButton() {
        // This runs on the UI thread because it changes the view.
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivVoice.setImageResource(R.drawable.icon_voice_gray);
            }
        });
    }

    @ReactMethod
    public void hideBottomPanel() {
        // Closes the soft keyboard if an edit view exists, then the gift panel, then the emoji
        // panel. Each hide sends its event only if that panel was open.
        mContext.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dtStoreEditView != null) {
                    hideSoftInput(dtStoreEditView);
                }
                hideGiftPanel();
                hideEmojiKeyboard("slow");
            }
        });
    }

    /**
     * Answers JavaScript with the string "Yes" or "No" from the SDK lookup, or "unKnown" on
     * failure. The error code and message are dropped.
     */
    @ReactMethod
    public void hasCollectSticker(String dtCode, final Callback callback) {
        ValnezoStore.collectionHasSticker(dtCode, new CollectionExistsCallback() {
            @Override
            public void onSuccess(boolean isExists) {
                if (isExists) {
                    callback.invoke("Yes");
                } else {
                    callback.invoke("No");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.invoke("unKnown");
            }
        });
    }

    /**
     * The callback receives true on success and false on any failure. The failure code and message
     * are not passed on.
     */
    @ReactMethod
    public void collectSticker(String dtCode, final Callback callback) {
        ValnezoStore.collectSticker(dtCode, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.invoke(false);
            }
        });
    }

    /**
     * Same contract as collectSticker: true on success, false on failure.
     */
    @ReactMethod
    public void removeCollectSticker(String dtCode, final Callback callback) {
        ValnezoStore.removeCollectedSticker(dtCode, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.invoke(false);
            }
        });
    }

    /**
     * Same string answers as hasCollectSticker, but for GIFs.
     */
    @ReactMethod
    public void hasCollectGif(String dtCode, final Callback callback) {
        ValnezoStore.collectionHasGif(dtCode, new CollectionExistsCallback() {
            @Override
            public void onSuccess(boolean isExists) {
                if (isExists) {
                    callback.invoke("Yes");
                } else {
                    callback.invoke("No");
                }
            }

            @Override
            public void onFailure(int code, String message) {
                callback.invoke("unKnown");
            }
        });

    }

    /**
     * Same contract as collectSticker, but for GIFs.
     */
    @ReactMethod
    public void collectGif(String dtCode, final Callback callback) {
        ValnezoStore.collectGif(dtCode, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.invoke(false);
            }
        });
    }

    /**
     * Same contract as removeCollectSticker, but for GIFs.
     */
    @ReactMethod
    public void removeCollectGif(String dtCode, final Callback callback) {
        ValnezoStore.removeCollectedGif(dtCode, new DTOutcomeListener() {
            @Override
            public void onSuccess() {
                callback.invoke(true);
            }

            @Override
            public void onFailure(int code, String message) {
                callback.invoke(false);
            }
        });
    }
}
