/*
 * Draws thin lines over the grid after the children are drawn, along each cell's right and bottom
 * edges. The last column and the last row are skipped, so only the inner dividers appear.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 格子之间画分隔线的 GridView
 */
public class LineGridView extends GridView {
	private Paint linePaint;

	public LineGridView(Context context) {
		super(context);
		init();
	}

	public LineGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		linePaint = new Paint();
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int columns = getNumColumns();
		int count = getChildCount();
		// Guards the division below; a non-positive column count draws no lines.
		if (columns <= 0) {
			return;
		}
		// Ceiling division: 7 cells in 3 columns give 3 rows, the last holding one cell.
		int rows = (count + columns - 1) / columns;
		for (int i = 0; i < count; i++) {
			View cell = getChildAt(i);
			// 右边线(最后一列不画)，下边线(最后一行不画)
			if ((i + 1) % columns != 0) {
				canvas.drawLine(cell.getRight(), cell.getTop(), cell.getRight(), cell.getBottom(), linePaint);
			}
			// With 7 cells and 3 columns, cells 0 to 5 get a bottom line and cell 6 does not;
			// cells 2 and 5 get no right line.
			if (i / columns < rows - 1) {
				canvas.drawLine(cell.getLeft(), cell.getBottom(), cell.getRight(), cell.getBottom(), linePaint);
			}
		}
	}
}
