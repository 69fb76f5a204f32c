/*
 * Launch screen that chooses where the app goes next. One second after create it opens the guide
 * on first run, shows a cached advertisement if one is stored, or otherwise goes to Main. While
 * the network is available it also refreshes the logged-in user's info in the background. Ad mode
 * runs two timers: a single-thread scheduler that advances the pager index and posts message 1 to
 * the main-thread handler, and a handler countdown that updates the skip label each second and
 * opens Main when it runs down. The skip tap, the countdown end and an ad tap all shut down the
 * scheduler; an ad with a click url opens Web, and result code 0x11 from it leads on to Main.
 */
package com.caltevan.gz.ticket.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.Constant;
import com.caltevan.gz.ticket.data.bean.AdvertiseConfigResult;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.data.db.AdvertiseDao;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.adapter.AdvertisementAdapter;
import com.caltevan.gz.ticket.ui.ticket.Web;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.NetWorkTool;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Splash extends BaseActivity {


	/**
	 * Written on the scheduler thread by AdRotateTask and read on the main thread in
	 * handleMessage.
	 */
	private int currentAdIndex;
	private AdvertisementAdapter adapter;
	private ScheduledExecutorService scheduler;
	private ViewPager adPager;
	private TextView skipButton;
	private CountdownTask skipTimer;
	private int showDuration;
	/**
	 * Replaced in showAdvertisement by showDuration / 1000 before the countdown starts.
	 */
	private int countdown = 11;
	private List<String> imageUrls = new ArrayList();
	private List<AdvertiseConfigResult> adConfigs = new ArrayList();


	/**
	 * Posted once from create with a one-second delay.
	 */
	Runnable routeTask = new Runnable() {

		@Override
		public void run() {
			routeOnLaunch();
		}
	};

	/*
	* what 1: show the current ad page; what 2: open the click url of the ad at the given position.
	*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 comes from AdRotateTask; the pager is moved here because views may only be
			// changed on the main thread.
			if(msg.what == 1){
				adPager.setCurrentItem(currentAdIndex);
			}else if(msg.what == 2){
				// The sender must put an Integer index into adConfigs as msg.obj.
				int position =  (Integer)msg.obj;
				// A tap on an ad without a click url is ignored, and the countdown keeps running.
				if(!TextUtil.isEmptyString(adConfigs.get(position).getClickUrl())) {
					handler.removeCallbacks(skipTimer);
					scheduler.shutdown();
					Intent intent = new Intent(Splash.this, Web.class);
					intent.putExtra("title", "广告");
					intent.putExtra("url", adConfigs.get(position).getClickUrl());
					intent.putExtra("type", 1);
					startActivityForResult(intent, 0);
				}
			}
		}
	};

	/*
	*
	* Starts the guide on first launch, otherwise shows the cached advertisement or the main screen.
	*
	*/
	private void routeOnLaunch(){
		// An empty "code" value marks the first launch; writing "1" after starting the guide makes
		// later launches skip it.
		if (TextUtil.isEmptyString(LocalCache.getSimpleString(Splash.this,"code"))) {
			startActivity(new Intent(Splash.this, Navigation.class));
			LocalCache.writeSimpleString(Splash.this,"code","1");
			finish();
		} else {
			if (isAdvertisementCache()) {
				showAdvertisement();
			} else {
				startActivity(new Intent(this, Main.class));
				finish();
			}
		}
	}

	private void loadUserInfo() {
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		// Fetched only for a logged-in user with an openId; the result is passed to setUserInfo
		// only when status is 1, and other statuses are ignored.
		if(userInfo.isLogin() && !TextUtil.isEmptyString(userInfo.getOpenId())) {
			Map param = new HashMap();
			param.put("openId", userInfo.getOpenId());
			new HttpRequest().getUserInfo(param, new RequestCallBack() {
				public void onUserInfoLoaded(UserInfoResult data, int status, String error) {
					if(status == 1) {
						Splash.this.setUserInfo(data);
					}
				}

				@Override
				public void onResult(Object result, int status, String error) {
					onUserInfoLoaded((UserInfoResult) result, status, error);
				}

			});

		}
	}

	private void showAdvertisement(){

		adapter = new AdvertisementAdapter(this, imageUrls, handler);
		// isAdvertisementCache must have filled imageUrls and showDuration first, since
		// scheduleAdRotation divides by the number of urls.
		adPager.setAdapter(adapter);
		skipButton.setVisibility(View.VISIBLE);
		scheduleAdRotation();
		skipTimer = new CountdownTask();
		// For example, 3000 ms gives the label "3 跳过", and the first tick comes one second later.
		countdown = showDuration/1000;
		skipButton.setText(countdown + " 跳过");
		handler.postDelayed(skipTimer, 1000);
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.removeCallbacks(skipTimer);
				scheduler.shutdown();
				Intent intent = new Intent(Splash.this,Main.class);
				startActivity(intent);
				finish();
			}
		});
	}

	class CountdownTask implements Runnable {

		@Override
		public void run() {
			// Trace from 3: the first tick shows 2 and reposts, the second shows 1 and opens Main,
			// so the screen leaves about one second before showDuration ends.
			countdown --;
			skipButton.setText(countdown + " 跳过");
			if (countdown > 1) {
				handler.postDelayed(skipTimer,1000);
			}else{
				scheduler.shutdown();
				Intent intent = new Intent(Splash.this, Main.class);
				startActivity(intent);
				finish();
			}
		}

	}

	private void scheduleAdRotation(){
		// The division is integer division before the float multiply, so that multiply has no
		// effect; for example, 3000 ms with one url rotates every 3000 ms.
		long ratateTime = (long) ((showDuration / imageUrls.size()) * 1.0F);
		scheduler = Executors.newSingleThreadScheduledExecutor();
		scheduler.scheduleWithFixedDelay(new AdRotateTask(), ratateTime, ratateTime, TimeUnit.MILLISECONDS);
	}

	private class AdRotateTask implements Runnable {

		@Override
		public void run() {
			// Wraps to 0 after the last url, so with a single url the index stays 0.
			currentAdIndex = (currentAdIndex + 1) % imageUrls.size();
			handler.sendEmptyMessage(1);
		}
	}
	
	/*
	*
	* Sets up the splash screen, refreshes the user info when online and routes after one second.
	*/
	@Override
	protected void create(Bundle savedInstanceState) {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		skipButton = (TextView) findViewById(R.id.splash_button_time);
		adPager = (ViewPager) findViewById(R.id.splash_view_pager);
		// Stores this activity as the application context that getMapData later uses.
		MyApplication.getInstance().setContext(this);
		Constant.IP = NetWorkTool.getIp(this);
		MyApplication.getInstance().initWidth();
		// 设置状态栏颜色
		initStatusBar(R.color.title);
		if (NetWorkTool.isNetAvailable(this)) {
			// The user-info request runs alongside the one-second routing delay below.
			loadUserInfo();
		}
		handler.postDelayed(routeTask,1000);
	}

	@Override
	protected void handMessage(int what, Object obj) {

	}
	
	/*
	*
	* Checks if at least one advertisement image configuration is cached.
	*/
	public boolean isAdvertisementCache() {
		// Each call adds at most one config and one url. A show-seconds value that is not numeric
		// makes Integer.parseInt throw NumberFormatException.
		AdvertiseDao dao = new AdvertiseDao(this);
		if(dao.getAdvertise()!=null){
			adConfigs.add(dao.getAdvertise());
			String url = dao.getAdvertise().getUrl();
			if(url != null){
				imageUrls.add(url);
			}
			String second = dao.getAdvertise().getShowSecond();
			if(second != null){
				showDuration = Integer.parseInt(second) * 1000;
			}else{
				showDuration = 3000;
			}
		}
		// For example, a url with show seconds "5" gives 5000 ms and true; "0" gives 0 and false;
		// a missing url gives false.
		return imageUrls.size() > 0 && showDuration > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only 0x11 moves on to Main; any other result leaves Splash open with its timers already
		// stopped by the ad tap.
		if(resultCode == 0x11){
			Intent intent = new Intent(Splash.this, Main.class);
			startActivity(intent);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
