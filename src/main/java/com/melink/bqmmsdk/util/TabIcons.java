/*
 * Draws the default tab icon in code: a yellow oval of intrinsic size 48 with centered dark bold
 * text.
 */
package com.melink.bqmmsdk.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TabIcons {
    /** The unicode emoji tab's icon: a yellow disc with the word "Smile". */
    public static Drawable defaultIcon() {
        ShapeDrawable d = new ShapeDrawable(new OvalShape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                super.draw(canvas, paint);
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
                text.setColor(0xFF212121);
                // Text size and baseline scale with the drawn bounds: at width 48 the text is
                // about 13.7, and the baseline is (48 + 9.6) / 2 = 28.8, which centers the text
                // vertically.
                text.setTextSize(getWidth() / 3.5f);
                text.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("Smile", getWidth() / 2, (getHeight() + text.getTextSize() * 0.7f) / 2, text);
            }
        });
        // This paint fills the oval; the text draws with its own paint.
        d.getPaint().setColor(0xFFFFC83D);
        d.setIntrinsicWidth(48);
        d.setIntrinsicHeight(48);
        return d;
    }
}
