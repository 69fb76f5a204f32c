/*
 * All movement goes through scrollTo, which clamps the pixel position and sets currentItem to the
 * nearest row, notifying listeners whenever the index changes. computeScroll feeds each Scroller
 * frame into scrollTo, so drags, flings and animated jumps follow the same rules. When a scroll
 * ends, settle snaps to a whole row. Touch handling stops any running scroll on down, moves by the
 * finger's delta on move, and on release either flings or settles.
 */
package com.caltevan.gz.ticket.ui.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.caltevan.gz.ticket.util.Dip;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直滚动的一列文字，中间一行是当前项。
 * Dragging moves the list with the finger, a fling keeps it going, and it always settles on a
 * whole item. Listeners hear every change of the current item, also while it scrolls. Item 0 is
 * the "today / now" entry: isNow() is true while the wheel sits on it.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int SCROLL_DURATION = 200;

	private ArrayWheelAdapter<?> adapter;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private int currentItem = 0;
	/** Scroll position in px: item i sits in the middle when it equals i * itemHeight. */
	private int scrollPosition = 0;
	/**
	 * Row height in px (40dp); scroll positions, measuring and drawing all work in multiples of
	 * it.
	 */
	private int itemHeight;
	private float lastY;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		itemHeight = Dip.dip2px(context, 40);
		textPaint.setTextSize(Dip.dip2px(context, 18));
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(Dip.dip2px(context, 1));
		scroller = new Scroller(context, new DecelerateInterpolator());
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/**
	 * The current item stays as it is.
	 */
	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		scroller.forceFinished(true);
		scrollPosition = currentItem * itemHeight;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the items is ignored. animated scrolls there; otherwise it jumps.
	 */
	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		// Only the Scroller starts here. currentItem and the listeners follow frame by frame
		// through computeScroll, so getCurrentItem keeps returning the old index until the scroll
		// passes the halfway point between rows.
		if (animated) {
			scroller.startScroll(0, scrollPosition, 0, index * itemHeight - scrollPosition, SCROLL_DURATION);
		} else {
			scrollPosition = index * itemHeight;
			changeCurrentItem(index);
		}
		invalidate();
	}

	/**
	 * 是否停在第一项（今天 / 现在）。
	 */
	public boolean isNow() {
		return currentItem == 0;
	}

	private int maxScroll() {
		// Position of the last row, e.g. 10 items of 80px give 720; Math.max turns an empty
		// adapter's -80 into 0.
		return adapter == null ? 0 : Math.max(0, (adapter.getItemsCount() - 1) * itemHeight);
	}

	/**
	 * Moves to px, kept within the items, and makes the item nearest the middle current.
	 */
	private void scrollTo(int px) {
		scrollPosition = Math.max(0, Math.min(px, maxScroll()));
		// Rounding picks the nearest row: with itemHeight 80, position 119 gives 1.49 and item 1,
		// while 120 gives 1.5 and item 2.
		changeCurrentItem(Math.round((float) scrollPosition / itemHeight));
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	/**
	 * Scrolls to the whole item nearest the middle.
	 */
	private void settle() {
		// currentItem is already the row nearest the position, so this finishes what scrollTo's
		// rounding chose. When the view is already aligned nothing starts, which ends the
		// computeScroll loop.
		int target = currentItem * itemHeight;
		if (target != scrollPosition) {
			scroller.startScroll(0, scrollPosition, 0, target - scrollPosition, SCROLL_DURATION);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Runs each frame while the Scroller is active and passes its position through scrollTo,
		// so clamping and listener calls match dragging.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrY());
			// On the last frame of a fling or animation that stops between rows, settle starts a
			// short snap. Once the view is aligned, settle starts nothing and the loop stops.
			if (scroller.isFinished()) {
				settle();
			}
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch halts any fling or snap in progress, so the finger takes over from
				// the current position.
				scroller.forceFinished(true);
				lastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指上移，列表向后滚
				scrollTo(scrollPosition + (int) (lastY - event.getY()));
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) velocityTracker.getYVelocity();
				velocityTracker.recycle();
				velocityTracker = null;
				if (Math.abs(velocity) > minFlingVelocity) {
					// The velocity is negated because the position grows as the finger moves up.
					// Bounds keep the fling within the items, and computeScroll settles it when it
					// stops.
					scroller.fling(0, scrollPosition, 0, -velocity, 0, 0, 0, maxScroll());
					invalidate();
				} else {
					settle();
				}
				break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, height);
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
		// Rows drawn on each side of the current one: half the view height in rows, plus one. For
		// example, height 400 with rows of 80 gives 400/80/2+1 = 3.
		int range = getHeight() / itemHeight / 2 + 1;
		for (int i = currentItem - range; i <= currentItem + range; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			// Each row is offset from the middle by its distance from the scroll position, so a
			// partial scroll shifts all rows together.
			float y = centerY + i * itemHeight - scrollPosition;
			textPaint.setColor(i == currentItem ? 0xFF333333 : 0xFFAAAAAA);
			canvas.drawText(adapter.getItemText(i), centerX, y - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}
}
