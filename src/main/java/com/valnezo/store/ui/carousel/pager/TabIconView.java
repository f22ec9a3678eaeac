/*
 * Shows a keyboard tab's icon, loaded through NetImageView from a file or URL, or set from an
 * asset or a given drawable. Over the icon it draws a grey background while the tab is selected
 * and a red dot in the top-right padding while the tab is flagged new.
 */
package com.valnezo.store.ui.carousel.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.valnezo.sdk.widget.NetImageView;
import com.valnezo.sdk.widget.drawable.AssetDrawable;

import java.io.IOException;

/**
 * A tab's icon, from assets or a file/URL; selected tabs get a grey background and a "new" tab a
 * red dot.
 */
public class TabIconView extends NetImageView {
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean isNew;

    public TabIconView(Context context) {
        super(context);
        // Eight dp of padding on every side, in pixels: density 2 gives 16. The dot in onDraw
        // takes its position and size from this padding.
        int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        dotPaint.setColor(0xFFE53935);
    }

    public void setIconPath(boolean fromAssets, String path) {
        if (!fromAssets) {
            loadImage(path, -1, -1, null);
            return;
        }
        // Gives NetImageView's own loader a null path before the drawable is set directly, the
        // same order setIconDrawable uses.
        loadImage(null, -1, -1, null);
        try {
            setImageDrawable(new AssetDrawable(getResources(), path));
        } catch (IOException e) {
            setImageDrawable(null);
        }
    }

    public void setIconDrawable(Drawable drawable) {
        loadImage(null, -1, -1, null);
        setImageDrawable(drawable);
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
        invalidate();
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setBackgroundColor(selected ? 0xFFDDDDDD : Color.TRANSPARENT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the icon, so it sits on top. Its centre is half the right padding in from
        // the right edge, on the top padding line, and its radius is half the top padding: width
        // 100 and padding 16 give centre (92, 16), radius 8.
        if (isNew) canvas.drawCircle(getWidth() - getPaddingRight() / 2f, getPaddingTop(), getPaddingTop() / 2f, dotPaint);
    }
}
