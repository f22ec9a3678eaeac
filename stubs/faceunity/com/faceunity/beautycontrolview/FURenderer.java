// Stand-in for the beauty renderer: keeps the settings it is given (in `settings`, by setter name),
// passes camera frames through unchanged, and reports its handler ready on the main looper after it is
// created.
package com.faceunity.beautycontrolview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.faceunity.beautycontrolview.entity.Effect;
import com.faceunity.beautycontrolview.entity.Filter;

import java.util.HashMap;
import java.util.Map;

public class FURenderer implements OnFaceUnityControlListener {
    /** Called once the renderer's handler is ready for settings. */
    public interface OnHandlerInitializedListener {
        void onHandlerInitialized();
    }

    public final Map<String, Object> settings = new HashMap<>();
    private OnHandlerInitializedListener readyListener;

    public FURenderer(Context context) {
        new Handler(Looper.getMainLooper()).post(() -> { if (readyListener != null) readyListener.onHandlerInitialized(); });
    }

    public void setOnHandlerInitializedListener(OnHandlerInitializedListener listener) {
        readyListener = listener;
    }

    /** Turns the selected effect on or off. */
    public void setEffectOn(boolean effectOn) {
        if (!effectOn) settings.remove("onEffectSelected");
    }

    /** Renders one NV21 frame; here it is passed through unchanged. */
    public byte[] renderFrame(byte[] nv21, int width, int height) {
        return nv21;
    }

    @Override public void onALLBlurLevelSelected(float isAll) { settings.put("onALLBlurLevelSelected", isAll); }
    @Override public void onBeautySkinTypeSelected(float skinType) { settings.put("onBeautySkinTypeSelected", skinType); }
    @Override public void onBeautyTeethSelected(float progress) { settings.put("onBeautyTeethSelected", progress); }
    @Override public void onEffectSelected(Effect effect) { settings.put("onEffectSelected", effect); }
    @Override public void onBlurLevelSelected(float level) { settings.put("onBlurLevelSelected", level); }
    @Override public void onBrightEyesSelected(float progress) { settings.put("onBrightEyesSelected", progress); }
    @Override public void onCheekThinSelected(float level) { settings.put("onCheekThinSelected", level); }
    @Override public void onChinLevelSelected(float level) { settings.put("onChinLevelSelected", level); }
    @Override public void onColorLevelSelected(float level) { settings.put("onColorLevelSelected", level); }
    @Override public void onFilterSelected(Filter filter) { settings.put("onFilterSelected", filter); }
    @Override public void onFilterLevelSelected(float level) { settings.put("onFilterLevelSelected", level); }
    @Override public void onEnlargeEyeSelected(float level) { settings.put("onEnlargeEyeSelected", level); }
    @Override public void onFaceShapeSelected(float faceShape) { settings.put("onFaceShapeSelected", faceShape); }
    @Override public void onForeheadLevelSelected(float level) { settings.put("onForeheadLevelSelected", level); }
    @Override public void onMouthShapeSelected(float level) { settings.put("onMouthShapeSelected", level); }
    @Override public void onRedLevelSelected(float level) { settings.put("onRedLevelSelected", level); }
    @Override public void onThinNoseLevelSelected(float level) { settings.put("onThinNoseLevelSelected", level); }
    @Override public void onMusicFilterTime(long time) { settings.put("onMusicFilterTime", time); }
}
