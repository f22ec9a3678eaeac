/*
 * Shows one collected item's cover by overlaying a plain image view and a network image view and
 * making only the one in use visible. bindItem picks the manage-button asset, a gif image or an
 * emoji image; any failure or unhandled case falls through to clearing both. The view ignores
 * touches and can play a short pop animation.
 */
package com.valnezo.store.carousel;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.valnezo.sdk.widget.NetImageView;
import com.valnezo.sdk.widget.drawable.AssetDrawable;
import com.valnezo.store.data.remote.bean.CollectedItem;
import com.valnezo.store.data.remote.bean.EmojiContent;
import com.valnezo.store.data.remote.bean.GifContent;
import com.valnezo.store.ui.model.CoverData;
import com.melink.bqmmsdk.util.ImageLoader;

import java.io.IOException;

public class CoverView extends ViewGroup {
	
	public ImageView coverImage;
	public NetImageView gifView;
	
	private CoverData itemData;
	
	public CoverView(Context context) {
		super(context);
		coverImage = new ImageView(context);
		addView(coverImage);
		gifView = new NetImageView(context);
		addView(gifView);
	}
	
	public void bindItem(CoverData item) {
		itemData = item;
		if (item != null) {
			if (item.isManageButton) {
				coverImage.setVisibility(View.VISIBLE);
				gifView.setVisibility(View.GONE);
				try {
					coverImage.setImageDrawable(
							new AssetDrawable(
									getResources(),
									"bqmm_collection_manage_button.png"));
					// Returning skips the clearing below; an IOException instead falls through to
					// it, leaving the view empty.
					return;
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (item.record != null) {
				CollectedItem record = item.record;
				if (TextUtils.equals(record.type, "gif")) {
					coverImage.setVisibility(View.GONE);
					gifView.setVisibility(View.VISIBLE);
					try {
						// Content of another class throws ClassCastException here, which the catch
						// turns into an empty view.
						GifContent gif = (GifContent) record.content; 
						// URLs are tried as thumbnail, gif, then fallback; the first non-null one
						// loads, and all null leaves the view cleared.
						if (gif.thumbUrl != null) {
							gifView.loadImage(
									gif.thumbUrl,
									-1, -1,
									null);
							return;
						}
						if (gif.gifUrl != null) {
							gifView.loadImage(
									gif.gifUrl,
									-1, -1,
									null);
							return;
						}
						if (gif.fallbackUrl != null) {
							gifView.loadImage(
									gif.fallbackUrl,
									-1, -1,
									null);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (TextUtils.equals(record.type, "emoji")) {
					coverImage.setVisibility(View.VISIBLE);
					gifView.setVisibility(View.GONE);
					try {
						EmojiContent emoji = (EmojiContent) record.content;
						ImageLoader.with(coverImage)
								.load(emoji.image);
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// nothing could be shown: clear and hide both views
		gifView.loadImage(null, -1, -1, null);
		gifView.setVisibility(View.GONE);
		coverImage.setImageDrawable(null);
		coverImage.setVisibility(View.GONE);
	}

	public void playPopAnimation() {
		if (getVisibility() != View.VISIBLE) return;
		// Scales from 85% to 105% about the center over 300 ms; the interpolator dips below the
		// start, then overshoots, and without fillAfter the view returns to normal size at the
		// end.
		ScaleAnimation scaleAnimation = new ScaleAnimation(
				0.85f,
				1.05f, 
				0.85f,
				1.05f,
				Animation.RELATIVE_TO_SELF,
				0.5f, 
				Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleAnimation.setDuration(300);
		scaleAnimation.setStartOffset(0);
		scaleAnimation.setInterpolator(
				new AnticipateOvershootInterpolator());
		startAnimation(scaleAnimation);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Both children fill the whole view and are laid out again only when the bounds change.
		if (changed) {
			int width = getWidth();
			int height = getHeight();
			coverImage.layout(
					0,
					0,
					width,
					height);
			gifView.layout(
					0,
					0,
					width,
					height);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves touches to the parent.
		return false;
	}
	
}
