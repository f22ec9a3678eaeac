/*
 * Draws a framed button whose whole state is one float: -1 is idle, 0 up to just under 1 is
 * downloading, and 1 is done. setProgress clamps values above 1 and disables the view once it
 * reaches done. showIdle resets the value to -1 and re-enables the view. onDraw derives the fill
 * width and the label from that value.
 */
package com.valnezo.store.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A package's download button: idle it reads "Download"; downloading it fills with the progress;
 * done it reads "Added" and is disabled. Taps are tested by its owner against its hit rect.
 */
public class DownloadProgressView extends View {
    private final Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts idle, so a new view reads Download until showIdle or setProgress is called.
     */
    private float progress = -1f;

    public DownloadProgressView(Context context) {
        super(context);
        frame.setColor(0xFF2E7D32);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        fill.setColor(0xFF66BB6A);
        text.setColor(0xFF1B1B1B);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void showIdle() {
        progress = -1f;
        setEnabled(true);
        invalidate();
    }

    public void setProgress(float progress) {
        // Only the top is clamped: 1.5 becomes 1, while a negative value is stored as given.
        this.progress = Math.min(1f, progress);
        setEnabled(progress < 1f);
        invalidate();
    }

    /** The shown progress from 0 to 1, or -1 while idle. */
    public float getProgress() {
        return progress;
    }

    public String getLabel() {
        if (progress < 0) return "Download";
        // Rounds to the nearest percent, so 0.456 shows as 46%.
        return progress >= 1f ? "Added" : Math.round(progress * 100) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole frame line inside the view.
        float inset = frame.getStrokeWidth() / 2;
        rect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (progress > 0) {
            // The fill width scales with progress: at 0.5, in a 100px-wide view with a 4px stroke,
            // it spans from 2 to 2 + 96 × 0.5 = 50.
            canvas.drawRect(inset, inset, inset + (getWidth() - 2 * inset) * progress, getHeight() - inset, fill);
        }
        canvas.drawRoundRect(rect, inset * 2, inset * 2, frame);
        // Subtracting half of ascent plus descent centres the text vertically on the midline.
        canvas.drawText(getLabel(), getWidth() / 2f, getHeight() / 2f - (text.ascent() + text.descent()) / 2, text);
    }
}
