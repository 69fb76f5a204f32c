/*
 * Shows a list of ImageViews in a ViewPager, with a row of dot indicators and optional looping and
 * auto-advance. setData copies the views and attaches click handlers. showData runs once both the
 * data and the view exist; it builds the dots, installs the adapter and moves to the clamped start
 * page. onPageSelected records where to settle and lights the matching dot.
 * onPageScrollStateChanged jumps off a copy when scrolling stops and restarts the timer. All
 * timing runs through one Handler and one Runnable, and startWheel removes any pending post before
 * adding another.
 */
package com.caltevan.gz.ticket.ui.widget.headmain;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltevan.gz.ticket.data.bean.IndexResult;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图。
 * With cycle on, the views are expected to be padded: [last, 1..n, first]. Page 0 and the last
 * page are the copies; once a swipe settles on one of them the pager jumps, without animation,
 * to the real page it copies, so the strip loops. With wheel on it moves one page every time ms.
 * Clicks report the picture's data index (0-based) and its data, or null when there is none.
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<ImageView> indicators = new ArrayList<ImageView>();

	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<IndexResult.IndexPicture> infos;
	private ImageCycleViewListener listener;

	private boolean isCycle = false;
	private boolean isWheel = false;
	private int time = 5000;
	/** The page setData shows first. */
	private int showPosition = 0;
	/** The page to settle on once a scroll stops; differs from the shown page on a copy. */
	private int currentPosition = 0;

	private Handler handler = new Handler();
	private Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			// Example with cycle on and views [c3, p1, p2, p3, c1]: from page 3 the next page is
			// 4, the copy of p1, and the idle handling then jumps to page 1.
			if (isWheel && viewPager != null && imageViews.size() > 1) {
				int next = (viewPager.getCurrentItem() + 1) % imageViews.size();
				viewPager.setCurrentItem(next, true);
			}
			// Reposting here keeps the loop alive when no page move happened, for example with a
			// single picture, because then no idle scroll state will restart it.
			startWheel();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.widget_cycle_view_pager, container, false);
		viewPager = (ViewPager) view.findViewById(R.id.cycle_view_pager);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.cycle_view_indicator);
		viewPager.addOnPageChangeListener(this);
		// A view rebuilt after setData shows the data it already has.
		if (imageViews.size() > 0) {
			showData();
		}
		return view;
	}

	@Override
	public void onDestroy() {
		// Removing the pending post stops the Runnable from touching the pager after the fragment
		// is destroyed.
		handler.removeCallbacks(wheelRunnable);
		super.onDestroy();
	}

	/**
	 * The views are copied, so the caller may clear and refill its list afterwards. data may be
	 * null. Call setCycle first.
	 */
	public void setData(List<ImageView> views, List<IndexResult.IndexPicture> data, ImageCycleViewListener l) {
		this.imageViews = new ArrayList<ImageView>(views);
		this.infos = data;
		this.listener = l;
		for (int i = 0; i < imageViews.size(); i++) {
			final int page = i;
			imageViews.get(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The page is captured per view and mapped at click time, so both copies
						// report the index of the picture they copy.
						int index = toDataIndex(page);
						IndexResult.IndexPicture info = null;
						if (infos != null && index >= 0 && index < infos.size()) {
							info = infos.get(index);
						}
						listener.onImageClick(info, index, v);
					}
				}
			});
		}
		if (viewPager != null) {
			showData();
		}
	}

	private void showData() {
		indicatorLayout.removeAllViews();
		indicators.clear();
		// Example: cycle on with five views gives three real pictures and three dots; a single
		// picture gets no dots.
		int count = isCycle ? imageViews.size() - 2 : imageViews.size();
		if (count > 1) {
			int size = Dip.dip2px(getActivity(), 8);
			int margin = Dip.dip2px(getActivity(), 4);
			for (int i = 0; i < count; i++) {
				ImageView dot = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
				params.setMargins(margin, 0, margin, 0);
				dot.setLayoutParams(params);
				dot.setImageResource(R.mipmap.navi_normal);
				indicatorLayout.addView(dot);
				indicators.add(dot);
			}
		}
		viewPager.setAdapter(new CyclePagerAdapter());
		int position;
		if (isCycle) {
			// Example: cycle on, five views and showPosition 10 give min(10, 3) = 3, the last real
			// page; showPosition 0 gives 1, the first real page.
			position = Math.max(1, Math.min(showPosition, imageViews.size() - 2));
		} else {
			position = Math.max(0, Math.min(showPosition, imageViews.size() - 1));
		}
		// currentPosition must match the shown page, or the first idle scroll state would jump
		// somewhere else.
		currentPosition = position;
		viewPager.setCurrentItem(position, false);
		setIndicator(toDataIndex(position));
	}

	/**
	 * Page → data index: with cycle on, page 0 copies the last picture and the last page copies
	 * the first.
	 */
	private int toDataIndex(int page) {
		if (!isCycle) {
			return page;
		}
		int count = imageViews.size() - 2;
		if (page == 0) {
			return count - 1;
		} else if (page == imageViews.size() - 1) {
			return 0;
		}
		return page - 1;
	}

	private void setIndicator(int index) {
		for (int i = 0; i < indicators.size(); i++) {
			indicators.get(i).setImageResource(i == index ? R.mipmap.navi_check : R.mipmap.navi_normal);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentPosition = position;
		if (isCycle) {
			// On a copy, settle later on the real page it copies.
			currentPosition = toDataIndex(position) + 1;
		}
		setIndicator(toDataIndex(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
			// No automatic move while the user drags.
			handler.removeCallbacks(wheelRunnable);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Example with [c3, p1, p2, p3, c1]: settling on page 0 left currentPosition at 3, so
			// the pager jumps without animation to p3.
			if (viewPager.getCurrentItem() != currentPosition) {
				viewPager.setCurrentItem(currentPosition, false);
			}
			// Restarting here also resumes the auto-advance that dragging cancelled, with a full
			// interval counted from now.
			startWheel();
		}
	}

	private void startWheel() {
		handler.removeCallbacks(wheelRunnable);
		if (isWheel) {
			handler.postDelayed(wheelRunnable, time);
		}
	}

	public void setCycle(boolean cycle) {
		this.isCycle = cycle;
	}

	/**
	 * 是否自动轮播。
	 */
	public void setWheel(boolean wheel) {
		this.isWheel = wheel;
		// Restarting makes a change take effect at once: turning the wheel off cancels the pending
		// move, and turning it on posts one after time ms.
		startWheel();
	}

	/**
	 * 轮播间隔，毫秒。
	 */
	public void setTime(int time) {
		this.time = time;
		startWheel();
	}

	/**
	 * The page the next setData shows first, kept within the pages (with cycle on, within the real
	 * pages).
	 */
	public void setCurrentPostion(int position) {
		this.showPosition = position;
	}

	private class CyclePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView v = imageViews.get(position);
			// A view may still sit in a pager from an earlier setData or an earlier view.
			ViewParent parent = v.getParent();
			if (parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(v);
			}
			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view from the pager lets instantiateItem add it again when the page
			// comes back.
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(IndexResult.IndexPicture info, int position, View imageView);
	}
}
