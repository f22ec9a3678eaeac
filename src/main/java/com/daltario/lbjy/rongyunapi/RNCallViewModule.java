/*
 * Renders a React Native view that holds a small video window. The window is a SurfaceView with a
 * bare View laid over it to take touches, and dragging moves or resizes both. The class also
 * listens for wired and Bluetooth headset changes, sends "headsetListener" events to JS and turns
 * Bluetooth SCO audio on or off. A drag runs through three steps. onTouch records the start bounds
 * and uses getDirection to pick the touch zone on ACTION_DOWN. handleDrag then changes the shared
 * ori* rectangle through left/right/top/bottom/center on each move and commits it to layout params
 * on ACTION_UP. The view fields are static, so every instance shares them.
 */
package com.daltario.lbjy.rongyunapi;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

import javax.annotation.Nullable;

public class RNCallViewModule extends ViewGroupManager<FrameLayout>
        implements LifecycleEventListener {
    public static final String RONG_CALL_VIEW = "RNCallViewManager";
    private static final String TAG = "RNCallViewModule";

    public Integer callStatus = 0;

    /**
     * These are captured from the touch view on each ACTION_DOWN and then changed in place by the
     * edge methods, so during and after a drag they hold the current bounds rather than the
     * starting ones.
     */
    private int oriLeft;       //小视频原始左边右边上边下边坐标,用来设置整个小窗口坐标。
    private int oriRight;
    private int oriTop;
    private int oriBottom;
    /**
     * Holds one of the zone codes 17–25, or 0 after ACTION_UP. Zero matches no case in handleDrag,
     * so a move without a new ACTION_DOWN changes no bound.
     */
    private int dragDirection;  //拖动style,中间，上下左右顶角
    private int mRawX;
    private int mRawY;
    private int mStartX;
    private int mStartY;
    private int startX;
    private int startY;
    /**
     * The window may reach 20 px past the left, right and bottom screen edges. The minimum-size
     * checks also subtract 2 * offset, so the smallest width or height is 240 px.
     */
    private int offset = 20; //窗口边缘缝隙
    private boolean canMove = false; //是否能够移动
    private boolean isBeautyEnabled = true; //是否启用美颜
    private boolean listenerOpen = false;
    private int moveCount = 0;
    /**
     * Registered in the constructor for both ACTION_HEADSET_PLUG and Bluetooth headset connection
     * changes, so one onReceive handles both and tells them apart by action.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {//仅用于监听有线线控和蓝牙耳机的监听
        @Override
        public void onReceive(Context context, Intent intent) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // For Bluetooth, the code asks the adapter for the HEADSET profile state instead of
            // reading the intent's extras.
            if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                // Only connected and disconnected are reported, so the connecting and
                // disconnecting states emit nothing.
                int headsetState = adapter.getProfileConnectionState(BluetoothProfile.HEADSET); //这里是2说明连接上耳机
                if (BluetoothProfile.STATE_CONNECTED == headsetState) {
                    // SCO is started only inside this branch. If no JS instance is active, the
                    // event is not sent and the audio route is left unchanged.
                    if (reactApplicationContext != null && reactApplicationContext.hasActiveCatalystInstance()) {
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("headsetListener", true);
                        if (!audioManager.isBluetoothScoOn()) {//没开启蓝牙音频通信的时候,开启
                            audioManager.setBluetoothScoOn(true);
                            audioManager.startBluetoothSco();
                        }
                    }
                } else if (adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
                    if (reactApplicationContext != null) {
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("headsetListener", false);
                        if (audioManager.isBluetoothScoOn()) {
                            audioManager.setBluetoothScoOn(false);
                            audioManager.stopBluetoothSco();
                        }
                    }
                }
            }
            // A wired headset sends "state" 1 when plugged in and 0 when unplugged. A missing
            // extra defaults to 0 and so counts as unplugged. The wired path only emits events and
            // never touches SCO.
            if (intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    if (reactApplicationContext != null && reactApplicationContext.hasActiveCatalystInstance()) {
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("headsetListener", true);
                    }
                } else if (state == 0) {
                    if (reactApplicationContext.hasActiveCatalystInstance() && reactApplicationContext != null) {
                        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("headsetListener", false);
                    }
                }
            }
        }
    };

    private Float beautyWhite = 50f; //美颜的属性
    private Float beautySmooth = 50f;
    private Float beautySharp = 50f;
    private Float cheekThinner = 30f;
    private Float eyeBigger = 30f;
    private String stickerName = "";
    private Integer filterIndex = -1;
    private Integer stickerIndex = -1;
    /**
     * These are the zone codes that getDirection returns and handleDrag switches on. Zero is kept
     * free to mean "no drag in progress".
     */
    private static final int LEFT_TOP = 17;
    private static final int RIGHT_TOP = 18;
    private static final int LEFT_BOTTOM = 19;
    private static final int RIGHT_BOTTOM = 20;
    private static final int TOP = 21;
    private static final int LEFT = 22;
    private static final int BOTTOM = 23;
    private static final int RIGHT = 24;
    private static final int CENTER = 25;

    /**
     * These fields are static, so each createViewInstance call replaces them with its newest
     * views. The drag code always works on the most recently created window.
     */
    public static FrameLayout frameLayout;
    public static SurfaceView surfaceViewLittle;
    public static SurfaceView surfaceViewLarge;
    public static SurfaceView surfaceViewTemp;
    public static View viewLittle;
    /**
     * getScreenWidth and getScreenHeight read this context, so it stays null and those helpers
     * cannot run until the first createViewInstance.
     */
    public static ThemedReactContext themedReactContext;
    private AudioManager audioManager;
    public ReactApplicationContext reactApplicationContext;
    private int disconnectReasonInteger = 0;

    /**
     * The receiver is registered as soon as the module is built, so headset events can reach JS
     * before any view has been created.
     */
    public RNCallViewModule(ReactApplicationContext reactContext) {
        this.reactApplicationContext = reactContext;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        reactContext.registerReceiver(mReceiver, filter);
        audioManager = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
        this.reactApplicationContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        // The JS side finds this view manager by this name.
        return RONG_CALL_VIEW;
    }

    @Override
    public FrameLayout createViewInstance(ThemedReactContext reactContext) {
        RNCallViewModule.themedReactContext = reactContext;
        // Each requestLayout call also measures this layout at its current size with EXACTLY specs
        // and lays it out in place. Child changes, such as the new layout params set at the end of
        // a drag, therefore take effect at once.
        frameLayout = new FrameLayout(reactContext) {
            @Override
            public void requestLayout() {
                super.requestLayout();
                remeasureAndLayout();
            }

            public void remeasureAndLayout() {
                // Before the first layout, width and height are 0, so nothing is remeasured.
                if (getWidth() <= 0 || getHeight() <= 0) {
                    return;
                }
                measure(
                        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(),
                        getLeft() + getWidth(),
                        getTop() + getHeight());
            }
        };
        // The small window, 300x420 at the right and 360 down, with viewLittle over it taking the
        // touches; getScreenWidth() here requires themedReactContext, set just above.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(300, 420);
        // On a 1080 px wide screen, leftMargin is 700, so the 300 px window spans x 700–1000 and
        // leaves 80 px on the right.
        frameLayoutParams.leftMargin = getScreenWidth() - 380;
        frameLayoutParams.topMargin = 360;
        surfaceViewLittle = new SurfaceView(reactContext);
        surfaceViewLittle.setBackgroundColor(Color.DKGRAY);
        viewLittle = new View(reactContext);
        // The touch listener sits on the overlay, not the SurfaceView. Both views are added with
        // the same layout params object, so they start with identical bounds.
        viewLittle.setOnTouchListener(this::onTouch);
        frameLayout.addView(surfaceViewLittle, frameLayoutParams);
        frameLayout.addView(viewLittle, frameLayoutParams);
        // This runs after the params are built and caches the screen size that the clamp methods
        // compare against.
        initScreenW_H();
        return frameLayout;
    }

    /**
     * The size is read once per view creation. left, right, bottom and center use these cached
     * values, not fresh metrics.
     */
    protected void initScreenW_H() {
        screenHeight = getScreenHeight();
        screenWidth = getScreenWidth();
    }

    protected int screenWidth;
    protected int screenHeight;

    /**
     * This always returns true, so the overlay consumes the whole gesture and receives every MOVE
     * and UP after the DOWN.
     */
    public boolean onTouch(View v, MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                oriLeft = v.getLeft();
                oriRight = v.getRight();
                oriTop = v.getTop();
                oriBottom = v.getBottom();
                lastY = (int) event.getRawY();
                lastX = (int) event.getRawX();
                dragDirection = getDirection(v, (int) event.getX(), (int) event.getY());//这个方法在实时变化当中
            }
        }
        handleDrag(v, event, action);
        // dragDirection is reset only after handleDrag has committed the bounds on ACTION_UP, so a
        // later stray move finds no zone.
        if (action == MotionEvent.ACTION_UP) {
            dragDirection = 0;
        }
        return true;
    }

    /**
     * 判断手在view的什么位置，涉及到resize还是move
     */
    protected int getDirection(View v, int x, int y) {
        int left = v.getLeft();
        int right = v.getRight();
        int bottom = v.getBottom();
        int top = v.getTop();
        int d = 40;
        if (x < d && y < d) {
            return LEFT_TOP;
        }
        if (y < d && right - left - x < d) {
            return RIGHT_TOP;
        }
        if (x < d && bottom - top - y < d) {
            return LEFT_BOTTOM;
        }
        if (right - left - x < d && bottom - top - y < d) {
            return RIGHT_BOTTOM;
        }
        if (x < d) {
            return LEFT;
        }
        if (y < d) {
            return TOP;
        }
        if (right - left - x < d) {
            return RIGHT;
        }
        if (bottom - top - y < d) {
            return BOTTOM;
        }
        return CENTER;
    }

    /**
     * These hold the raw screen position of the last handled event. Because they are updated after
     * every move, each move's delta is measured from the previous event, not from the DOWN.
     */
    protected int lastX, lastY;

    protected void handleDrag(View v, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
            }
            break;
            // Writing the final bounds into layout params keeps the window where it was dropped
            // when the parent lays out again. Without params, the view snaps back to the stored
            // bounds.
            case MotionEvent.ACTION_UP: {
                //在这个时候重新设置自己。
                FrameLayout.LayoutParams lp = getNewLayoutParams();
                //lp不为空，说明小窗口使用的是FrameLayout的布局参数。
                if (lp != null) {
                    RNCallViewModule.surfaceViewLittle.setLayoutParams(lp);
                    viewLittle.setLayoutParams(lp);
                } else {
                    v.layout(oriLeft, oriTop, oriRight, oriBottom);//不行的话就回归一下位置吧。
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                // If lastX is 500 and the raw x is 530, disX is 30. A CENTER drag then shifts all
                // four bounds right by 30 before clamping.
                int disX = (int) event.getRawX() - lastX;
                int disY = (int) event.getRawY() - lastY;
                //一些计算，改变了oriLeft，oriRight, oriTop, oriBottom
                switch (dragDirection) {
                    case LEFT:
                        left(v, disX);
                        break;
                    case RIGHT:
                        right(v, disX);
                        break;
                    case BOTTOM:
                        bottom(v, disY);
                        break;
                    case TOP:
                        top(v, disY);
                        break;
                    case CENTER:
                        center(v, disX, disY);
                        break;
                    case LEFT_TOP:
                        left(v, disX);
                        top(v, disY);
                        break;
                    case RIGHT_TOP:
                        right(v, disX);
                        top(v, disY);
                        break;
                    case LEFT_BOTTOM:
                        left(v, disX);
                        bottom(v, disY);
                        break;
                    case RIGHT_BOTTOM:
                        right(v, disX);
                        bottom(v, disY);
                        break;
                }
                // During a move, both views are laid out directly for live feedback. Their layout
                // params are updated only on ACTION_UP.
                v.layout(oriLeft, oriTop, oriRight, oriBottom);
                if (RNCallViewModule.surfaceViewLittle != null) {
                    RNCallViewModule.surfaceViewLittle.layout(oriLeft, oriTop, oriRight, oriBottom);
                }
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
            }
            break;
        }
    }

    /**
     * 重新设置FrameLayout的子view的设置
     */
    private FrameLayout.LayoutParams getNewLayoutParams() {
        // This changes the surface's existing params object in place instead of making a new one.
        // It returns null when there is no surface or its params are not FrameLayout params. For
        // example, bounds (700, 360, 1000, 780) become margins 700/360 and a size of 300x420.
        if (RNCallViewModule.surfaceViewLittle != null && RNCallViewModule.surfaceViewLittle.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) RNCallViewModule.surfaceViewLittle.getLayoutParams();
            lp.leftMargin = oriLeft;
            lp.topMargin = oriTop;
            lp.width = oriRight - oriLeft;
            lp.height = oriBottom - oriTop;
            return lp;
        } else {
            return null;
        }
    }

    /**
     * The left edge is held at -offset or further right. It is then pulled back so the width stays
     * at least 240. With oriRight at 1000, dragging the left edge to 900 resets it to 1000 - 40 -
     * 200 = 760.
     */
    private void left(View v, int disX) {
        oriLeft += disX;
        if (oriLeft < -offset) {
            oriLeft = -offset;
        }
        if (oriRight - oriLeft - 2 * offset < 200) {
            oriLeft = oriRight - 2 * offset - 200;
        }
    }

    /**
     * The screen clamp runs first and the minimum-width check second. When the two conflict, the
     * minimum width wins and can push the edge past screenWidth + offset.
     */
    private void right(View v, int disX) {
        oriRight += disX;
        if (oriRight > screenWidth + offset) {
            oriRight = screenWidth + offset;
        }
        if (oriRight - oriLeft - 2 * offset < 200) {
            oriRight = oriLeft + 2 * offset + 200;
        }
    }

    /**
     * This mirrors right() vertically. The bottom edge is limited to screenHeight + offset, and
     * the height is kept at 240 or more by moving the bottom edge.
     */
    private void bottom(View v, int disY) {
        oriBottom += disY;
        if (oriBottom > screenHeight + offset) {
            oriBottom = screenHeight + offset;
        }
        if (oriBottom - oriTop - 2 * offset < 200) {
            oriBottom = oriTop + 200 + 2 * offset;
        }
    }

    /**
     * While resizing, the top edge may rise to -offset. A whole-window move in center() stops at
     * 160 instead.
     */
    private void top(View v, int disY) {
        oriTop += disY;
        if (oriTop < -offset) {
            oriTop = -offset;
        }
        if (oriBottom - oriTop - 2 * offset < 200) {
            oriTop = oriBottom - 2 * offset - 200;
        }
    }

    /**
     * 整体移动小窗口，并限制在屏幕边界之内
     */
    private void center(View v, int disX, int disY) {
        oriLeft += disX;
        oriTop += disY;
        oriRight += disX;
        oriBottom += disY;
        if (oriLeft < -offset) {
            oriLeft = -offset;
            oriRight = oriLeft + v.getWidth();
        }
        if (oriRight > screenWidth + offset) {
            oriRight = screenWidth + offset;
            oriLeft = oriRight - v.getWidth();
        }
        if (oriTop < 160) {//160是一个边界
            oriTop = 160;
            oriBottom = oriTop + v.getHeight();
        }
        if (oriBottom > screenHeight + offset) {
            oriBottom = screenHeight + offset;
            oriTop = oriBottom - v.getHeight();
        }
    }

    /**
     * 获取包含导航栏在内的屏幕真实高度
     */
    private int getRealScreenHeight() {
        WindowManager manager = (WindowManager) themedReactContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getRealMetrics(dm);
        int realHeight = dm.heightPixels;
        return realHeight;
    }

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    private void videoChatLargeViewTapAction() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("eventType", "videoChatLargeViewTapAction");
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("messageReceiveListener", writableMap);
    }

    private void emitSessionRefresh() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("eventType", "sessionRefresh");
        reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("messageReceiveListener", writableMap);
    }

    /**
     * This uses getMetrics rather than getRealMetrics and returns only widthPixels. It depends on
     * themedReactContext, which createViewInstance sets before calling it.
     */
    private Integer getScreenWidth() {
        WindowManager manager = (WindowManager) themedReactContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        int widthPixels = dm.widthPixels;// 屏幕宽度（像素）
        int heightPixels = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        return widthPixels;
    }

    /**
     * This uses the same getMetrics call as getScreenWidth. The bottom clamps in bottom() and
     * center() compare against this height plus offset.
     */
    private Integer getScreenHeight() {
        WindowManager manager = (WindowManager) themedReactContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = manager.getDefaultDisplay();
        display.getMetrics(dm);
        int widthPixels = dm.widthPixels;// 屏幕宽度（像素）
        int heightPixels = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度（0.75 / 1.0 / 1.5）
        int densityDpi = dm.densityDpi; // 屏幕密度dpi（120 / 160 / 240）
        return heightPixels;
    }

    /**
     * This setter and the four below only overwrite their stored field. Nothing is applied to a
     * view when they are called.
     */
    @ReactMethod
    public void updateBeautyWhite(Float value) {
        this.beautyWhite = value;
    }

    @ReactMethod
    public void updateBeautySmooth(Float value) {
        this.beautySmooth = value;
    }

    @ReactMethod
    public void updateBeautySharp(Float value) {
        this.beautySharp = value;
    }

    @ReactMethod
    public void updateEyeBigger(Float value) {
        this.eyeBigger = value;
    }

    @ReactMethod
    public void updateCheekThinner(Float value) {
        this.cheekThinner = value;
    }

    @ReactMethod
    public void setSticker(Integer position) {
        switch (position) {
            case -1:
                this.stickerName = "";
                break;
            case 0:
                this.stickerName = "heimao";
                break;
            case 1:
                this.stickerName = "chitushaonv";
                break;
            default:
                this.stickerName = "";
        }
    }

    @ReactMethod
    public void setFilter(Integer position) {
        // Only -1, 0 and 1 change filterIndex. Any other position leaves the previous value in
        // place.
        switch (position) {
            case -1:
                this.filterIndex = -1;
                break;
            case 0:
                this.filterIndex = 0;
                break;
            case 1:
                this.filterIndex = 1;
                break;
        }
    }

    /**
     * The module registers itself as a lifecycle listener in the constructor, but it reacts to no
     * host resume, pause or destroy.
     */
    @Override
    public void onHostResume() {
    }

    @Override
    public void onHostPause() {
    }

    @Override
    public void onHostDestroy() {

    }
}
