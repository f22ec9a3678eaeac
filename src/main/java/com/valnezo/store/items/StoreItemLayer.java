/*
 * Places a tab icon view for one store item in a pager container, adding it only while the item is
 * attached.
 */
package com.valnezo.store.items;


import com.valnezo.sdk.ui.list.LayoutItem;
import com.valnezo.store.ui.carousel.pager.PagerContainer;
import com.valnezo.store.ui.carousel.pager.TabIconView;
import com.valnezo.store.ui.model.StoreItem;
import com.melink.bqmmsdk.util.TabIcons;

public class StoreItemLayer extends LayoutItem<StoreItem> {
	
	private final PagerContainer container;
	public final TabIconView content;
	
	private boolean attached;
	
	public StoreItemLayer(PagerContainer container) {
		this.container = container;
		this.content = new TabIconView(container.getContext());
	}

	@Override
	public void attach() {
		container.addView(content);
		StoreItem storeItem = getData();
		// Icon priority: package tab icon, recommend asset, collection asset, then default; with
		// none of these no icon is set here.
		if (storeItem.pack != null) {
			content.setIconPath(false, storeItem.pack.tabIcon);
		} else if (storeItem.isRecommend) {
			content.setIconPath(true, "bqmm_recommand3x.png");
		} else if (storeItem.isCollection) {
			content.setIconPath(true, "dtstore_tab_collection.png");
		} else if (storeItem.usesDefaultIcon) {
			content.setIconDrawable(TabIcons.defaultIcon());
		}
		attached = true;
	}

	@Override
	public boolean isAttached() {
		return attached;
	}

	@Override
	public void detach() {
		// Clearing the drawable drops the icon while detached; attach sets it again.
		container.removeView(content);
		content.setIconDrawable(null);
		attached = false;
	}

	@Override
	public void layout() {
		// Shifts the bounds horizontally by scrollOffset, rounding each edge.
		content.layout(
				Math.round(left + scrollOffset),
				top,
				Math.round(right + scrollOffset),
				bottom);
	}

}
