/*
 * Lays out collected items as a grid of cells, five per row, draws a thin grey border around each
 * cell and reports which cells are checked. Cell sizes come from the screen width, not the
 * measured width, and layoutItems and dispatchDraw compute the same cell rectangles so borders
 * line up with cells.
 */
package com.valnezo.store.carousel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;
import android.view.ViewGroup;

import com.valnezo.sdk.ui.DisplayUtil;
import com.valnezo.store.data.remote.bean.CollectedItem;
import com.valnezo.store.data.remote.bean.ItemContent;
import com.valnezo.store.data.EmojiEventSource;
import com.valnezo.store.data.EmojiEventSource.Source;

import java.util.ArrayList;

public class EmojiGridView extends ViewGroup {
	
	private final ArrayList<EmojiCell> items = new ArrayList<>();
	
	private Paint strokePaint = new Paint();
	private final float strokeWidth;
	
	public EmojiGridView(Context context) {
		super(context);
		strokeWidth = DisplayUtil.dpToPx(getContext(), 1);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setColor(0xFFD9D9D9);
	}
	
	public void setItems(ArrayList<CollectedItem> items) {
		// Rebuilding from scratch keeps child views and the items list in the same order; a null
		// list leaves an empty grid.
		removeAllViews();
		this.items.clear();
		if (items != null) {
			for (CollectedItem item : items) {
				EmojiCell cell = new EmojiCell(getContext(), item);
				addView(cell);
				this.items.add(cell);
			}
		}
		layoutItems();
	}
	
	public ArrayList<Pair<Source, String>> getSelectedItems() {
		ArrayList<Pair<Source, String>> list = new ArrayList<>();
		for (EmojiCell cell : this.items) {
			if (cell.isChecked()) {
				// Checked items whose type maps to no Source are left out.
				Source source = Source.fromType(cell.item.type);
				if (source != null) {
					ItemContent dataContent = cell.item.content;
					list.add(new Pair<EmojiEventSource.Source, String>(
							source,
							dataContent.getId()));
				}
			}
		}
		return list;
	}

	// five cells per row, each row 0.8 of a cell width high
	private void layoutItems() {
		// Example with a 1080 px screen and a 3 px stroke: cellW = 215.4, cellH = 172.32, and the
		// cell at row 0, column 1 spans x from round(216.9) = 217 to round(432.3) = 432.
		float halfStroke = strokeWidth / 2;
		float cellW = (DisplayUtil.getScreenWidth(getContext()) - strokeWidth) / 5;
		float cellH = cellW * 0.8f;
		// The outer loop has no bound; it ends once the index passes the last item, so an empty
		// list just invalidates.
		for (int row = 0; ; row++) {
			for (int col = 0; col < 5; col++) {
				int i = row * 5 + col; 
				if (i >= items.size()) {
					invalidate();
					return;
				}
				items.get(i).layout(
						Math.round(col * cellW + halfStroke),
						Math.round(row * cellH + halfStroke),
						Math.round((col + 1) * cellW + halfStroke),
						Math.round((row + 1) * cellH + halfStroke));
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = DisplayUtil.getScreenWidth(getContext());
		setMeasuredDimension(
				width,
				Math.round(
						width * 0.2f * 0.8f * (int) Math.ceil(items.size() * 0.2f) + strokeWidth));
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		layoutItems();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		float halfStroke = strokeWidth / 2;
		float cellW = (DisplayUtil.getScreenWidth(getContext()) - strokeWidth) / 5;
		float cellH = cellW * 0.8f;
		for (int row = 0; ; row++) {
			for (int col = 0; col < 5; col++) {
				int i = row * 5 + col;
				if (i >= items.size()) {
					// Borders are drawn first, so children paint over them.
					super.dispatchDraw(canvas);
					return;
				}
				canvas.drawRect(
						Math.round(col * cellW + halfStroke),
						Math.round(row * cellH + halfStroke),
						Math.round((col + 1) * cellW + halfStroke),
						Math.round((row + 1) * cellH + halfStroke),
						strokePaint);
			}
		}
	}
	
}
