/*
 * Tests the React Native side of the emoji store: the emotion module, the keyboard, edit, GIF and
 * message view managers, and the conversation bottom bar, each reached through module or mount as
 * JavaScript would reach it. Tests drive the views with clicks, text, touches and prop calls, then
 * compare the events JavaScript received on the view's tag, or the values handed to callbacks.
 * Calls JavaScript would make are run on their own thread with fromJs; their view changes are
 * checked before and after idle, since they reach the views only through the UI thread. Server
 * data and waitFor come from StoreTestBase.
 */
package com.daltario.lbjy.emotion;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltario.lbjy.R;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.valnezo.sdk.SdkCore;
import com.valnezo.sdk.constant.DTGender;
import com.valnezo.sdk.widget.DTImageView;
import com.valnezo.store.StoreTestBase;
import com.valnezo.store.widget.DTStoreEditView;
import com.valnezo.store.widget.DTStoreKeyboard;
import com.valnezo.store.widget.DTStoreMessageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.valnezo.store.keyboard.pager.KeyboardDriver.cells;
import static com.valnezo.store.keyboard.pager.KeyboardDriver.tapCell;
import static com.valnezo.store.keyboard.pager.KeyboardDriver.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmotionTest extends StoreTestBase {
    private final List<Object> answers = new ArrayList<>();
    /**
     * Keeps the first argument of each callback answer, in arrival order.
     */
    private final Callback answer = args -> answers.add(args[0]);

    /** The events JavaScript received on the view's tag, as name: map. */
    private List<String> events(View view) {
        List<String> events = new ArrayList<>();
        // js idles the main looper first, so posted events are included.
        for (Object[] args : js("receiveEvent")) {
            // args[0] is the target tag, args[1] the event name and args[2] its map, giving lines
            // such as "onSendMessage_Event: {content=hi}".
            if ((int) args[0] == view.getId()) events.add(args[1] + ": " + ((ReadableMap) args[2]).toHashMap());
        }
        return events;
    }

    private static int icon(View view) {
        // The resource id the icon's drawable was made from, so icons compare with R.drawable
        // values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void moduleSetsTheUserLoadsTheStoreAndDestroysIt() {
        EmotionModule emotion = module("EmotionModule");
        // Gender 2 maps to DTGender.FEMALE; the manager test shows 1 maps to MALE.
        emotion.setUserInfo("user-1", "User", 2);
        assertEquals(DTGender.FEMALE, SdkCore.gender);
        emotion.valnezoLoad();
        DTStoreKeyboard keyboard = mount("EmotionManager");
        // Waits until the tab bar has at least three sections before destroying.
        waitFor(() -> keyboard.tabBar.sections.size() >= 3);
        emotion.valnezoDestroy();
        assertNull(SdkCore.sendMessageListener);
    }

    /** Loads user-1's store (with the cats package downloaded) after the keyboard is mounted, as a screen's componentDidMount does, then picks a sticker and a GIF in it. */
    private void pickStickerAndGif(DTStoreKeyboard keyboard) {
        // Downloaded before loading, so section 0 of the keyboard is this package.
        download("cats");
        ((EmotionModule) module("EmotionModule")).setUserInfo("user-1", "User", 1);
        ((EmotionModule) module("EmotionModule")).valnezoLoad();
        // Waits for the group tab and a laid-out keyboard, since the taps that follow need real
        // sizes.
        waitFor(() -> keyboard.tabBar.sections.contains(0) && keyboard.getWidth() > 0);
        tapTab(keyboard, 0);
        tapCell(keyboard, 1, 4, 2);
        tapTab(keyboard, -1);
        // The collection page must show four cells before one is tapped.
        waitFor(() -> cells(keyboard) == 4);
        tapCell(keyboard, 2, 4, 2);
        idle();
    }

    private static final String STICKER = "onSendSticker_Event: {code=[cats:2], text=Wave}";

    private String gif() {
        // Built from the server's base URL, so the expected event follows whatever address the
        // server got.
        return "onSendGif_Event: {width=40, image=" + server.getBaseUrl() + "files/img/gif_1.png, text=happy cat, id=gif-1, height=30}";
    }

    @Test
    public void keyboardSendsPickedStickersAndGifsToJavaScriptOnItsTag() {
        DTStoreKeyboard keyboard = mount("EmotionManager");
        pickStickerAndGif(keyboard);
        // Exactly these two events, sticker first, on the keyboard's own tag.
        assertEquals(List.of(STICKER, gif()), events(keyboard));
    }

    @Test
    public void managerUsesItsOwnUserAndBindsTheKeyboardMadeIfAny() throws ReflectiveOperationException {
        EmotionManager manager = module("EmotionManager");
        Field made = EmotionManager.class.getDeclaredField("mKeyboard");
        made.setAccessible(true);
        // The field is static; clearing it makes the first setKeyboard find no keyboard.
        made.set(null, null);
        manager.setUserInfo("user-2", "User", 1);
        assertEquals("user-2", SdkCore.userId);
        assertEquals(DTGender.MALE, SdkCore.gender);
        // Before any keyboard is mounted, so it logs "mKeyboard is null".
        manager.setKeyboard();
        DTStoreKeyboard keyboard = mount("EmotionManager");
        keyboard.inputHelper = null;
        // With a keyboard now mounted, this binds it again and restores the cleared inputHelper.
        manager.setKeyboard();
        assertTrue(keyboard.inputHelper != null);
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmotionManager")) if (item.msg.startsWith("mKeyboard")) log.add(item.msg);
        assertEquals(List.of("mKeyboard is null", "mKeyboard is not null"), log);
    }

    @Test
    public void editViewSendsItsTextAndTheGifPickedFromItsSearch() throws InterruptedException {
        DTStoreEditView edit = mount("EmotionEditView");
        edit.setText("dog");
        // Typing opens a popup of search results; the first child of its content holds one view
        // per result.
        waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        LinearLayout results = (LinearLayout) ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(0);
        assertEquals(1, results.getChildCount());
        results.getChildAt(0).performClick();
        idle();
        EmotionEditView manager = module("EmotionEditView");
        fromJs(manager::clearText);
        // the view changes on the UI thread only
        assertEquals("dog", edit.getText().toString());
        idle();
        assertTrue(edit.requestFocus());
        manager.clearFocus();
        idle();
        // the edit view's focus listener hears it go (out of touch mode, as here, Android then hands it to the first focusable view)
        List<String> focus = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EmotionManager")) if (item.msg.startsWith("hasFocus")) focus.add(item.msg);
        assertEquals(List.of("hasFocus=true", "hasFocus=false"), focus.subList(0, 2));
        // The typed text, then the picked search GIF, then an empty value once clearText has run.
        assertEquals(List.of("onChangeText_Event: {value=dog}",
                "onSendSearchGif_Event: {width=40, image=" + server.getBaseUrl() + "files/img/gif_3.png, text=dog party, id=gif-3, height=30}",
                "onChangeText_Event: {value=}"), events(edit));
    }

    @Test
    public void gifViewLoadsItsImageUnlessTheJsonLacksAKey() {
        ViewManager<DTImageView> manager = module("EmotionGifView");
        DTImageView gif = mount("EmotionGifView");
        // A JSON with image, id, text, width and height loads and records the id.
        manager.setProp(gif, "loadImage", "{\"image\":\"img/gif_1.png\",\"id\":\"gif-1\",\"text\":\"happy cat\",\"width\":40,\"height\":30}");
        waitFor(() -> gif.getDrawable() != null);
        assertEquals("gif-1", gif.imageId);
        DTImageView incomplete = mount("EmotionGifView");
        // Without text, width and height, no id is recorded.
        manager.setProp(incomplete, "loadImage", "{\"image\":\"img/gif_1.png\",\"id\":\"gif-1\"}");
        assertNull(incomplete.imageId);
    }

    @Test
    public void messageViewShowsAStickerByCodeOrAText() throws InterruptedException {
        EmotionMessageView manager = module("EmotionMessageView");
        DTStoreMessageView message = mount("EmotionMessageView");
        manager.setProp(message, "code", "[frogs:1]");
        waitFor(() -> message.sticker.getDrawable() != null);
        // 100 is the sticker's 100 dp default at Robolectric's default density of 1.
        assertEquals(100, message.sticker.getLayoutParams().width);
        assertNull(fromJs(() -> manager.showText("你好")));
        idle();
        assertEquals("你好", message.text.getText().toString());
        assertEquals(View.GONE, message.sticker.getVisibility());
        // showText loads a null image, which leaves the sticker without a drawable.
        assertNull(message.sticker.getDrawable());
        assertNull(fromJs(() -> manager.showSticker("[frogs:2]")));
        waitFor(() -> message.sticker.getDrawable() != null);
        assertEquals(View.VISIBLE, message.sticker.getVisibility());
        assertNull(fromJs(() -> manager.loadImage("img/gif_1.png", "gif-1", 40, 30)));
        idle();
        // loadImage added its image view as the message view's last child.
        DTImageView image = (DTImageView) message.getChildAt(message.getChildCount() - 1);
        waitFor(() -> image.getDrawable() != null);
        assertEquals("gif-1", image.imageId);
        // 75 is 30 scaled by 100 / 40, the 40 by 30 image at the 100-pixel width.
        assertEquals(75, image.getLayoutParams().height);
    }

    private View bar(LinearLayout bar, int id) {
        return bar.findViewById(id);
    }

    @Test
    public void barSendsTrimmedTextAndColoursItsSendIcon() {
        LinearLayout bar = mount("ConversationBottomViewManager");
        DTStoreEditView edit = (DTStoreEditView) bar(bar, R.id.dt_editView);
        View send = bar(bar, R.id.iv_send);
        edit.setText("  hi  ");
        // Non-blank text colours the send icon.
        assertEquals(R.drawable.icon_send_color, icon(send));
        send.performClick();
        assertEquals("", edit.getText().toString());
        // Sending clears the text, and the empty text turns the icon grey.
        assertEquals(R.drawable.icon_send_gray, icon(send));
        edit.setText("   ");
        send.performClick();
        List<String> sent = new ArrayList<>();
        for (String event : events(bar)) if (event.startsWith("onSendMessage_Event")) sent.add(event);
        // Only the trimmed "hi" was sent; whitespace alone sends nothing.
        assertEquals(List.of("onSendMessage_Event: {content=hi}"), sent);
    }

    @Test
    public void barSendsItsKeyboardsStickersAndGifsAndAGifClearsTheText() {
        LinearLayout bar = mount("ConversationBottomViewManager");
        DTStoreEditView edit = (DTStoreEditView) bar(bar, R.id.dt_editView);
        edit.setText("hi");
        DTStoreKeyboard keyboard = (DTStoreKeyboard) bar(bar, R.id.dt_keyboard);
        pickStickerAndGif(keyboard);
        // the keyboard's tab bar shows whole, 44dp
        assertEquals(44, keyboard.tabBar.getHeight());
        // The tab bar ends at the keyboard's bottom edge.
        assertEquals(keyboard.getHeight(), keyboard.tabBar.getBottom());
        List<String> sent = new ArrayList<>();
        for (String event : events(bar)) if (event.startsWith("onSendSticker") || event.startsWith("onSendGif")) sent.add(event);
        assertEquals(List.of(STICKER, gif()), sent);
        // Sending a GIF also cleared the typed "hi".
        assertEquals("", edit.getText().toString());
    }

    @Test
    public void aNewLineCountSendsTheHeightChangeOnceTheBoxHasIt() {
        LinearLayout bar = mount("ConversationBottomViewManager");
        DTStoreEditView edit = (DTStoreEditView) bar(bar, R.id.dt_editView);
        waitFor(() -> edit.getHeight() > 0);
        // The laid-out height of the single empty line.
        int oneLine = edit.getHeight();
        edit.setText("一\n二\n三\n四");
        waitFor(() -> events(bar).size() == 1);
        int fourLines = edit.getHeight();
        edit.setText("一");
        waitFor(() -> events(bar).size() == 2);
        assertTrue(fourLines > oneLine);
        // Growing reports the new height minus the minimum height with direction true; shrinking
        // reports the drop from four lines to one with direction false. A minimum of 40 and
        // heights of 40 and 100 would give 60 both times.
        assertEquals(List.of("onChangeText_Event: {variable=" + (fourLines - edit.getMinHeight()) + ", direction=true}",
                "onChangeText_Event: {variable=" + (fourLines - oneLine) + ", direction=false}"), events(bar));
    }

    @Test
    public void emojiAndGiftButtonsTogglePanelsAndATouchOnTheTextClosesThem() throws InterruptedException {
        LinearLayout bar = mount("ConversationBottomViewManager");
        View emoji = bar(bar, R.id.iv_emoji), gift = bar(bar, R.id.iv_gift);
        // Emoji shows the keyboard; gift then hides it (slow) and shows the gift panel; emoji
        // again swaps back; a touch on the text hides the keyboard (fast).
        emoji.performClick();
        assertEquals(R.drawable.icon_emoji_color, icon(emoji));
        gift.performClick();
        assertEquals(R.drawable.icon_emoji_gray, icon(emoji));
        assertEquals(R.drawable.icon_gift_color, icon(gift));
        emoji.performClick();
        bar(bar, R.id.dt_editView).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(R.drawable.icon_gift_gray, icon(gift));
        gift.performClick();
        // hideBottomPanel from JavaScript closes the open gift panel.
        fromJs(((ConversationBottomView) module("ConversationBottomViewManager"))::hideBottomPanel);
        // the views change on the UI thread only
        assertEquals(R.drawable.icon_gift_color, icon(gift));
        assertEquals(List.of("onEmotionKeyboardShow_Event: {}", "onEmotionKeyboardHide_Event: {hideType=slow}", "onShowGiftPanel_Event: {}",
                "onHideGiftPanel_Event: {}", "onEmotionKeyboardShow_Event: {}", "onEmotionKeyboardHide_Event: {hideType=fast}",
                "onShowGiftPanel_Event: {}", "onHideGiftPanel_Event: {}"), events(bar));
        // events idled the looper, so the panel closing has now reached the icon.
        assertEquals(R.drawable.icon_gift_gray, icon(gift));
    }

    @Test
    public void voiceImageCallAndLocationSendTheirEvents() throws InterruptedException {
        LinearLayout bar = mount("ConversationBottomViewManager");
        View voice = bar(bar, R.id.iv_voice);
        voice.performClick();
        assertEquals(R.drawable.icon_voice_color, icon(voice));
        fromJs(((ConversationBottomView) module("ConversationBottomViewManager"))::restoreRecordButton);
        // restoreRecordButton only takes effect once the UI thread runs it.
        assertEquals(R.drawable.icon_voice_color, icon(voice));
        idle();
        assertEquals(R.drawable.icon_voice_gray, icon(voice));
        bar(bar, R.id.iv_image).performClick();
        bar(bar, R.id.iv_call).performClick();
        bar(bar, R.id.iv_location).performClick();
        // One event per button, in click order.
        assertEquals(List.of("onSendVoice_Event: {}", "onShowImageModal_Event: {}", "onShowCallModal_Event: {}", "onSendLocation_Event: {}"), events(bar));
    }

    @Test
    public void collectionCallsAnswerJavaScript() {
        mount("ConversationBottomViewManager");
        ConversationBottomView manager = module("ConversationBottomViewManager");
        manager.setUserInfo(null, "user-1");
        manager.hasCollectSticker("[dogs:1]", answer);
        manager.hasCollectSticker("[cats:1]", answer);
        manager.collectSticker("[cats:1]", answer);
        manager.removeCollectSticker("[dogs:1]", answer);
        manager.hasCollectGif("gif-1", answer);
        manager.collectGif("gif-3", answer);
        manager.removeCollectGif("gif-1", answer);
        waitFor(() -> answers.size() == 7);
        server.stop();
        manager.hasCollectGif("gif-3", answer);
        manager.collectGif("gif-2", answer);
        waitFor(() -> answers.size() == 9);
        // After the server stops, the GIF check answers "unKnown" and collecting answers false.
        assertEquals(List.of("Yes", "No", true, true, "Yes", true, true, "unKnown", false), answers);
    }
}
