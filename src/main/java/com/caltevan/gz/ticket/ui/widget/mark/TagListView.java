/*
 * setTags builds one TagView per mark, each with a click handler bound to its index, and showMark
 * copies a mark's title, checked state and look onto its view. The child at index i always pairs
 * with tags.get(i), which onTagClicked and refreshTags rely on. onMeasure and onLayout share one
 * wrap rule: a child starts a new line when it would pass the content width. Measured height and
 * placed rows therefore agree.
 */
package com.caltevan.gz.ticket.ui.widget.mark;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.caltevan.gz.ticket.util.Dip;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价标签的流式布局：每个 Mark 一个 TagView，一行放不下就换行。
 * A click flips the mark's checked state (multi select), or checks it and unchecks the others
 * (single select). The checked-changed listener hears a change first, then the click listener
 * hears every click; afterwards the tag is redrawn from its mark, so a listener may restyle the
 * mark (setBackgroundResId, setTextColor) and the change shows at once.
 */
public class TagListView extends ViewGroup {

	private List<Mark> tags = new ArrayList<Mark>();
	private boolean multiSelect;
	/** Defaults for marks without their own look; -1 or 0 means none. */
	private int tagViewBackgroundRes = -1;
	private int tagViewTextColorRes = -1;
	private int horizontalSpacing;
	private int verticalSpacing;
	private OnTagClickListener tagClickListener;
	private OnTagCheckedChangedListener tagCheckedChangedListener;

	public TagListView(Context context) {
		super(context);
		init();
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		horizontalSpacing = Dip.dip2px(getContext(), 10);
		verticalSpacing = Dip.dip2px(getContext(), 10);
	}

	/**
	 * The list is kept, not copied: clicks change the caller's marks. A null list shows nothing.
	 */
	public void setTags(List<Mark> tags, boolean multiSelect) {
		this.multiSelect = multiSelect;
		// removeAllViews runs first, so calling setTags again replaces the tags instead of
		// appending to them.
		this.tags = tags == null ? new ArrayList<Mark>() : tags;
		removeAllViews();
		for (int i = 0; i < this.tags.size(); i++) {
			final TagView tagView = new TagView(getContext());
			final int position = i;
			tagView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTagClicked(tagView, position);
				}
			});
			showMark(tagView, this.tags.get(i));
			addView(tagView);
		}
	}

	private void onTagClicked(TagView tagView, int position) {
		Mark mark = tags.get(position);
		// In single select a click on an already checked tag keeps it checked, so that mark does
		// not change and only the click listener hears it.
		boolean checked = multiSelect ? !mark.isChecked() : true;
		if (!multiSelect) {
			// Each other checked mark is unchecked, announced and redrawn before the clicked mark
			// changes, so a listener sees the old choice cleared first.
			for (int i = 0; i < tags.size(); i++) {
				if (i != position && tags.get(i).isChecked()) {
					tags.get(i).setChecked(false);
					if (tagCheckedChangedListener != null) {
						tagCheckedChangedListener.onTagCheckedChanged((TagView) getChildAt(i), tags.get(i), i);
					}
					showMark((TagView) getChildAt(i), tags.get(i));
				}
			}
		}
		if (checked != mark.isChecked()) {
			mark.setChecked(checked);
			if (tagCheckedChangedListener != null) {
				tagCheckedChangedListener.onTagCheckedChanged(tagView, mark, position);
			}
		}
		if (tagClickListener != null) {
			tagClickListener.onTagClick(tagView, mark, position);
		}
		showMark(tagView, mark);
	}

	private void showMark(TagView tagView, Mark mark) {
		tagView.setText(mark.getTitle());
		tagView.setChecked(mark.isChecked());
		// A background id of 0 or below leaves whatever the view already has; with neither set,
		// the TagView keeps its own default.
		if (mark.getBackgroundResId() > 0) {
			tagView.setBackgroundResource(mark.getBackgroundResId());
		} else if (tagViewBackgroundRes > 0) {
			tagView.setBackgroundResource(tagViewBackgroundRes);
		}
		// 0 means unset, so fully transparent black cannot be chosen as a mark colour.
		if (mark.getTextColor() != 0) {
			tagView.setTextColor(mark.getTextColor());
		} else if (tagViewTextColorRes > 0) {
			tagView.setTextColor(ContextCompat.getColor(getContext(), tagViewTextColorRes));
		}
	}

	/**
	 * 标签默认背景（drawable 资源 id）。
	 */
	public void setTagViewBackgroundRes(int resId) {
		this.tagViewBackgroundRes = resId;
		refreshTags();
	}

	/**
	 * 标签默认文字颜色（color 资源 id）。
	 */
	public void setTagViewTextColorRes(int resId) {
		this.tagViewTextColorRes = resId;
		refreshTags();
	}

	private void refreshTags() {
		for (int i = 0; i < getChildCount(); i++) {
			showMark((TagView) getChildAt(i), tags.get(i));
		}
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		this.tagClickListener = l;
	}

	public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener l) {
		this.tagCheckedChangedListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// An UNSPECIFIED width means no limit, so every child goes on one line.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int lineWidth = 0;
		int lineHeight = 0;
		int usedWidth = 0;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
					maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Example with a 300-pixel content width, 10-pixel spacing and widths 120, 120, 80:
			// the second child gives 250, which fits. The third would give 340, so it starts a new
			// line and height gains the first line's height plus the spacing. The lineWidth > 0
			// test puts a child wider than the line on a line of its own, with no empty line
			// before it.
			if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
				// 换行
				height += lineHeight + verticalSpacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
			lineHeight = Math.max(lineHeight, h);
			usedWidth = Math.max(usedWidth, lineWidth);
		}
		// The last line's height is added here because the loop adds a line's height only when the
		// next line starts.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		usedWidth += getPaddingLeft() + getPaddingRight();
		// resolveSize caps the size at an AT_MOST limit and takes the given size under EXACTLY.
		setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// This is the same test as in onMeasure: x already includes the spacing after the
			// previous child, and x > paddingLeft means the line is not empty.
			if (x > getPaddingLeft() && x + w > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + verticalSpacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	public interface OnTagClickListener {
		void onTagClick(TagView v, Mark mark, int position);
	}

	public interface OnTagCheckedChangedListener {
		void onTagCheckedChanged(TagView v, Mark mark, int position);
	}
}
