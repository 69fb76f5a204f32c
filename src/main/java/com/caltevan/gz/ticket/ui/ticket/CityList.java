/*
 * Lets the user pick a departure city (intent extra "code" equal to 1) or an arrival stop for a
 * given departure city (any other value, with the departure City in extra "city") from a list
 * fetched over HTTP. create builds the adapter and side-bar listener for the chosen mode and
 * starts the matching load. The request callback passes its result on as code 0, 1 or -1, which
 * handMessage branches on. handMessage sorts the received list with a pinyin comparator, keeps a
 * full copy and shows it. Typing in the search box filters that copy back into the shown list, and
 * touching a side-bar letter scrolls to the first entry whose short name starts with it.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.TargetCity;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.adapter.item.StartCityItem;
import com.caltevan.gz.ticket.ui.adapter.item.TargetCityItem;
import com.caltevan.gz.ticket.ui.widget.ClearEditText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.SideBar;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.sort.PinyinComparator;
import com.caltevan.gz.ticket.util.sort.PinyinComparatorTargetCity;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class CityList extends BaseActivity {

	@BindView(R.id.city_list_title)
	Title title;
	@BindView(R.id.input_city)
	ClearEditText inputCity;
	@BindView(R.id.city_list)
	ListView listView;
	@BindView(R.id.sideBar_city)
	SideBar sideBar;
	@BindView(R.id.view_sidebar_contact)
	TextView sideBarView;
	@BindView(R.id.contact_group_loading)
	LinearLayout loading;
	@BindView(R.id.layout_city_list_nodata)
	LinearLayout noData;

	/**
	 * Created anew by each load call and dismissed at the top of handMessage, so every message
	 * there must follow a load.
	 */
	private LoadingDialog loadingDialog;
	private StartCityItem startAdapter;
	private TargetCityItem targetAdapter;
	/**
	 * 1 selects departure mode and anything else selects arrival mode; it is fixed in create and
	 * read by filterCities to pick which pair of lists to work on.
	 */
	private int type;
	/**
	 * startCities and targetCities are the lists the adapters show; allStartCities and
	 * allTargetCities keep the full sorted response so filtering can rebuild the shown list from
	 * it.
	 */
	private List<City> startCities = new ArrayList<>();
	private List<City> allStartCities = new ArrayList<>();
	private List<TargetCity> targetCities = new ArrayList<>();
	private List<TargetCity> allTargetCities = new ArrayList<>();
	private PinyinComparator pinyinComparator;
	private PinyinComparatorTargetCity targetComparator;
	/**
	 * Only set in arrival mode; loadTargetCities reads its id and name, so it must be assigned
	 * before that call.
	 */
	private City fromCity;
	/**
	 * Longest search text kept; afterTextChanged trims anything beyond it.
	 */
	private int maxInputLength = 10;

	/**
	 * Shows a loading dialog and requests departure cities; success (code 1) is posted as message
	 * 0 with the result, any other code as -1 with the server message.
	 */
	private void loadStartCities() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		new HttpRequest().queryStartCity(new RequestCallBack<City.CityResult>() {
			@Override
			public void onResult(City.CityResult result, int code, String msg) {
				if (code == 1) {
					sendMessage(0, result);
				} else {
					sendMessage(-1, msg);
				}

			}
		});
	}

	/**
	 * Sends the departure city's id and name as request parameters; success is posted as message
	 * 1, failure as -1.
	 */
	private void loadTargetCities() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();
		Map<String, String> data = new HashMap<>();
		data.put("cityId", String.valueOf(fromCity.getCityId()));
		data.put("cityName", String.valueOf(fromCity.getCityName()));
		new HttpRequest().queryTargetCity(data, new RequestCallBack<TargetCity.TargetCityResult>() {
			@Override
			public void onResult(TargetCity.TargetCityResult result, int code, String msg) {
				if (code == 1) {
					sendMessage(1, result);
				} else {
					sendMessage(-1, msg);
				}
			}
		});
	}

	// 根据输入框中的值来过滤数据并更新ListView
	private void filterCities(String s) {
		// Both the lower-case and upper-case forms of the query are tried, so "bj" matches a field
		// containing "bj" or "BJ" but not "Bj".
		String ts = s.toLowerCase();
		String us = s.toUpperCase();
		if (type == 1) {
			startCities.clear();
			// An empty query restores the whole sorted list instead of matching.
			if (TextUtil.isEmptyString(s)) {
				startCities.addAll(allStartCities);
			} else {
				for (City city : allStartCities) {
					String nameTs = city.getCityName();
					String aliasTs = city.getAliasName();
					String fullTs = city.getFullName();
					String shortTs = city.getShortName();
					// A city is kept if any of its four names contains either case form; the loop
					// follows allStartCities, so results stay in its sorted order.
					if (nameTs.contains(ts) || aliasTs.contains(ts) || fullTs.contains(ts) || shortTs.contains(ts)
							|| nameTs.contains(us) || aliasTs.contains(us) || fullTs.contains(us)
							|| shortTs.contains(us))
						startCities.add(city);
				}

			}
			startAdapter.setData(startCities);
			startAdapter.notifyDataSetChanged();
		} else {
			targetCities.clear();
			if (TextUtil.isEmptyString(s)) {
				targetCities.addAll(allTargetCities);
			} else {
				for (TargetCity city : allTargetCities) {
					String nameTs = city.getStopName();
					String shortTs = city.getShortName();
					String carryTs = city.getCarryStaName();
					String fullTs = city.getFullNname();
					if (nameTs.contains(ts) || shortTs.contains(ts) || carryTs.contains(ts) || fullTs.contains(ts)
							|| nameTs.contains(us) || shortTs.contains(us) || carryTs.contains(us)
							|| fullTs.contains(us))
						targetCities.add(city);
				}
			}

			targetAdapter.setData(targetCities);
			targetAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.city_list);
		ButterKnife.bind(this);
		initStatusBar(R.color.title);
		sideBar.setTextView(sideBarView);
		// Extra "code" chooses the mode; when it is missing the value is 0, which is arrival mode.
		type = getIntent().getIntExtra("code", 0);
		if (type == 1) {
			title.init("选择出发地", this);
			startAdapter = new StartCityItem(this, startCities, R.layout.item_city, inputCity, type);
			listView.setAdapter(startAdapter);
			// 设置右侧触摸监听
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					if (listView.getAdapter() == null)
						return;
					// 该字母首次出现的位置
					int position = getPositionForSection(s.charAt(0));
					// -1 means no entry starts with the touched letter, so the list is left where
					// it is.
					if (position != -1) {
						listView.setSelection(position);
						startAdapter.notifyDataSetInvalidated();
					}

				}
			});
			pinyinComparator = new PinyinComparator();
			loadStartCities();
		} else {
			// Must be read before loadTargetCities below, which uses it to build the request.
			fromCity = (City) getIntent().getSerializableExtra("city");
			title.init("选择到达地", this);
			targetAdapter = new TargetCityItem(this, targetCities, R.layout.item_city, inputCity, type);
			listView.setAdapter(targetAdapter);
			// 设置右侧触摸监听
			sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

				@Override
				public void onTouchingLetterChanged(String s) {
					if (listView.getAdapter() == null)
						return;
					// 该字母首次出现的位置
					int position = getPositionForTargetSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position);
						targetAdapter.notifyDataSetInvalidated();
					}
				}
			});
			targetComparator = new PinyinComparatorTargetCity();
			loadTargetCities();
		}

		// 根据输入框输入值的改变来过滤搜索
		inputCity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Texts up to maxInputLength are filtered. Longer ones are cut back, and the
				// delete re-enters this method with the shorter text, which is then filtered.
				int length = s.length();
				if (length <= maxInputLength) {
					filterCities(inputCity.getText().toString());
				} else {
					int lastPos = inputCity.getSelectionEnd();
					int delta = 0;
					// With a limit of 10, a text of 12 with the cursor at 12 gives delta 0 and
					// deletes 10..12. A text of 12 with the cursor at 5, after two characters were
					// inserted, gives delta 7 and deletes 3..5, removing the two just typed. A
					// cursor at 0 leaves delta 0 and cuts the tail.
					if (lastPos != 0) {
						if (length > lastPos) {
							delta = length - lastPos;
							length = lastPos;
						} else {
							length = lastPos;
						}
					}
					s.delete(maxInputLength - delta, length);
				}
			}
		});

		inputCity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = true;
				// Done or Enter hides the soft keyboard and returns true to consume the event;
				// other actions return false so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					flag = false;
				}

				return flag;
			}
		});
	}

	/**
	 * 根据首字母获取其首次出现的位置
	 */
	public int getPositionForSection(char section) {
		// Linear scan of the shown, possibly filtered, list; returns the first index whose short
		// name starts with the letter, or -1.
		for (int i = 0; i < startCities.size(); i++) {
			String sortStr = startCities.get(i).getShortName();
			// An empty short name counts as "#". The comparison here is case-sensitive, unlike the
			// target version, which upper-cases first.
			if (TextUtils.isEmpty(sortStr))
				sortStr = "#";

			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public int getPositionForTargetSection(char section) {
		for (int i = 0; i < targetCities.size(); i++) {
			// Upper-cased so that lower-case short names match an upper-case section letter.
			String sortStr = targetCities.get(i).getShortName().toUpperCase();
			if (TextUtils.isEmpty(sortStr))
				sortStr = "#";

			char firstChar = sortStr.charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	@Override
	protected void handMessage(int msgCode, Object res) {
		// Every message, success or failure, closes the loading dialog opened by the load methods.
		loadingDialog.dismissLoading();
		if (msgCode == 0) {
			startCities.clear();
			City.CityResult result = (City.CityResult) res;
			List<City.CityList> resList = result.getStartCity();
			List<City> cities;
			// The response groups cities; each group's non-empty list is flattened into
			// startCities.
			if (resList != null && resList.size() > 0) {
				for (City.CityList city : resList) {
					cities = city.getCity();
					if (cities != null && cities.size() > 0)
						startCities.addAll(cities);
				}
			}
			// With no departure cities, the loading view stays visible rather than the no-data
			// view.
			if (startCities.size() <= 0) {
				listView.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
			}

			// Sorted before copying, so allStartCities and any filter result built from it keep
			// pinyin order.
			Collections.sort(startCities, pinyinComparator);
			allStartCities.clear();
			allStartCities.addAll(startCities);
			startAdapter.setData(startCities);
			startAdapter.notifyDataSetChanged();
		} else if (msgCode == 1) {
			targetCities.clear();
			TargetCity.TargetCityResult result = (TargetCity.TargetCityResult) res;
			targetCities.addAll(result.getTargetCity());
			// Sorting before copying into allTargetCities keeps filtered results in pinyin order.
			Collections.sort(targetCities, targetComparator);
			allTargetCities.clear();
			allTargetCities.addAll(targetCities);
			loading.setVisibility(View.GONE);
			if (targetCities.size() <= 0) {
				listView.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			} else {
				listView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
			}
			targetAdapter.setData(targetCities);
			targetAdapter.notifyDataSetChanged();
		} else if (msgCode == -1) {
			// Failures hide the list and show the no-data view along with the server message.
			listView.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			Toast.showShortToast(this, res.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; every key, back or not, returns true and is consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			this.finish();
		return true;
	}
}
