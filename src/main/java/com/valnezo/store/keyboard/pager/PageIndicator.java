/*
 * Draws a row of dots showing the current page. setCount recomputes the content width and requests
 * layout, while setSelected only redraws. onMeasure caps the width at the content width and sets
 * the height to one dot. onDraw spreads the dots across the actual width; when the gaps would get
 * too small, it draws a line with a single active dot sliding along it.
 */
package com.valnezo.store.keyboard.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.valnezo.sdk.util.DisplayUtils;

/**
 * Page indicator with 8dp dots; inactive=0xFFE6E6E6, active=0xFF959595
 */
public class PageIndicator extends View {

    private final float dotSize;
    private final float spacing;
    private final Paint inactivePaint = new Paint();
    private final Paint activePaint = new Paint();
    /**
     * Starts at one dot, so a fresh indicator measures to a single dot's width.
     */
    private int count = 1;
    private int selected = 0;
    private int contentWidth = 0;

    public PageIndicator(Context context) {
        super(context);
        dotSize = DisplayUtils.dpToPxF(context, 8f);
        spacing = DisplayUtils.dpToPxF(context, 10f);
        updateContentWidth();

        inactivePaint.setColor(0xffe6e6e6);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setStrokeWidth(DisplayUtils.dpToPxF(context, 1f));

        activePaint.setColor(0xff959595);
        activePaint.setStyle(Paint.Style.FILL);
    }

    public void setCount(int count) {
        if (this.count != count) {
            this.count = count;
            updateContentWidth();
            requestLayout();
        }
    }

    public void setSelected(int position) {
        selected = position;
        invalidate();
    }

    private void updateContentWidth() {
        // Content width is count dots plus count - 1 gaps. Example: 16px dots and 20px spacing
        // give 5 * 36 - 20 = 160 px for five dots.
        contentWidth = Math.round(count * (dotSize + spacing) - spacing);
    }

    public int getContentWidth() {
        return contentWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size, capped at contentWidth, and height is always one dot.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(dotSize);
        if (width >= contentWidth) {
            width = contentWidth;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        // The stride is stretched to spread the dots across the whole width; a single dot has no
        // gap to stretch and is drawn alone.
        float stride = count > 1 ? (width - count * dotSize) / (count - 1) + dotSize : dotSize * 2;
        final float r = dotSize / 2f;

        // Circles are drawn only when the gap between dots exceeds half a dot. Example with five
        // 16px dots: width 160 gives stride (160 - 80) / 4 + 16 = 36, which is above 24, so
        // circles are drawn. Width 100 gives stride 21, which switches to the line.
        if (stride > dotSize * 1.5) {
            for (int i = 0; i < count; i++) {
                canvas.drawCircle(i * stride + r, r, r, (i == selected ? activePaint : inactivePaint));
            }
        } else {
            canvas.drawLine(r, r, width - r, r, inactivePaint);
            // The active dot's center moves evenly from r to width - r as selected goes from 0 to
            // count - 1. Example: width 100, 16px dot, five pages, selected 2 gives 8 + 84 / 4 * 2
            // = 50. A single dot never reaches here because its stride is 2 dots.
            float left = r + (width - dotSize) / (count - 1) * selected;
            canvas.drawCircle(left, r, r, activePaint);
        }
    }
}
