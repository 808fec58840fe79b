/*
 * Draws the letters A to Z stacked evenly down the view and highlights the one under the finger.
 * onTouchEvent maps the touch height to a letter. When the letter changes, it updates choose,
 * shows the letter in the hint view and calls the listener. Lifting the finger clears the
 * highlight and hides the hint.
 */
package com.beltebex.privatebultler.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 字母索引滚动条：按住或滑过字母时回调 OnTouchBarListener，并在提示TextView中显示该字母
 */
public class AlphabetScrollBar extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchBarListener onTouchBarListener;
	private TextView textView;
	/**
	 * Index of the highlighted letter, or -1 when the bar is not touched.
	 */
	private int choose = -1;

	public AlphabetScrollBar(Context context) {
		this(context, null);
	}

	public AlphabetScrollBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnTouchBarListener(OnTouchBarListener listener) {
		onTouchBarListener = listener;
	}

	/**
	 * 显示当前字母的提示框
	 */
	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.BLUE : Color.GRAY);
			// Each letter sits in a slot of height / 26, with its baseline raised by half the gap
			// between slot height and text size.
			canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - (itemHeight - paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// e.g. a height of 520 and y of 100 give 100 / 520 * 26 = 5, the letter F.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Clamped because a drag may continue above or below the view.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				if (index != choose) {
					choose = index;
					if (textView != null) {
						textView.setText(LETTERS[index]);
						textView.setVisibility(View.VISIBLE);
					}
					if (onTouchBarListener != null) {
						onTouchBarListener.onTouch(LETTERS[index]);
					}
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				if (textView != null) {
					textView.setVisibility(View.GONE);
				}
				invalidate();
				break;
			default:
				break;
		}
		// Returning true keeps move and up events coming after the down.
		return true;
	}

	/**
	 * 触摸到某个字母时回调
	 */
	public interface OnTouchBarListener {
		void onTouch(String letter);
	}
}
