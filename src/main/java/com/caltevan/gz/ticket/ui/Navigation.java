/*
 * Guide screen: a pager of two full-screen images, with a row of dot indicators that tracks the
 * selected page. create binds the views, builds the page images, then one dot per page, then marks
 * dot 0. Page changes then reach updatePoints through onPageSelected, which swaps the selected and
 * normal dot images. The next button is visible only on the last page and opens Main, finishing
 * this screen.
 */
package com.caltevan.gz.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class Navigation extends BaseActivity implements ViewPager.OnPageChangeListener {


	@BindView(R.id.navigation_pager)
	ViewPager pager;
	@BindView(R.id.navigation_point)
	LinearLayout pointLayout;
	@BindView(R.id.click_navigation_next)
	ImageView clickNext;

	/**
	 * Shared by the adapter and initPointViews; its size sets the page count, the dot count and
	 * the last-page check.
	 */
	private List<ImageView> pages = new ArrayList<>();
	/**
	 * Index of the dot currently drawn as selected; updatePoints resets this one before moving to
	 * the new index.
	 */
	private int currentPoint = 0;

	private void initPages() {
		LinearLayout.LayoutParams pageLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		ImageView secondImageView = new ImageView(this);
		secondImageView.setImageResource(R.mipmap.bar_two);
		secondImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		secondImageView.setLayoutParams(pageLayoutParams);
		pages.add(secondImageView);

		ImageView thirdImageView = new ImageView(this);
		thirdImageView.setImageResource(R.mipmap.bar_three);
		thirdImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		thirdImageView.setLayoutParams(pageLayoutParams);
		pages.add(thirdImageView);


		// adapter is an instance field created with the activity, so it already exists when this
		// method runs.
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
	}
	/**
	 * 更新导航点
	 * 
	 * @param targetPoint
	 *            :更新到哪一点
	 * 
	 */
	private void updatePoints(int targetPoint) {
		/*
		 * 当前显示图片更新为选中点图片 步骤： 获取子视图，设置为选中图片 将视图从id移除再加入id，完成视图循环切换
		 */
		ImageView targetImageView = (ImageView) pointLayout.getChildAt(targetPoint);
		// getChildAt returns null for an index with no dot, so nothing is marked in that case.
		if (targetImageView != null) {
			targetImageView.setImageResource(R.mipmap.navi_check);
			pointLayout.removeViewAt(targetPoint);
			pointLayout.addView(targetImageView, targetPoint);
		}
		/*
		 * 之前显示图片更新为未选中图片 步骤： 获取子视图，设置为未选中图片 将视图从id移除再加入id，完成视图循环切换
		 */
		if (targetPoint != currentPoint) {
			ImageView removeImageView = (ImageView) pointLayout.getChildAt(currentPoint);
			if (targetImageView != null) {
				removeImageView.setImageResource(R.mipmap.navi_normal);
				pointLayout.removeViewAt(currentPoint);
				pointLayout.addView(removeImageView, currentPoint);
			}
			// Updated only when the target differs, so updatePoints(0) at startup leaves it at 0.
			currentPoint = targetPoint;
		}

		// With two pages, the next button shows at index 1 and is hidden at index 0.
		if (targetPoint == pages.size() - 1) {
			clickNext.setVisibility(View.VISIBLE);
		} else {
			clickNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 初始化导航点
	 */
	private void initPointViews() {
		// 导航点宽高为8dp，与其他点间隔5dp
		int margin = Dip.dip2px(this, 5);
		int size = Dip.dip2px(this, 8);
		// 实例容器控件参数
		LinearLayout.LayoutParams pointParams = new LinearLayout.LayoutParams(size, size);
		// 设置导航点与其他点的间隔
		pointParams.setMargins(margin, margin, margin, margin);

		// One dot per page, each inserted at index i so dot i matches page i.
		int count = pages.size();
		for (int i = 0; i < count; i++) {
			ImageView pointView = new ImageView(this);
			// 设置容器控件参数
			pointView.setLayoutParams(pointParams);
			pointView.setImageResource(R.mipmap.navi_normal);
			// 添加到导航点容器ViewGroup中
			pointLayout.addView(pointView, i);
		}
	}
	
	/**
	 * 初始化页面
	 */
	@Override
	protected void create(Bundle savedInstanceState) {

		setContentView(R.layout.navigation);
		ButterKnife.bind(this);
		// Order matters: the dot count is read from pages, and updatePoints(0) needs dot 0 to
		// exist.
		initPages();
		initPointViews();
		updatePoints(0);
		Window window = getWindow();
		// 透明状态栏
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		// Taps on the button reach the onClick override below.
		clickNext.setOnClickListener(this);
	}

	@Override
	protected void handMessage(int what, Object obj) {

	}

	/**
	 * The pages live in the list, so instantiateItem adds the stored ImageView and returns that
	 * same object as the page key, and isViewFromObject then matches by identity.
	 */
	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in pages and is added again if the page comes back.
			container.removeView(pages.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/*
	 * 导航页面滚动释放事件
	 */
	@Override
	public void onPageSelected(int position) {
		updatePoints(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onClick(View v) {
		// Runs BaseActivity's click handling before the navigation check.
		super.onClick(v);
		if(v.getId() == R.id.click_navigation_next) {
			startActivity(new Intent(Navigation.this,Main.class));
			finish();
		}
	}
}
