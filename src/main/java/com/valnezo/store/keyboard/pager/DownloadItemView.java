/*
 * Builds one row for a recommended package: a 120dp icon on the left and, vertically centered to
 * its right, a column with a label above a download progress view. A tap handler uses
 * hitTestProgress to learn whether a touch lands on the progress view. setProgress switches that
 * view between its idle state and a progress value.
 */
package com.valnezo.store.keyboard.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnezo.sdk.util.DisplayUtils;
import com.valnezo.sdk.widget.EmojiImageView;
import com.valnezo.store.carousel.DownloadProgressView;
import com.melink.baseframe.utils.DensityUtils;
import com.melink.bqmmsdk.resourceutil.ViewIds;

public class DownloadItemView extends RelativeLayout {
    public final EmojiImageView icon;
    public final TextView label;
    public final DownloadProgressView progressBar;
    private LinearLayout textContainer;

    public DownloadItemView(Context context) {
        super(context);

        // The generated id lets the text column be placed RIGHT_OF the icon.
        int iconId = ViewIds.generate();
        icon = new EmojiImageView(context);
        icon.setId(iconId);
        LayoutParams iconParams = new LayoutParams(DensityUtils.dip2px(120f),DensityUtils.dip2px(120f));
        addView(icon);
        // addView without params gave the icon default RelativeLayout params. These are read back
        // from the view, set to 120dp square and vertically centered, and then used at the next
        // layout.
        iconParams = (LayoutParams) icon.getLayoutParams();
        iconParams.width  = DisplayUtils.dpToPx(context,120f);
        iconParams.height = DisplayUtils.dpToPx(context,120f);
        iconParams.addRule(RelativeLayout.CENTER_VERTICAL);

        textContainer = new LinearLayout(context);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.addRule(RelativeLayout.RIGHT_OF, iconId);
        labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
        labelParams.setMargins(DensityUtils.dip2px(20f), 0, 0, 0);
        textContainer.setLayoutParams(labelParams);
        textContainer.setGravity(Gravity.CENTER);
        textContainer.setOrientation(LinearLayout.VERTICAL);

        label = new TextView(context);
        labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(labelParams);
        // Caps the label at about six ems, so a long name wraps instead of widening the column.
        label.setMaxEms(6);
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setTextColor(Color.BLACK);

        textContainer.addView(label);

        progressBar = new DownloadProgressView(context);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(DensityUtils.dip2px(80f),DensityUtils.dip2px(35f));
        progressParams.setMargins(0,DensityUtils.dip2px(10f),0,0);
        progressBar.setLayoutParams(progressParams);

        textContainer.addView(progressBar);

        addView(textContainer);
    }

    /**
     * The point is in this view's parent's coordinates, which are the coordinates getHitRect uses
     * for this view. Subtracting this view's offset and then the container's offset moves it into
     * the container's space, where progressBar's rect is expressed. Example: with this view at
     * left 10 and the container at left 140, x = 200 becomes 50 before the test. This holds only
     * while the bar stays a direct child of textContainer and textContainer a direct child of this
     * view.
     */
    public boolean hitTestProgress(int x, int y) {
        Rect rect = new Rect();
        getHitRect(rect);
        x -= rect.left;
        y -= rect.top;

        textContainer.getHitRect(rect);
        x -= rect.left;
        y -= rect.top;

        progressBar.getHitRect(rect);
        return rect.contains(x, y);
    }

    /**
     * Any negative value shows the idle state. Zero and above are logged and passed to the bar as
     * progress.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progressBar.showIdle();
        } else {
            Log.i("StoreDownload", "Progress is " + progress);
            progressBar.setProgress(progress);
        }
    }
}
