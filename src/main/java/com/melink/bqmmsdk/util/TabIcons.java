package com.melink.bqmmsdk.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class TabIcons {
    /** The unicode emoji tab's icon: a yellow disc. */
    public static Drawable defaultIcon() {
        ShapeDrawable d = new ShapeDrawable(new OvalShape());
        d.getPaint().setColor(0xFFFFC83D);
        d.setIntrinsicWidth(48);
        d.setIntrinsicHeight(48);
        return d;
    }
}
