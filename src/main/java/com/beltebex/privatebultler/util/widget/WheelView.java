/*
 * Draws a vertical list of numbers from a NumericWheelAdapter, with the current item on the middle
 * row between two lines. Touch drags go through doScroll, which moves scrollOffset and switches
 * currentItem each half row, while onDraw paints the items around currentItem shifted by that
 * offset. Listeners are told when a drag starts, and again when it ends after the finger lifts and
 * the offset resets. Touches are ignored until an adapter is set.
 */
package com.beltebex.privatebultler.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮：上下拖动选择，中间一行为当前项
 */
public class WheelView extends View {
	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int TEXT_SIZE_SP = 18;

	private NumericWheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * An odd count leaves one row in the middle; onDraw and onSizeChanged both divide by it.
	 */
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	/**
	 * Starts at twice the text size and is replaced in onSizeChanged by the laid-out height
	 * divided by visibleItems.
	 */
	private int itemHeight;
	// 拖动中尚未换项的偏移（像素），向下为正
	private float scrollOffset;
	private float lastY;
	private boolean scrolling;
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		// Reapplies the old index so it is clamped to the new item count, e.g. index 30 becomes 29
		// when a 30-item adapter is set.
		setCurrentItem(currentItem);
	}

	public NumericWheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时取最近的一项
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// With no adapter the count is 0 and the index becomes 0; otherwise it stays between 0 and
		// count - 1.
		currentItem = Math.max(0, Math.min(count - 1, index));
		invalidate();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width fits four digits plus one row height of margin; resolveSize then keeps it
		// within the parent's limits.
		int width = (int) textPaint.measureText("0000") + getPaddingLeft() + getPaddingRight() + itemHeight;
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	/**
	 * 布局给定高度时，按可见行数平分
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int height = h - getPaddingTop() - getPaddingBottom();
		if (height > 0) {
			// e.g. 500 px of content height with 5 visible items gives rows 100 px high.
			itemHeight = height / visibleItems;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Subtracting the average of ascent and descent centres the text vertically on centerY.
		float baseline = centerY - (fm.ascent + fm.descent) / 2;
		// With 5 visible items half is 3, so 7 rows are drawn, one beyond each edge, so rows
		// entering during a drag are already painted.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(adapter.getItem(index), centerX, baseline + i * itemHeight + scrollOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return super.onTouchEvent(event);
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				// Stops a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				doScroll(event.getY() - lastY);
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (scrolling) {
					scrolling = false;
					// The offset is dropped on release, so the wheel snaps to currentItem without
					// animation.
					scrollOffset = 0;
					invalidate();
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingFinished(this);
					}
				}
				break;
			default:
				break;
		}
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * 偏移超过半行时换到上一项/下一项，到两端时不再偏移
	 */
	private void doScroll(float dy) {
		scrollOffset += dy;
		// Trace with rows 100 px high at item 5: a 60 px drag down gives offset 60, which rounds
		// to one row, selects item 4 and leaves offset -40.
		int target = currentItem - Math.round(scrollOffset / itemHeight);
		target = Math.max(0, Math.min(adapter.getItemsCount() - 1, target));
		scrollOffset -= (currentItem - target) * itemHeight;
		currentItem = target;
		// At either end the offset is zeroed, so the wheel stops at the edge item instead of
		// moving past it.
		if ((target == 0 && scrollOffset > 0) || (target == adapter.getItemsCount() - 1 && scrollOffset < 0)) {
			scrollOffset = 0;
		}
		invalidate();
	}

	/**
	 * min到max的数字，format为空时直接显示数字，否则按String.format格式化（如"%02d"）
	 */
	public static class NumericWheelAdapter {
		private final int minValue;
		private final int maxValue;
		private final String format;

		public NumericWheelAdapter(int minValue, int maxValue, String format) {
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.format = format;
		}

		public String getItem(int index) {
			int value = minValue + index;
			// e.g. min 1 with format %02d gives 05 for index 4.
			return format == null ? String.valueOf(value) : String.format(format, value);
		}

		public int getItemsCount() {
			// Inclusive on both ends, so 1 to 12 has 12 items.
			return maxValue - minValue + 1;
		}
	}
}
