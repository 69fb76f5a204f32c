/*
 * Home tab screen where the user picks a start city, a destination stop and a travel date, then
 * opens the shift search, while a picture carousel, a notice line and a row of image links show
 * index data. Cached index and default-city data are posted through sendMessage first, network
 * results follow, and handMessage dispatches each one by its integer code. Choosing a destination
 * triggers a pre-sale query whose result replaces travelDateSection, which the date check in
 * searchShift relies on. The start city is kept in the MyApplication singleton so other screens
 * share it.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.Date;
import com.caltevan.gz.ticket.data.bean.DefaultCityResult;
import com.caltevan.gz.ticket.data.bean.IndexResult;
import com.caltevan.gz.ticket.data.bean.SaleDate;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.data.db.DefaultCityDao;
import com.caltevan.gz.ticket.data.db.IndexResultDao;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.ticket.ChoiceDate;
import com.caltevan.gz.ticket.ui.ticket.CityList;
import com.caltevan.gz.ticket.ui.ticket.MessageCenter;
import com.caltevan.gz.ticket.ui.ticket.ShiftList;
import com.caltevan.gz.ticket.ui.widget.HeadScrollView;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.MostGridView;
import com.caltevan.gz.ticket.ui.widget.headmain.CycleViewPager;
import com.caltevan.gz.ticket.util.DateUtil;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMain extends BaseFragment implements View.OnClickListener, HeadScrollView.ScrollToRefreshListener {
	/**
	 * Rebuilt by setupHeadPictures on every index message; with more than one picture it holds two
	 * extra wraparound views.
	 */
	private List<ImageView> pictureViews = new ArrayList<ImageView>();
	private CycleViewPager headCycleViewPager;
	public TextView startCity;
	private TextView endCityView, dateView, advertisementView;
	private LinearLayout otherAdvertLayout;
	public MostGridView otherIcons;
	private Context context;

	/**
	 * Set only by a city-list result with result code 2; both the date chooser and the search
	 * refuse to proceed while it is null.
	 */
	private TargetCity endCityData;
	public Date travelDate;
	/**
	 * Selectable travel dates: seeded with today in createView, then replaced by the pre-sale
	 * result, the 15-day fallback or the date chooser's list.
	 */
	public List<Date> travelDateSection = new ArrayList<Date>();
	public City startCityData;
	/**
	 * Becomes true once the user picks a start city, so later default-city messages (code 2) no
	 * longer overwrite that choice.
	 */
	private boolean startCityChosen;

	private DefaultCityDao cityDao;// 默认城市
	private IndexResultDao indexDao;// 首页数据
	private LoadingDialog loadingDialog;
	public View lineGrid;

	private CycleViewPager.ImageCycleViewListener pictureClickListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(IndexResult.IndexPicture picture, int position, View imageView) {
			// Pictures without an image URL are ignored; the analytics event name ends with the
			// 1-based position, e.g. position 0 logs suffix 1.
			if (picture != null && !TextUtil.isEmptyString(picture.getImageAccessUrl())) {
				MobclickAgent.onEvent(getActivity(),Count.Count_HeadPicture + (position + 1));
				// The title "旅游" opens the web page with flag 1, any other title with -1; the same
				// rule is used for the bottom image links.
				if ("旅游".equals(picture.getTitle())) {
					IntentUtil.startWeb(getActivity(), picture.getTitle(), picture.getUrl(), 1);
				}else{
					IntentUtil.startWeb(getActivity(), picture.getTitle(), picture.getUrl(), -1);
				}
			}
		}
	};

	private ImageView createPictureView(IndexResult.IndexPicture data) {
		ImageView v = new ImageView(context);
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		// FIT_XY stretches the image to fill both directions.
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Null data gives the bundled default image with no tag; otherwise Glide shows the same
		// default while loading or on error, and the tag carries the data.
		if (data == null) {
			v.setImageResource(R.mipmap.picture_default);
		}else{
			Glide.with(context).load(data.getImageAccessUrl()).error(R.mipmap.picture_default).placeholder(R.mipmap.picture_default).into(v);
			v.setTag(data);
		}
		return v;
	}

	private void openLogin() {
		Intent intent = new Intent(context, Login.class);
		intent.putExtra("type", 5);
		this.startActivityForResult(intent, 0);
	}

	/**
	 * The start list is opened with a null city and code 1, the destination list with the current
	 * start city and code 2; code is both the extra and the request code.
	 */
	private void openCityList(City startCityData, int code) {
		Intent intent = new Intent(getActivity(), CityList.class);
		intent.putExtra("city", startCityData);
		intent.putExtra("code", code);
		startActivityForResult(intent, code);
	}

	/**
	 * Example: pictures [A,B,C] give views [C,A,B,C,A], so the first and last views are copies for
	 * wraparound, and cycling and auto-advance (3000 passed to setTime) are switched on.
	 */
	private void setupHeadPictures(List<IndexResult.IndexPicture> datas) {
		pictureViews.clear();
		if (datas != null && datas.size() > 0) {
			pictureViews.add(createPictureView(datas.get(datas.size() - 1)));
			if (datas.size() > 1) {
				for (IndexResult.IndexPicture data : datas) {
					pictureViews.add(createPictureView(data));
				}
				pictureViews.add(createPictureView(datas.get(0)));
				headCycleViewPager.setCycle(true);
				headCycleViewPager.setData(pictureViews, datas, pictureClickListener);
				headCycleViewPager.setWheel(true);
				headCycleViewPager.setTime(3000);
			}else{
				// A single picture yields just one view, so cycling and auto-advance stay off.
				headCycleViewPager.setCurrentPostion(1);
				headCycleViewPager.setCycle(false);
				headCycleViewPager.setData(pictureViews, datas, pictureClickListener);
				headCycleViewPager.setWheel(false);
			}
		}else{
			// Null or empty data shows one default view and passes null data to the pager.
			pictureViews.add(createPictureView(null));
			headCycleViewPager.setCycle(false);
			headCycleViewPager.setData(pictureViews, null, pictureClickListener);
		}
	}

	/**
	 * 打开消息中心
	 */
	private void openMessageCenter() {
		MobclickAgent.onEvent(getActivity(), Count.Count_Main_Advert);
		Intent intent = new Intent(getActivity(), MessageCenter.class);
		intent.putExtra("title", 0);
		startActivity(intent);
	}

	private void searchShift() {
		// Checks run in order start city, destination, date, and only the first missing item is
		// reported.
		if (startCityData == null) {
			Toast.showShortToast(getActivity(), R.string.toast_choice_start_city);
			return;
		}
		if (endCityData == null) {
			Toast.showShortToast(getActivity(), R.string.toast_choice_end_city);
			return;
		}
		if (travelDate == null || travelDateSection.size() < 1) {
			Toast.showShortToast(getActivity(), R.string.toast_choice_time);
			return;
		}
		MobclickAgent.onEvent(getActivity(), Count.Count_Main_Search);
		Intent intent = new Intent(getActivity(), ShiftList.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("startCity", startCityData);
		bundle.putSerializable("endCity", endCityData);
		bundle.putSerializable("time", travelDate);
		// The list is cast because Bundle stores it as a Serializable; the fields are sent under
		// the single "data" bundle extra.
		bundle.putSerializable("dates", (Serializable) travelDateSection);
		intent.putExtra("data", bundle);
		startActivityForResult(intent, 0);
	}

	// 查询预售期
	private void queryPreSaleDays() {
		
		Map<String, String> map = new HashMap<>();
		// Needs both startCityData and endCityData non-null; it is only called after a destination
		// is chosen, which itself requires a start city.
		map.put("cityId", String.valueOf(startCityData.getCityId()));
		map.put("carryStaId", endCityData.getCarryStaId());
		map.put("stopName", endCityData.getStopName());

		new HttpRequest().getPreSaleDay(map, new RequestCallBack() {

			public void handleSaleDateResult(SaleDate.SaleDateResult bean, int code, String e) {
				// Code 1 posts the result as message 0; anything else posts -2, which falls back
				// to a 15-day date window instead of showing an error.
				if (code==1) {
					sendMessage(0, bean);
				} else {
					sendMessage(-2, e);
				}
			}

			@Override
			public void onResult(Object result, int code, String e) {
				// The callback delivers an untyped Object, cast here to the pre-sale result type.
				handleSaleDateResult((SaleDate.SaleDateResult) result, code, e);
			}
		});
	}

	@Override
	protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);

		context = getActivity();
		// Falls back to the application context when the fragment is not yet attached to an
		// activity.
		if (context == null) {
			context = MyApplication.getInstance().getContext();
		}
		// 沉浸式状态栏
		Window window = ((Activity) context).getWindow();
		// Translucent status bar, so the header content draws behind it.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		cityDao = new DefaultCityDao(getContext());
		indexDao = new IndexResultDao(getContext());

		HeadScrollView scroll = (HeadScrollView) view.findViewById(R.id.layout_tan_main);

		// The carousel is a child fragment declared in the layout, so it comes from the child
		// fragment manager rather than findViewById.
		headCycleViewPager = (CycleViewPager) this.getChildFragmentManager().findFragmentById(R.id.main_top_head_fragment);

		otherIcons = (MostGridView) view.findViewById(R.id.main_other_icon_list);

		startCity = (TextView) view.findViewById(R.id.main_start_city);
		endCityView = (TextView) view.findViewById(R.id.main_end_city);
		dateView = (TextView) view.findViewById(R.id.click_main_day);
		otherAdvertLayout = (LinearLayout) view.findViewById(R.id.layout_main_other_adverts);
		advertisementView = (TextView) view.findViewById(R.id.main_advertisement);
		lineGrid = view.findViewById(R.id.line_main_grid);
		
		TextView loadMainPic = (TextView) view.findViewById(R.id.main_head_load);
		scroll.setHeaderView(loadMainPic);
		scroll.setOnRefreshListener(this);

		// The date resets to today whenever the view is created, but the section is only seeded
		// when empty, so an earlier pre-sale section survives view recreation.
		travelDate = DateUtil.getCurrentDay();
		if (travelDateSection.size() == 0) {
			travelDateSection.add(travelDate);
		}
		dateView.setText(travelDate.getMonth() + "月" + travelDate.getDate() + "日");
		
		// The icon grid adapter belongs to the host Main activity and is shared with it.
		otherIcons.setAdapter(((Main)getActivity()).gridAdapter);
		// 快速购票事件
		view.findViewById(R.id.click_main_search_shift).setOnClickListener(this);
		view.findViewById(R.id.layout_main_choice_date).setOnClickListener(this);
		view.findViewById(R.id.main_advertisement).setOnClickListener(this);

		startCity.setOnClickListener(this);
		endCityView.setOnClickListener(this);
		startCityData = MyApplication.getInstance().getStartCity();
		if (startCityData != null) {
			startCity.setText(startCityData.getCityName());
		}
		if (endCityData != null) {
			endCityView.setText(endCityData.getStopName());
		}
		// Starts the cached-then-network index load; each index message then also triggers
		// initStartCityData.
		initTabMainData();
		
		((Main)context).getVersionInfo();
		return view;
	}

	@Override
	protected void handMessage(int code, Object msg) {
		// Any message dismisses the pull-to-refresh dialog, including the cached index posted
		// first.
		if (loadingDialog!=null) {
			loadingDialog.dismissLoading();
		}
		if (code == 0) {
			SaleDate.SaleDateResult sales = (SaleDate.SaleDateResult)msg;
			// Message 0 carries the pre-sale result; its day count becomes the selectable date
			// list.
			travelDateSection = DateUtil.getTravelDateSectionNew(sales.getPreSaleDay());
			
		}else if (code == 1) {
			IndexResult index = (IndexResult)msg;
			setupHeadPictures(index.getPictures());
			initAdvertList(index.getNotices());
			initHtmls(index.getHtmls());
			// Runs for both the cached and the network index, so the default-city lookup can
			// happen twice per load.
			initStartCityData();
			
		} else if (code == -1) {
			Toast.showShortToast(getActivity(), msg.toString());
		} else if (code == 2) {
			// 设置出发城市
			DefaultCityResult ipCity = (DefaultCityResult) msg;
			City defaultCity = ipCity.getData();
			// A default city is applied only if the user has not chosen one and its name is
			// non-empty.
			if (!startCityChosen && defaultCity != null && !TextUtil.isEmptyString(defaultCity.getCityName())) {
				startCityData = defaultCity;
				MyApplication.getInstance().setStartCity(startCityData);
				startCity.setText(startCityData.getCityName());
			}
		}else if (code == 3) {
			Toast.showShortToast(context, (String) msg);
		}else if (code == 4) {
			openLogin();
			
		}else if (code == -2) {
			// Message -2 is the pre-sale failure; a fixed 15-day window is used instead.
			travelDateSection = DateUtil.getTravelDateSectionNew(15);
		}
	}

	/**
	 * 初始化广告列表
	 */
	public void initAdvertList(List<String> notices) {
		// Only the first notice is shown; a null or empty list leaves the previous text.
		if (notices != null && notices.size() > 0) {
			advertisementView.setText(notices.get(0));
		}
	}
	/**
	 * 初始化主页广告列表
	 */
	public void initHtmls(List<IndexResult.IndexHtml> htmls) {
		// An empty list keeps the existing images; otherwise all are replaced by 120×80 dp images
		// with 8 dp margins on every side.
		if (htmls!=null && htmls.size()>0) {
			otherAdvertLayout.removeAllViews();
			int sWidth = Dip.dip2px(context, 120);
			int sHeight = Dip.dip2px(context, 80);
			int sMargin = Dip.dip2px(context, 8);
			for (IndexResult.IndexHtml html : htmls) {
				ImageView image = new ImageView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sWidth, sHeight);
				params.setMargins(sMargin, sMargin, sMargin, sMargin);
				image.setLayoutParams(params);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				// Glide is tied to the fragment here, so loads follow this fragment's lifecycle.
				Glide.with(this).load(html.getImageAccessUrl()).error(R.mipmap.html_default).placeholder(R.mipmap.html_default).into(image);
				image.setTag(html);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), Count.Count_bottom_Advert);
						IndexResult.IndexHtml data = (IndexResult.IndexHtml) v.getTag();
						if ("旅游".equals(data.getTitle())) {
							IntentUtil.startWeb(getActivity(), data.getTitle(), data.getUrl(), 1);
						}else{
							IntentUtil.startWeb(getActivity(), data.getTitle(), data.getUrl(), -1);
						}
					}
				});
				otherAdvertLayout.addView(image);
			}
		}
	}

	public void initStartCityData() {
		// 首先从缓存数据拿数据
		City city = cityDao.getCity();
		// A cached city is posted right away as message 2, before the IP-based network lookup
		// answers.
		if (city != null) {
			// 使用缓存的默认站点
			DefaultCityResult ipCity = new DefaultCityResult();
			ipCity.setData(city);
			sendMessage(2, ipCity);
		}

		// 由网络请求数据
		new HttpRequest().queryDefalutCityByIp(new RequestCallBack() {

			public void handleCityResult(DefaultCityResult result, int code, String msg) {
				if (code==1) {
					// The network city is posted only if saving it to the local store reports
					// success; a failed request posts message -1 as a toast.
					if (cityDao.createOrUpdateCity(result.getData())) {
						sendMessage(2, result);
					}
				} else {
					sendMessage(-1, msg);
				}
			}

			@Override
			public void onResult(Object result, int code, String msg) {
				handleCityResult((DefaultCityResult)result, code, msg);
			}
		});
	}

	public void initTabMainData() {
		// 首先从缓存数据拿数据
		IndexResult index = indexDao.getIndex();
		// Cached index data is shown immediately; the network index replaces it only after it has
		// been stored successfully.
		if (index != null) {
			sendMessage(1, index);
		}

		// 网络请求数据
		new HttpRequest().index(new RequestCallBack() {

			public void handleIndexResult(IndexResult result, int code, String msg) {
				if (code==1) {
					if (indexDao.createOrUpdateIndex(result)) {
						sendMessage(1, result);
					}
				}else {
					sendMessage(-1, msg);
				}
			}

			@Override
			public void onResult(Object result, int code, String msg) {
				handleIndexResult((IndexResult)result, code, msg);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		((Main)getActivity()).showMain();

		if (data != null) {
			if (resultCode == 1) {// 选择开始站点后回调
				City city = (City) data.getSerializableExtra("data");
				if (city != null) {
					startCityData = city;
					startCityChosen = true;
					MyApplication.getInstance().setStartCity(startCityData);
					startCity.setText(startCityData.getCityName());
					// Names longer than 7 characters get a smaller size; this call uses the
					// default unit (sp), while the destination uses dip.
					if (startCityData.getCityName().length() > 7) {
						startCity.setTextSize(16);
					}else{
						startCity.setTextSize(20);
					}
				}
			} else if (resultCode == 2) {// 选择终点站后回调
				TargetCity city = (TargetCity) data.getSerializableExtra("data");
				if (city != null) {
					endCityData = city;
					endCityView.setText(endCityData.getStopName());
					if (endCityData.getStopName().length() > 7) {
						endCityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					}else{
						endCityView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
					}
					// A new destination changes the pre-sale window, so the selectable dates are
					// queried again.
					queryPreSaleDays();
				}
			} else if (resultCode == 3) {// 选择出行时间后回调
				travelDate = (Date) data.getSerializableExtra("data");
				// The chooser returns both the chosen date and the whole date list under
				// "travelData".
				travelDateSection = (List<Date>) data.getSerializableExtra("travelData");
				dateView.setText(travelDate.getText());
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.click_main_search_shift:// 快速买票
			searchShift();
			break;
		case R.id.main_start_city: // 开始站点选择
			openCityList(null, 1);
			break;
		case R.id.main_end_city: // 终点站点选择
			// The condition reduces to a non-null start city with a non-empty name.
			if (startCityData != null && (startCityData == null || !TextUtil.isEmptyString(startCityData.getCityName()))) {
				openCityList(startCityData, 2);
			}else{
				Toast.showShortToast(getActivity(), R.string.toast_choice_start_city);
			}
			break;
		case R.id.layout_main_choice_date:// 选择日期
			if (startCityData == null) {
				Toast.showShortToast(getActivity(), R.string.toast_choice_start_city);
				return;
			}
			if (endCityData == null) {
				Toast.showShortToast(getActivity(), R.string.toast_choice_end_city);
				return;
			}
			Intent intent = new Intent(getActivity(), ChoiceDate.class);
			intent.putExtra("start", startCityData);
			intent.putExtra("end", endCityData);
			intent.putExtra("time", travelDate);
			intent.putExtra("type", 0);
			// Request code 3; the chooser's result code 3 updates the date and section.
			startActivityForResult(intent, 3);
			break;
		case R.id.main_advertisement:// 查看消息列表
			openMessageCenter();
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onRefresh() {
		// The dialog is created lazily on first refresh and reused afterwards.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.showLoading();
		initTabMainData();
		((Main)context).initIconList();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Passes permission results to the shared PermissionsManager, which notifies its
		// registered listeners.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (outState != null) {
			// Drops the support library's saved child-fragment state, so the carousel fragment is
			// recreated from the layout rather than restored.
			outState.remove("android:support:fragments");
		}
		super.onSaveInstanceState(outState);
	}

}
