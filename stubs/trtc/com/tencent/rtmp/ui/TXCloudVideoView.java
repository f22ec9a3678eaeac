// Stand-in for the Tencent real-time video SDK's TXCloudVideoView: the view a local or remote video
// is shown in (a TextureView the app renders into, or the SDK's SurfaceView).
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The local video: dark grey, drawn over the app's TextureView, which draws nothing here. */
    public void addVideoView(TextureView view) {
        removeAllViews();
        setForeground(new ColorDrawable(Color.DKGRAY));
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public SurfaceView getSurfaceView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof SurfaceView) return (SurfaceView) getChildAt(i);
        }
        return null;
    }
}
