/*
 * Draws 27 index labels in equal-height rows and maps each touch's Y to a row. The field choose
 * links drawing and touch: onTouchEvent sets it and invalidates, and onDraw paints that row in the
 * highlight colour. The listener and the optional overlay hear only when the row changes. Lifting
 * or cancelling clears the choice, the tint and the overlay.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.Dip;

/**
 * 城市列表右侧的 A-Z 索引条。Touching or sliding over a letter reports it once per change and
 * shows it in the overlay TextView until the finger lifts.
 */
public class SideBar extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener listener;
	private TextView overlay;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** -1 while no letter is touched. */
	private int choose = -1;

	public SideBar(Context context) {
		super(context);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		paint.setTextSize(Dip.dip2px(getContext(), 12));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a 540-pixel-tall bar gives 20-pixel rows, so row 0 is centred at y = 10.
		float cellHeight = (float) getHeight() / LETTERS.length;
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			// ascent is negative and descent positive, so subtracting their half-sum moves the
			// baseline down until the glyph is vertically centred in its row.
			float y = cellHeight * i + cellHeight / 2 - (fm.ascent + fm.descent) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y = 45 on a 540-pixel bar gives 45 / 540 * 27 = 2.25, truncated to 2, i.e. "C".
		// A touch at or below the bottom edge gives 27 or more, which the range check below
		// rejects.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				choose = -1;
				setBackgroundColor(Color.TRANSPARENT);
				if (overlay != null) {
					overlay.setVisibility(INVISIBLE);
				}
				break;
			default:
				setBackgroundColor(0x22000000);
				if (index != choose && index >= 0 && index < LETTERS.length) {
					choose = index;
					if (listener != null) {
						listener.onTouchingLetterChanged(LETTERS[index]);
					}
					if (overlay != null) {
						overlay.setText(LETTERS[index]);
						overlay.setVisibility(VISIBLE);
					}
				}
				break;
		}
		invalidate();
		// Returning true claims the gesture, so the view keeps getting the move and up events of
		// the same touch.
		return true;
	}

	/**
	 * 屏幕中间显示当前字母的 TextView。
	 */
	public void setTextView(TextView textView) {
		this.overlay = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}
}
