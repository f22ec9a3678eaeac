// Stand-in for the beauty renderer's control listener: the beauty, shape and filter settings.
package com.faceunity.beautycontrolview;

import com.faceunity.beautycontrolview.entity.Effect;
import com.faceunity.beautycontrolview.entity.Filter;

public interface OnFaceUnityControlListener {
    void onALLBlurLevelSelected(float isAll);
    void onBeautySkinTypeSelected(float skinType);
    void onBeautyTeethSelected(float progress);
    void onEffectSelected(Effect effect);
    void onBlurLevelSelected(float level);
    void onBrightEyesSelected(float progress);
    void onCheekThinSelected(float level);
    void onChinLevelSelected(float level);
    void onColorLevelSelected(float level);
    void onFilterSelected(Filter filter);
    void onFilterLevelSelected(float level);
    void onEnlargeEyeSelected(float level);
    void onFaceShapeSelected(float faceShape);
    void onForeheadLevelSelected(float level);
    void onMouthShapeSelected(float level);
    void onRedLevelSelected(float level);
    void onThinNoseLevelSelected(float level);
    void onMusicFilterTime(long time);
}
