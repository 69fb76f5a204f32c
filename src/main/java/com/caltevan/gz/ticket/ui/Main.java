/*
 * Main screen that hosts four fragment pages in a pager and switches between them with four bottom
 * buttons; each switch resets all buttons and then highlights one. Network callbacks don't touch
 * views directly: they post results through postMessage to messageHandler, which updates the
 * unread-message flag, the home icon grid or the upgrade check. The upgrade path runs
 * getVersionInfo, checkUpgrade, showUpgradePopup, then a download whose events come back through
 * DownloadHandler. The ad path runs loadAdvertise, updateAdvertise and AdvertiseImageTask, and it
 * saves the ad config through AdvertiseDao only after its image has downloaded.
 */
package com.caltevan.gz.ticket.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.AdvertiseConfigResult;
import com.caltevan.gz.ticket.data.bean.ConfigResult;
import com.caltevan.gz.ticket.data.bean.MainIcon;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.db.AdvertiseDao;
import com.caltevan.gz.ticket.data.enums.UpgradeType;
import com.caltevan.gz.ticket.service.DownLoadImpl;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.adapter.MainIconAdapter;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.fragment.TabMain;
import com.caltevan.gz.ticket.ui.fragment.TabMap;
import com.caltevan.gz.ticket.ui.fragment.TabOrder;
import com.caltevan.gz.ticket.ui.fragment.TabOwn;
import com.caltevan.gz.ticket.ui.shuttle.ShuttleAppointment;
import com.caltevan.gz.ticket.ui.ticket.Web;
import com.caltevan.gz.ticket.ui.widget.Button;
import com.caltevan.gz.ticket.ui.widget.NoScrollViewPager;
import com.caltevan.gz.ticket.ui.widget.popup.UpdateGradePopup;
import com.caltevan.gz.ticket.ui.widget.popup.UpdateProgressPopup;
import com.caltevan.gz.ticket.util.AppUtil;
import com.caltevan.gz.ticket.util.FileSizeUtil;
import com.caltevan.gz.ticket.util.FileUtil;
import com.caltevan.gz.ticket.util.JsonUtil;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Main extends FragmentActivity {

	/**
	 * ButterKnife fills these package-visible fields in onCreate's ButterKnife.bind call, so they
	 * are null before that call and must not be private.
	 */
	@BindView(R.id.main_first)
	Button main;
	@BindView(R.id.main_map)
	Button map;
	@BindView(R.id.main_order)
	Button order;
	@BindView(R.id.main_own)
	Button own;
	@BindView(R.id.main_viewpager)
	NoScrollViewPager viewPager;

	private TabMap tabMap;
	private TabOwn tabOwn;
	private TabMain tabMain;
	private TabOrder tabOrder;
	/**
	 * Insertion order in initFragments fixes the page indices: 0 main, 1 map, 2 order, 3 own.
	 * mainTabIndex, MAP, orderTabIndex and ownTabIndex must match that order.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private int mainTabIndex = 0;
	private int orderTabIndex = 2;
	private int ownTabIndex = 3;
	/**
	 * Set alongside every setCurrentItem call so outside code can read which page is shown.
	 */
	public int currentPage;

	private UpdateGradePopup gradePopup;
	private UpdateProgressPopup progressPopup;
	private ConfigResult configResult;
	/**
	 * 0 means idle; 1 means one back press has happened and exitResetThread is pending to clear it
	 * after 1000 ms.
	 */
	private int exitPressState = 0;
	public int MAP = 1;
	/**
	 * Parsed from the config size in checkUpgrade; passed to the downloader and shown as the total
	 * in the progress popup.
	 */
	private long fileSize;

	private List<String> pendingPermissions = new ArrayList<>();

	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -1) {
				Toast.showShortToast(Main.this, msg.obj.toString());
			} else if (msg.what == 0) {
				// Unread tracking is stored per user by prefixing the cache keys with the openId.
				String openId = MyApplication.getInstance().getUserInfo().getOpenId();
				@SuppressWarnings("unchecked")
				List<com.caltevan.gz.ticket.data.bean.Message> messages = (List<com.caltevan.gz.ticket.data.bean.Message>) msg.obj;
				if (messages == null || messages.size() <= 0) {
					return;
				}

				// queryMessages asks for a page size of 1, so only the first entry is compared.
				String newId = messages.get(0).getMsgId();
				String currentId = LocalCache.getSimpleString(Main.this,openId+"_msgId");
				// With no stored id, the id is saved and the flag set to 1 without touching the
				// badge. Otherwise the ids compare as integers: stored "9" and new "10" sets the
				// flag and shows the badge, because 10 > 9, while an equal id clears both.
				if (TextUtil.isEmptyString(currentId)) {
					LocalCache.writeSimpleString(Main.this,openId+"_msgId",newId);
					LocalCache.writeSimpleInt(Main.this,openId+"_newMsgId",1);
				} else {
					if (Integer.parseInt(newId) > Integer.parseInt(currentId)) {
						LocalCache.writeSimpleString(Main.this,openId+"_msgId",newId);
						LocalCache.writeSimpleInt(Main.this,openId+"_newMsgId",1);
						tabOwn.setNewMsgVisible(View.VISIBLE);
					} else {
						LocalCache.writeSimpleInt(Main.this,openId+"_newMsgId",0);
						tabOwn.setNewMsgVisible(View.GONE);
					}
				}
			} else if (msg.what == 2) {
				configResult = (ConfigResult) msg.obj;
				checkUpgrade();
			} else if (msg.what == 1) {
				// The icon list is replaced in place, because the adapter holds the same list
				// object. The JSON is then cached under "main_icon" so initIconList can show it
				// before the next network reply.
				MainIcon.MainIconResult r = (MainIcon.MainIconResult) msg.obj;
				if (r != null && r.getConfigList() != null) {
					iconList.clear();
					iconList.addAll(r.getConfigList());
					gridAdapter.notifyDataSetChanged();

					// These views may not exist yet if TabMain's view hasn't been created.
					if (tabMain.lineGrid != null && tabMain.otherIcons != null) {
						if (iconList.size() <= 0) {
							tabMain.lineGrid.setVisibility(View.GONE);
							tabMain.otherIcons.setVisibility(View.GONE);
						} else {
							tabMain.lineGrid.setVisibility(View.VISIBLE);
							tabMain.otherIcons.setVisibility(View.VISIBLE);
						}
					}

					LocalCache.writeSimpleString(Main.this,"main_icon", JsonUtil.parseToString(r));
				}
			}
		}
	};
	private AdvertiseDao advertiseDao;
	AdvertiseConfigResult advertiseConfig;

	/**
	 * Routing callback results through the handler keeps all view updates on its thread.
	 */
	private void postMessage(int what, Object obj) {
		Message m = new Message();
		m.what = what;
		m.obj = obj;
		messageHandler.sendMessage(m);
	}

	private Handler downloadHandler = new DownloadHandler(this);

	/**
	 * Handles downloader events: 0 succeeded, 1 failed, 2 progress with the percent in arg1 and
	 * the speed text in obj. The activity is read through a weak reference.
	 */
	private class DownloadHandler extends Handler {

		private final WeakReference<Activity> activityRef;

		DownloadHandler(Activity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 下载成功
				progressPopup.dismiss();

				// The file name here must match the name given to downLoadFile in the confirm
				// callback, since both come from getUpgradeFileName.
				File file = new File(FileUtil.getFilePath(), getUpgradeFileName());
				DownLoadImpl.openFile(activityRef.get(), file);

				break;
			case 1:// 下载失败
				progressPopup.dismiss();
				Toast.showShortToast(activityRef.get(), "更新失败");
				break;
			case 2:// 下载进度
				int progress = msg.arg1;
				progressPopup.setProgress(progress);
				progressPopup.setSpeed((String) msg.obj);
				// Reaching 100 percent sends a success message to this handler, which closes the
				// popup and opens the file.
				if (progress == 100) {
					sendEmptyMessage(0);
				}
				break;
			}
		}
	}

	/**
	 * Each tab listener resets all buttons before highlighting its own; reversing the order would
	 * wipe out the highlight.
	 */
	private View.OnClickListener mainTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(Main.this, Count.Count_Tab_Main);
			resetTabs();
			viewPager.setCurrentItem(mainTabIndex);
			currentPage = mainTabIndex;
			main.setResource(R.mipmap.main_checked, R.string.tab_main, R.color.blue);
		}
	};
	private View.OnClickListener mapTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(Main.this, Count.Count_Tab_Map);
			resetTabs();
			viewPager.setCurrentItem(MAP);
			currentPage = MAP;
			map.setResource(R.mipmap.map_checked, R.string.map_point, R.color.blue);
			// The map page runs initGrantMap on every selection, not just the first.
			tabMap.initGrantMap();
		}
	};
	private View.OnClickListener orderTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Without a login or openId, Login opens with request code 1 and the page stays
			// unchanged; onActivityResult handles the return.
			UserInfo user = MyApplication.getInstance().getUserInfo();
			if (!user.isLogin() || TextUtil.isEmptyString(user.getOpenId())) {
				Intent intent = new Intent(Main.this, Login.class);
				intent.putExtra("type", 2);
				startActivityForResult(intent, 1);
			} else {
				MobclickAgent.onEvent(Main.this, Count.Count_Tab_Order);
				resetTabs();
				viewPager.setCurrentItem(orderTabIndex);
				currentPage = orderTabIndex;
				order.setResource(R.mipmap.order_checked, R.string.order, R.color.blue);
			}
		}
	};
	private View.OnClickListener ownTabClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(Main.this, Count.Count_Tab_Own);
			resetTabs();
			viewPager.setCurrentItem(ownTabIndex);
			currentPage = ownTabIndex;
			own.setResource(R.mipmap.own_checked, R.string.own, R.color.blue);
		}
	};

	/**
	 * Used only as a Runnable posted to handler, so run executes on the main thread 1000 ms after
	 * the first back press. A second press must come inside that window.
	 */
	private Thread exitResetThread = new Thread() {
		@Override
		public void run() {
			exitPressState = 0;
			interrupt();
		}
	};

	/**
	 * Given to MainIconAdapter: what 3 shows the text in obj as a toast, and what 4 opens login.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				Toast.showShortToast(Main.this, (String) msg.obj);
			} else if (msg.what == 4) {
				goToLogin();
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * gridAdapter shares this exact list, so updates must use clear and addAll rather than
	 * assigning a new list.
	 */
	public List<MainIcon> iconList = new ArrayList<>();
	public MainIconAdapter gridAdapter = new MainIconAdapter(this, iconList, handler);

	/**
	 * The stored ad is kept only if url, showSecond and clickUrl all match the server's. For
	 * example, the same url with a changed showSecond deletes the stored row and downloads again.
	 * The new config is held in advertiseConfig and saved only after the image download succeeds.
	 */
	private void updateAdvertise(AdvertiseConfigResult m) {
		this.advertiseConfig = advertiseDao.getAdvertise();

		if (this.advertiseConfig != null && this.advertiseConfig.getUrl().equals(m.getUrl())
				&& this.advertiseConfig.getShowSecond().equals(m.getShowSecond())
				&& this.advertiseConfig.getClickUrl().equals(m.getClickUrl())) {
			// 已有图片
		} else {
			advertiseDao.deleteAdvertise();
			this.advertiseConfig = m;
			new AdvertiseImageTask(this).execute(new String[] { m.getUrl() });
		}
	}

	/**
	 * Keeps only the last path segment, e.g. "dir/app.apk" gives "app.apk"; a null name stays
	 * null.
	 */
	private String getUpgradeFileName() {
		String name = configResult.getFileName();
		return name == null ? null : new File(name).getName();
	}

	/**
	 * An upgrade is offered only when the server versionCode is non-empty and numerically greater
	 * than the installed one, e.g. server "25" against installed 24. UPGRADE_DIRECT shows a forced
	 * popup and UPGRADE_CHOICE an optional one; any other type shows nothing.
	 */
	private void checkUpgrade() {
		if (configResult != null && !TextUtil.isEmptyString(configResult.getVersionCode())
				&& Integer.parseInt(configResult.getVersionCode()) > AppUtil.getVersionCode(Main.this)) {
			fileSize = Long.parseLong(configResult.getSize());
			if (configResult.getUpgradeType() == UpgradeType.UPGRADE_DIRECT) {
				showUpgradePopup(true);
			} else if (configResult.getUpgradeType() == UpgradeType.UPGRADE_CHOICE) {
				showUpgradePopup(false);
			}
		}
	}

	/**
	 * The popup is built once and reused. A layout is inflated on every call, but after the first
	 * call it only serves as the showAtLocation anchor.
	 */
	private void showUpgradePopup(final boolean mustUpgrade) {

		View view = LayoutInflater.from(this).inflate(R.layout.popup_update_for_main, null);
		if (gradePopup == null) {
			gradePopup = new UpdateGradePopup(this, view, true, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
		}
		String s = configResult.getRemark();
		// Semicolons in the remark become line breaks, so "Fix A;Fix B" shows as two lines.
		s = s.replace(";", "\n");
		gradePopup.setContent(s);
		gradePopup.setTitle("版本更新提示");
		gradePopup.setCode("版本号：" + configResult.getVersionNo());
		// The listener is replaced on each call so confirm uses this call's mustUpgrade.
		gradePopup.setOnDialogListener(new UpdateGradePopup.OnDialogListener() {

			@Override
			public void confirm() {
				gradePopup.dismiss();
				showDownloadProgress(mustUpgrade);
				DownLoadImpl.downLoadFile(configResult.getUrl(),
						getUpgradeFileName(), fileSize, downloadHandler);
			}

			@Override
			public void cancel() {
				gradePopup.dismiss();
			}
		});
		gradePopup.isMustUpgrade(mustUpgrade);
		// The call works as a toggle: if the popup is already showing, it is dismissed instead of
		// shown again.
		if (gradePopup.isShowing()) {
			gradePopup.dismiss();
		} else {
			gradePopup.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
		}

	}

	// 申请所需权限
	private void requestPermissions() {
		// On Android 6.0 and above, every runtime permission not yet granted is collected and
		// requested in one batch. The storage directories are created now if storage is already
		// granted, or later in onGranted. Below 6.0, permissions are granted at install, so the
		// directories are created right away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 申请定位权限
			if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
				pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.READ_CALENDAR)) {
				pendingPermissions.add(Manifest.permission.READ_CALENDAR);
			}
			if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
				pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			} else {
				// 创建目录
				createDirectories();
			}

			// The iterator loop copies the list into an array in list order.
			String[] permissions = new String[pendingPermissions.size()];
			if (pendingPermissions.size() > 0) {
				int index = 0;
				Iterator<String> iterator = pendingPermissions.iterator();
				while (iterator.hasNext()) {
					String pendingPermission = iterator.next();
					permissions[index] = pendingPermission;
					index++;
				}

				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, permissions,
						new PermissionsResultAction() {
							@Override
							public void onGranted(String per) {
								if (per.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
									// 创建目录
									createDirectories();
								}
							}

							@Override
							public void onDenied(String per) {
								// Only a denied location permission is reported to the user; other
								// denials are silent.
								if (per.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
									Toast.showShortToast(Main.this, R.string.toast_location_permission_denied);
								}
							}
						});
			}
		} else {
			createDirectories();
		}
	}

	/**
	 * The popup and its cancel listener are created once, so the mustUpgrade from the first call
	 * stays in effect. Cancel stops the download and closes the popup.
	 */
	private void showDownloadProgress(boolean mustUpgrade) {
		View view = LayoutInflater.from(this).inflate(R.layout.popup_update_progress, null);
		if (progressPopup == null) {
			progressPopup = new UpdateProgressPopup(this, view, LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, mustUpgrade);
			progressPopup.setOnCancelListener(new UpdateProgressPopup.OnCancelListener() {

				@Override
				public void cancel() {
					DownLoadImpl.stopDownLoadFile();
					progressPopup.dismiss();
				}
			});
		}
		progressPopup.setAll(FileSizeUtil.formatSize(fileSize));
		if (progressPopup.isShowing()) {
			progressPopup.dismiss();
		} else {
			progressPopup.showAtLocation(view, Gravity.CENTER_VERTICAL, 0, 0);
		}
	}

	/**
	 * Needs external storage; it creates the file directory used as the upgrade download target,
	 * plus the image directory, whenever they are missing.
	 */
	private void createDirectories() {

		if (!FileUtil.isExternalSdCardExist()) {
			Toast.showShortToast(this, "存储卡不可用！");
			return;
		} else {
			String[] pathArray = { FileUtil.getFilePath(), FileUtil.getImagePath() };
			for (String aPathArray : pathArray) {
				File directory = new File(aPathArray);
				if (!directory.exists()) {
					directory.mkdirs();
				}
			}
		}
	}

	/**
	 * Skipped when logged out or when the openId is empty. Otherwise it requests page 1 with one
	 * item and posts a success as what 0.
	 */
	private void queryMessages() {
		UserInfo user = MyApplication.getInstance().getUserInfo();
		if (!user.isLogin() || TextUtil.isEmptyString(user.getOpenId())) {
			return;
		} else {
			Map<String, String> param = new HashMap<>();
			param.put("openId", user.getOpenId());
			param.put("pageNo", "1");
			param.put("pageSize", "1");
			HttpRequest request = new HttpRequest();
			request.queryMesgInfos(param, new RequestCallBack<com.caltevan.gz.ticket.data.bean.Message.MessageResult>() {
				@Override
				public void onResult(com.caltevan.gz.ticket.data.bean.Message.MessageResult result, int state, String msg) {
					if (state == 1) {
						postMessage(0, result.getMessages());
					}
				}
			});
		}
	}

	private void resetTabs() {
		main.setResource(R.mipmap.main_normal, R.string.tab_main, R.color.main_button);
		map.setResource(R.mipmap.map_normal, R.string.map_point, R.color.main_button);
		order.setResource(R.mipmap.order_normal, R.string.order, R.color.main_button);
		own.setResource(R.mipmap.own_normal, R.string.own, R.color.main_button);
	}

	/**
	 * Fragments are created and added in page-index order before the pager adapter reads the list.
	 */
	private void initFragments() {
		tabMain = new TabMain();
		fragments.add(tabMain);
		tabMap = new TabMap();
		this.fragments.add(tabMap);
		tabOrder = new TabOrder();
		this.fragments.add(tabOrder);
		tabOwn = new TabOwn();
		this.fragments.add(tabOwn);
		setupViewPager();
	}

	private void setupViewPager() {
		// With two offscreen pages and a destroyItem that does nothing, fragment views stay alive
		// once created. The tab fields can therefore keep pointing at live fragments.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// 不销毁页面
			}
		});
		viewPager.setCurrentItem(mainTabIndex);
		currentPage = mainTabIndex;
	}

	private void goToLogin() {
		Intent intent = new Intent(this, Login.class);
		intent.putExtra("type", 5);
		startActivityForResult(intent, 0);
	}

	/**
	 * On a failed or empty reply the stored ad is deleted, so no earlier ad stays saved.
	 */
	private void loadAdvertise() {
		Map<String, String> param = new HashMap<>();
		param.put("scene", "APP");

		HttpRequest request = new HttpRequest();
		request.getAdvertiseConfig(param, new RequestCallBack<AdvertiseConfigResult>() {
			@Override
			public void onResult(AdvertiseConfigResult result, int state, String msg) {
				if (state == 1 && result != null) {
					updateAdvertise(result);
				} else {
					advertiseDao.deleteAdvertise();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10) {// 跳转到订单列表
			checkOrder();
			tabOrder.startOrderList();
		} else if (resultCode == 11) {// 跳转到个人中心
			viewPager.setCurrentItem(ownTabIndex);
			currentPage = ownTabIndex;
			tabOwn.setNewMsgVisible(View.GONE);
		} else if (resultCode == 12) {
			viewPager.setCurrentItem(ownTabIndex);
			currentPage = ownTabIndex;
		} else if (resultCode == 13) {
			viewPager.setCurrentItem(ownTabIndex);
			currentPage = ownTabIndex;
		} else if (resultCode == 14) {// 跳转到订单列表
			checkOrder();
			tabOrder.startOrderList();
		} else if (resultCode == 15) {// 个人中心
			checkOwn();
		} else if (resultCode == 16) {
			UserInfo user = MyApplication.getInstance().getUserInfo();
			if (user.isLogin() && !TextUtil.isEmptyString(user.getOpenId())) {
				checkOrder();
			}
		} else if (resultCode == 18) {// 登录跳转到往返接送预约
			UserInfo user = MyApplication.getInstance().getUserInfo();
			// For code 18, the appointment screen opens only if the user is now logged in.
			if (user.isLogin()) {
				Intent intent = new Intent(this, ShuttleAppointment.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_in);
			}
		} else if (resultCode == 20) {
			showMain();
		} else if (resultCode == 21) {
			UserInfo user = MyApplication.getInstance().getUserInfo();
			if (user.isLogin()) {
				Intent intent = new Intent(this, Web.class);
				// Code 21 expects the returned intent to carry "title" and "url", which are passed
				// on to Web.
				intent.putExtra("title", data.getStringExtra("title"));
				intent.putExtra("url", data.getStringExtra("url"));
				intent.putExtra("type", 4);
				startActivityForResult(intent, 0);
			}
		} else if (resultCode == 19) {
			showMain();
		}
		tabOwn.initPersonalInfo();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		ButterKnife.bind(this);
		MyApplication.getInstance().setContext(this);
		initIconList();
		requestPermissions();

		main.setOnClickListener(mainTabClick);
		map.setOnClickListener(mapTabClick);
		order.setOnClickListener(orderTabClick);
		own.setOnClickListener(ownTabClick);
		initFragments();

		resetTabs();
		viewPager.setCurrentItem(mainTabIndex);
		currentPage = mainTabIndex;
		main.setResource(R.mipmap.main_checked, R.string.tab_main, R.color.blue);
		queryMessages();

		// 加载广告页图片
		advertiseDao = new AdvertiseDao(this);
		loadAdvertise();
	}

	@Override
	protected void onDestroy() {
		// The map view and location client belong to TabMap but are released here, since the pager
		// never destroys its fragments.
		super.onDestroy();
		if (tabMap != null && tabMap.mapView != null) {
			tabMap.mapView.onDestroy();
			if (tabMap.mlocationClient != null) {
				tabMap.mlocationClient.onDestroy();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (gradePopup != null && gradePopup.isShowing() && configResult != null
					&& configResult.getUpgradeType() == UpgradeType.UPGRADE_DIRECT) {
				// 强制升级时屏蔽返回键
			} else if (progressPopup != null && progressPopup.isShowing() && configResult != null
					&& configResult.getUpgradeType() == UpgradeType.UPGRADE_DIRECT) {
				// 强制升级时屏蔽返回键
			} else {
				if (exitPressState == 1) {
					exitPressState = 0;
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(home);
					android.os.Process.killProcess(android.os.Process.myPid());
				} else {
					exitPressState = 1;
					Toast.showShortToast(Main.this, "再按一次退出应用！");
					handler.postDelayed(exitResetThread, 1000);
				}
				return false;
			}

			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// PermissionsManager maps these results to the onGranted and onDenied callbacks registered
		// in requestPermissions.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * showMain, checkOrder and checkOwn switch pages in code the way the tab clicks do, but send
	 * no analytics event; checkOrder also skips the login check.
	 */
	public void showMain() {
		resetTabs();
		viewPager.setCurrentItem(mainTabIndex);
		currentPage = mainTabIndex;
		main.setResource(R.mipmap.main_checked, R.string.tab_main, R.color.blue);
	}

	public void checkOrder() {
		resetTabs();
		viewPager.setCurrentItem(orderTabIndex);
		currentPage = orderTabIndex;
		order.setResource(R.mipmap.order_checked, R.string.order, R.color.blue);
	}

	public void checkOwn() {
		resetTabs();
		viewPager.setCurrentItem(ownTabIndex);
		currentPage = ownTabIndex;
		own.setResource(R.mipmap.own_checked, R.string.own, R.color.blue);
		tabOwn.initPersonalInfo();
	}

	/**
	 * Sends the installed version code and name. A success posts what 2, which runs checkUpgrade;
	 * a failure posts the server message as what -1.
	 */
	public void getVersionInfo() {
		Map<String, String> param = new HashMap<>();
		param.put("type", "android");
		param.put("versionCode", AppUtil.getVersionCode(this) + "");
		param.put("projectCode", "01");
		param.put("versionNo", AppUtil.getVersionName(this));

		HttpRequest request = new HttpRequest();
		request.getVersionInfo(param, new RequestCallBack<ConfigResult>() {
			@Override
			public void onResult(ConfigResult result, int state, String msg) {
				if (state == 1) {
					postMessage(2, result);
				} else {
					postMessage(-1, msg);
				}
			}
		});
	}

	/**
	 * Shows the cached icon config at once when it is non-empty. A network refresh then replaces
	 * it through what 1, or posts what -1 on failure.
	 */
	public void initIconList() {
		String str = LocalCache.getSimpleString(this,"main_icon");
		if (!TextUtil.isEmptyString(str)) {
			MainIcon.MainIconResult r = JsonUtil.parseToObject(str, MainIcon.MainIconResult.class);
			if (r != null && r.getConfigList() != null && r.getConfigList().size() > 0) {
				iconList.clear();
				iconList.addAll(r.getConfigList());
				gridAdapter.notifyDataSetChanged();
			}
		}

		HttpRequest request = new HttpRequest();
		request.getHomepageImageConfig(new RequestCallBack<MainIcon.MainIconResult>() {
			@Override
			public void onResult(MainIcon.MainIconResult r, int state, String msg) {
				if (state == 1) {
					postMessage(1, r);
				} else {
					postMessage(-1, msg);
				}
			}
		});
	}

	/**
	 * Takes the URL as the first parameter. doInBackground blocks on Glide's original-size
	 * download off the main thread, and onPostExecute runs on the main thread.
	 */
	class AdvertiseImageTask extends AsyncTask {
		private final Context context;

		public AdvertiseImageTask(Context context) {
			this.context = context;
		}

		@Override
		protected File doInBackground(Object... params) {
			return downloadImage((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			saveAdvertise((File) result);
		}

		protected File downloadImage(String... params) {
			String url = params[0];
			try {
				return Glide.with(context).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
			} catch (final Exception e) {
				// Any download error returns null, and saveAdvertise then stores nothing.
				return null;
			}
		}

		protected void saveAdvertise(File result) {
			if (result != null && result.exists()) {
				// This saves the advertiseConfig field that updateAdvertise set, not data from the
				// file, so an existing file is the only condition.
				advertiseDao.createOrUpdateAdvertise(advertiseConfig);
			}
		}

	}

}
