/*
 * Lets a signed-in user view and edit their profile (real name, ID document type and number, sex,
 * birthday) and replace their avatar. On start, the screen shows the locally cached record for the
 * openId. It then fetches the record from the server, caches it and shows it again. Each async
 * result goes to sendMessage with a code that handMessage branches on: 1 for profile saved, 3 for
 * avatar uploaded, 5 for a record to display, and -1 for error text. The avatar flow runs through
 * the camera or the gallery, then the system crop activity writing to a fixed file, then an
 * upload.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.DatePicker;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.data.db.UserInfoDao;
import com.caltevan.gz.ticket.data.enums.IdType;
import com.caltevan.gz.ticket.data.enums.Sex;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.UploadThread;
import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.ChangePhone;
import com.caltevan.gz.ticket.ui.widget.ChoiceText;
import com.caltevan.gz.ticket.ui.widget.DatePickerDialog;
import com.caltevan.gz.ticket.ui.widget.GlideRoundTransform;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.CameraPopup;
import com.caltevan.gz.ticket.ui.widget.popup.ChoiceItemPopup;
import com.caltevan.gz.ticket.util.AndroidBug5497Workaround;
import com.caltevan.gz.ticket.util.FileUtil;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdatePersonalInfo extends BaseActivity {
	@BindView(R.id.input_username)
	InputText inputName;
	@BindView(R.id.input_true_name)
	InputText inputTrueName;
	@BindView(R.id.input_user_idcard_number)
	InputText inputCardNumber;
	@BindView(R.id.input_user_card_type)
	ChoiceText inputCardType;
	@BindView(R.id.input_user_sex)
	ChoiceText inputSex;
	@BindView(R.id.input_user_phone)
	ChoiceText inputPhone;
	@BindView(R.id.update_personal_info_title)
	Title title;
	@BindView(R.id.personal_head)
	ImageView head;

	private LoadingDialog loadingDialog;
	private UserInfo userInfo;// 用户的基本信息
	private ChoiceItemPopup sexPopup;
	private ChoiceItemPopup idTypePopup;
	private CameraPopup headPopup;

	/**
	 * Request codes for startActivityForResult, told apart in onActivityResult: 0 is crop, 1 is
	 * gallery pick, 2 is camera.
	 */
	private int cropRequestCode = 0;
	private int pickRequestCode = 1;
	private int cameraRequestCode = 2;
	private String filePath;
	/**
	 * Set by both camera and cropImage, so it holds whichever output file was handed out last.
	 */
	public  Uri  cameraUri;
	private Sex sex = Sex.Null;
	private IdType idType = IdType.ID_CARD;
	/**
	 * Read from the "type" extra in create and used only by exitWithResult to pick the result
	 * code. It stays 0 when the extra is absent, which selects the default branch.
	 */
	private int sourceType;// 来源类型，决定返回的结果
	private String idCardNumber;
	private String phone;
	private String birthday = "";
	private String realName;// 真实姓名
	private String username;// 用户名
	private File photoFile;
	private File cropFile;

	/**
	 * The label and option lists are index-aligned. The index a popup reports is used directly on
	 * the matching option list, so both lists must be filled in the same order.
	 */
	private List<String> sexLabels = new ArrayList<String>();
	private List<String> idTypeLabels = new ArrayList<String>();
	private List<Sex> sexOptions = new ArrayList<Sex>();
	private List<IdType> idTypeOptions = new ArrayList<IdType>();
    private UserInfoDao userInfoDao;
	/**
	 * Numeric birthday parts with a 1-based month. They are filled from today's date, then from
	 * the stored birthday or a picked date.
	 */
	private int birthYear,birthMonth,birthDay;

	/**
	 * Defaults the birthday parts to today. Calendar.MONTH is zero-based, so 1 is added to keep
	 * the same 1-based convention saveBirthday uses.
	 */
	private void initBirthDate(){
		Calendar calendar= Calendar.getInstance();
		birthYear=calendar.get(Calendar.YEAR);
		birthMonth=calendar.get(Calendar.MONTH)+1;
		birthDay=calendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Turns a picker date into a zero-padded "yyyy-MM-dd" string. The month arrives zero-based.
	 * For example, 1990, 2, 5 becomes birthMonth 3 and "1990-03-05". The string is written into
	 * userInfo and published to the application at once, before any submit.
	 */
	private void saveBirthday(int year, int month, int day) {
		birthYear=year;
		birthMonth=month+1;
		birthDay=day;
		birthday = year + "-";
		if (birthMonth < 10) {
			birthday = birthday + "0" + birthMonth + "-";
		} else {
			birthday = birthday + birthMonth + "-";
		}
		if (birthDay < 10) {
			birthday = birthday + "0" + birthDay;
		} else {
			birthday = birthday + birthDay;
		}
		userInfo.setBirthday(birthday);
		MyApplication.getInstance().setUserInfo(userInfo);
	}

	/**
	 * Forwards a chosen date to saveBirthday after hiding the keyboard that inputName may have
	 * raised.
	 */
	DatePickerDialog.OnPickerDateSetListener dateSetListener = new DatePickerDialog.OnPickerDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			SoftInput.hideSoftInput(UpdatePersonalInfo.this, inputName);
			saveBirthday(year, monthOfYear, dayOfMonth);
		}
	};

	/**
	 * Starts the system crop activity on an image Uri, asking for a square 200x200 JPEG. The
	 * output goes to the fixed file crop.jpg, which each crop overwrites. If that file cannot be
	 * created, a toast is shown and no crop starts. The result comes back under cropRequestCode,
	 * and onActivityResult then reads cropFile's path rather than the returned intent's data.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);// 关闭人脸检测
		intent.putExtra("return-data", true);

		String imageDir = FileUtil.getImagePath();
		cropFile = new File(imageDir, "crop.jpg");
		if (!cropFile.exists()) {
			try {
				cropFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				android.widget.Toast.makeText(this, "照片创建失败!", android.widget.Toast.LENGTH_SHORT).show();
				return;
			}
		}

		cameraUri= Uri.fromFile(cropFile);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, cropRequestCode);
	}

	// 上传头像
	private void uploadHead(String path) {
		// Upload needs an openId. Without one, only a toast is shown and no loading dialog is
		// opened.
		String openId = MyApplication.getInstance().getUserInfo().getOpenId();
		if (TextUtil.isEmptyString(openId)) {
			Toast.showShortToast(UpdatePersonalInfo.this, "您必须先登录！");
		} else {
			loadingDialog = new LoadingDialog(UpdatePersonalInfo.this, "正在上传...");
			loadingDialog.showLoading();

			UploadThread thread = new UploadThread();
			thread.uploadHead(path,openId,new RequestCallBack() {
				@Override
				public void onResult(Object o, int code, String msg) {
					// Code 1 is success. The result object is passed on as message 3, where
					// handMessage uses its string form as the new head URL.
					if (code == 1) {
						sendMessage(3, o);
					} else {
						sendMessage(-1, msg);
					}
				}
			});
		}
	}

	// 加载用户信息
	private void loadUserInfo() {
		// Creates userInfoDao here; handMessage later uses it for codes 1 and 3, so this must run
		// before either. The cached record, if present, is shown first with code 5, so the screen
		// can render twice: once from cache, once from the server.
		final String openId = MyApplication.getInstance().getUserInfo().getOpenId();
        userInfoDao=new UserInfoDao(UpdatePersonalInfo.this);
        UserInfoResult info=userInfoDao.getUserInfo(openId);
        if(info!=null){
        	sendMessage(5,info);
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("openId", openId);
		new HttpRequest().getUserInfo(map, new RequestCallBack() {
			@Override
			public void onResult(Object o, int code, String msg) {
				handleUserInfo((UserInfoResult) o, code, msg);
			}

			public void handleUserInfo(UserInfoResult info, int code, String msg) {
				// The server record is shown only after it was saved to the cache. If the save
				// fails, nothing is displayed for this response.
				if (code == 1) {
					//缓存数据
					boolean isSave=userInfoDao.createOrUpdateUserInfo(openId,info);
					if(isSave){
                          sendMessage(5,info);
					}
				} else {
					sendMessage(-1, msg);
				}
			}
		});
	}

	/**
	 * Rebuilds every field from the application's UserInfo, not from any argument. For code 5,
	 * handMessage therefore calls setUserInfo before this. The name field shows the phone if there
	 * is one, else the email, else the user name.
	 */
	private void showUserInfo() {
		userInfo = MyApplication.getInstance().getUserInfo();
		idType = userInfo.getIdTypeObj();
		sex = Sex.matchType(userInfo.getGender());
		inputCardType.setHintText(idType.getType());
		inputCardNumber.setText(userInfo.getIdNumber());

		if (!TextUtil.isEmptyString(userInfo.getPhone())) {
			inputName.setText(userInfo.getPhone());
		} else if (!TextUtil.isEmptyString(userInfo.getEmail())) {
			inputName.setText(userInfo.getEmail());
		} else {
			inputName.setText(userInfo.getUserName());
		}
		inputTrueName.setText(userInfo.getRealName());
		inputPhone.setHintText(userInfo.getPhone());
		inputSex.setHintText(userInfo.getGenderName());

		Glide.with(UpdatePersonalInfo.this).load(userInfo.getAccessHeadUrl()).centerCrop().error(R.mipmap.head_default)
				.placeholder(R.mipmap.head_default).transform(new GlideRoundTransform(UpdatePersonalInfo.this))
				.into(head);

		birthday=userInfo.getBirthday();
		// Parses a stored birthday of the form "yyyy-MM-dd". For "1990-03-05", the split gives
		// year 1990, month 3 and day 5. Strings without a dash, or with fewer than three parts,
		// leave the defaults from initBirthDate.
		if(TextUtil.isEmptyString(birthday)==false && birthday.contains("-")){
			String [] split=birthday.split("-");
			if(split.length>2){
				birthYear=Integer.parseInt(split[0]);
				birthMonth=Integer.parseInt(split[1]);
				if(split[2].length()>2){
					birthDay=Integer.parseInt(split[2].substring(1,2));
				}else{
					birthDay=Integer.parseInt(split[2]);
				}
			}
		}
	}

	/**
	 * The labels come from Sex.getType on each option's value, in the order MAN, WOMAN, Null,
	 * matching sexOptions index for index.
	 */
	private void initSexOptions() {
		sexLabels.clear();
		sexLabels.add(Sex.getType(Sex.MAN.getValue()));
		sexLabels.add(Sex.getType(Sex.WOMAN.getValue()));
		sexLabels.add(Sex.getType(Sex.Null.getValue()));
		sexOptions.clear();
		sexOptions.add(Sex.MAN);
		sexOptions.add(Sex.WOMAN);
		sexOptions.add(Sex.Null);
	}

	/**
	 * Only ID_CARD is offered in the picker. A different idType can still come from the stored
	 * record via getIdTypeObj in showUserInfo.
	 */
	private void initIdTypeOptions() {
		idTypeLabels.clear();
		idTypeLabels.add(IdType.getType(IdType.ID_CARD.getValue()));
		idTypeOptions.clear();
		idTypeOptions.add(IdType.ID_CARD);
	}

	/**
	 * On API 23 and up, asks at once for whichever of storage read, camera and calendar read are
	 * not yet granted. Nothing is requested when all are held. Of the denials, only the camera one
	 * shows a toast.
	 */
	private void requestPermissions(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissions=new ArrayList<>();
			if (!PermissionsManager.getInstance().hasPermission(UpdatePersonalInfo.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
			}
			if (!PermissionsManager.getInstance().hasPermission(UpdatePersonalInfo.this, Manifest.permission.CAMERA)) {
				permissions.add(Manifest.permission.CAMERA);
			}
			if (!PermissionsManager.getInstance().hasPermission(UpdatePersonalInfo.this, Manifest.permission.READ_CALENDAR)) {
				permissions.add(Manifest.permission.READ_CALENDAR);
			}
			// The missing permissions are copied into an array because the permissions manager
			// takes a String[].
			String[] strings=new String[permissions.size()];
			if(permissions.size()>0) {
				int i=0;
				for(String str:permissions){
					strings[i]=str;
					i++;
				}
				PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(UpdatePersonalInfo.this,
						strings, new PermissionsResultAction() {
							@Override
							public void onGranted(String permission) {
							}

							@Override
							public void onDenied(String permission) {
								if (permission.equals(Manifest.permission.CAMERA)) {
									Toast.showShortToast(UpdatePersonalInfo.this, R.string.toast_permission_denied);
								}
							}
						});
			}
		}
	}

	/**
	 * On API 23 and up, the avatar picker needs storage read permission and stops with a toast
	 * without it. The popup and its callback are built once and reused: item 0 starts the camera,
	 * item 1 opens the gallery. Calling this again while the popup is open closes it instead.
	 */
	private void showHeadPopup() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (!PermissionsManager.getInstance().hasPermission(UpdatePersonalInfo.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				Toast.showShortToast(UpdatePersonalInfo.this, R.string.toast_storage_permission_denied);
				return;
			}
		}

		SoftInput.hideSoftInput(UpdatePersonalInfo.this, inputName);

		View contentView = getLayoutInflater().inflate(R.layout.popup_choice_item, null);
		if (headPopup == null) {
			headPopup = new CameraPopup(this, contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			headPopup.setCallBack(new ChoiceCallBack() {
				@Override
				public void choiceItem(int index) {
					if (index == 0) {
						camera();
					} else if (index == 1) {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(intent, pickRequestCode);
					}
				}
			});
		}
		if (headPopup.isShowing()) {
			headPopup.dismiss();
		} else {
			headPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * The quoted 'IMG' is a literal, so names follow IMG_yyyyMMdd_HHmmss.jpg in the device's
	 * default locale.
	 */
	private String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * Built once and toggled like the sex popup. Picking an item sets idType and shows its name as
	 * the hint; the number field is not cleared.
	 */
	private void showIdTypePopup() {
		SoftInput.hideSoftInput(UpdatePersonalInfo.this, inputName);

		View contentView = getLayoutInflater().inflate(R.layout.popup_choice_item, null);
		if (idTypePopup == null) {
			idTypePopup = new ChoiceItemPopup(this, contentView, idTypeLabels, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			idTypePopup.setCallBack(new ChoiceCallBack() {
				@Override
				public void choiceItem(int index) {
					idType = idTypeOptions.get(index);
					inputCardType.setHintText(idType.getType());
				}
			});
		}
		if (idTypePopup.isShowing()) {
			idTypePopup.dismiss();
		} else {
			idTypePopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * The popup and its callback are created on first use. Later calls only show or dismiss it, so
	 * sexLabels must be filled before the first call, which create does.
	 */
	private void showSexPopup() {
		SoftInput.hideSoftInput(UpdatePersonalInfo.this, inputName);

		View contentView = getLayoutInflater().inflate(R.layout.popup_choice_item, null);
		if (sexPopup == null) {
			sexPopup = new ChoiceItemPopup(this, contentView, sexLabels, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			sexPopup.setCallBack(new ChoiceCallBack() {
				@Override
				public void choiceItem(int index) {
					sex = sexOptions.get(index);
					inputSex.setHintText(sex.getType());
				}
			});
		}
		if (sexPopup.isShowing()) {
			sexPopup.dismiss();
		} else {
			sexPopup.showAtLocation(contentView, Gravity.TOP, 0, 0);
		}
	}

	/**
	 * Validation order matters because each step toasts and stops. The real name is checked for
	 * empty, then length under 2, then TextUtil.isName. Then the ID number is checked for empty,
	 * then ID_CARD format, then the birthday for other types. username takes whatever showUserInfo
	 * put in the name field, which may be a phone or an email.
	 */
	private void validateAndSubmit() {
		// 验证数据
		username=inputName.getText().toString();
		realName = inputTrueName.getText().toString();
		if (TextUtil.isEmptyString(realName)) {
			Toast.showShortToast(UpdatePersonalInfo.this, "真实姓名不能为空");
		} else if (realName.length() < 2) {
			Toast.showShortToast(UpdatePersonalInfo.this, "姓名长度为2-20位");
		} else if (!TextUtil.isName(realName)) {
			Toast.showShortToast(UpdatePersonalInfo.this, "姓名长度为2-20位中文或字母");
		} else {
			idCardNumber = inputCardNumber.getText().toString().trim();
			if (TextUtil.isEmptyString(idCardNumber)) {
				Toast.showShortToast(UpdatePersonalInfo.this, "证件号码不能为空");
			} else if (idType == IdType.ID_CARD && (idCardNumber.length() != 18 || !TextUtil.isIdCardNumber(idCardNumber))) {
				Toast.showShortToast(UpdatePersonalInfo.this, R.string.toast_card_number_is_wrong);
			} else if (idType != IdType.ID_CARD && TextUtil.isEmptyString(birthday)) {
				Toast.showShortToast(UpdatePersonalInfo.this, R.string.toast_birthday_is_null);
			} else {
				if (idType == IdType.ID_CARD) {
					// The birthday is taken from characters 6 to 13 of the ID number and overrides
					// any picked date. If those characters are "19900305", the result is
					// "1990-03-05".
					birthday=idCardNumber.substring(6,10)+"-"+idCardNumber.substring(10,12)+"-"+idCardNumber.substring(12,14);
				}

				phone = inputPhone.getText();
				sendUpdateRequest();
			}
		}
	}

	/**
	 * Reads the fields set by validateAndSubmit, so it must only run after that. The server keys
	 * are fixed strings, and the enum values are sent by alias.
	 */
	private void sendUpdateRequest() {
		loadingDialog = new LoadingDialog(UpdatePersonalInfo.this, R.string.submit_doing);
		loadingDialog.showLoading();
		Map<String, String> map = new HashMap<String, String>();
		map.put("openId", userInfo.getOpenId());
		map.put("username",username);
		map.put("certificateType", idType.getAlias());
		map.put("certificateCode", idCardNumber);
		map.put("name", realName);
		map.put("gender", sex.getAlias());
		map.put("phone", phone);
		map.put("birthday",birthday);

		new HttpRequest().updateUserInfo(map, new RequestCallBack() {
			@Override
			public void onResult(Object t, int code, String errorMsg) {
				handleUpdate((UserInfo) t, code, errorMsg);
			}

			public void handleUpdate(UserInfo info, int code, String msg) {
				if (code == 1) {
					// On success, the returned object goes to message 1. There, only its non-null
					// status is checked; the saved values are copied from the form fields.
					sendMessage(1, info);
				} else {
					sendMessage(-1, msg);
				}
			}
		});

	}

	@Override
	protected void create(Bundle savedInstanceState) {
		setContentView(R.layout.update_personal_info);

		AndroidBug5497Workaround.assistActivity(this);
		ButterKnife.bind(this);
		title.init(R.string.personal_info, this);
		initStatusBar(R.color.title);
		if (getIntent().hasExtra("type")) {
			sourceType = getIntent().getIntExtra("type", -1);
		}

		findViewById(R.id.update_personal_head).setOnClickListener(this);
		findViewById(R.id.click_update_user_info).setOnClickListener(this);
		inputPhone.setOnClickListener(this);
		inputSex.setOnClickListener(this);
		inputCardType.setOnClickListener(this);
		inputName.setEditAble(false,this);

		initSexOptions();
		initIdTypeOptions();
		initBirthDate();
		loadUserInfo();
		requestPermissions();
	}

	/**
	 * Resolves a content Uri to a file path through setFilePath. If the lookup fails, the previous
	 * filePath value is returned.
	 */
	public String getFilePath(Uri uri) {
		setFilePath(uri);
		return filePath;
	}

	@Override
	protected void handMessage(int what, Object object) {

		// Every message closes the loading dialog, whether it reports success or failure.
		if (loadingDialog != null) {
			loadingDialog.dismissLoading();
		}

		if (what == 1) {
			// 更新成功
			Toast.showShortToast(UpdatePersonalInfo.this, "修改成功！");
			UserInfo userInfo=(UserInfo)object;
			if(userInfo!=null){
				// The same form values are written to the in-memory user, published to the
				// application, and merged into the cached record if one exists. This keeps the
				// cache and the next showUserInfo consistent with the server.
				this.userInfo.setIdNumber(idCardNumber);
				this.userInfo.setIdType(idType.getAlias());
				this.userInfo.setGender(sex.getAlias());
				this.userInfo.setRealName(realName);
				this.userInfo.setUserName(username);
				this.userInfo.setBirthday(birthday);
				MyApplication.getInstance().setUserInfo(this.userInfo);

				String openId=MyApplication.getInstance().getUserInfo().getOpenId();
				UserInfoResult info=userInfoDao.getUserInfo(openId);
				if(info!=null){
					info.setIdNumber(idCardNumber);
					info.setIdType(idType.getAlias());
					info.setGender(sex.getAlias());
					info.setRealName(realName);
					info.setUserName(username);
					info.setBirthday(birthday);
					userInfoDao.createOrUpdateUserInfo(openId,info);
				}
			}
			exitWithResult();
		} else if (what == 2) {

		} else if (what == 3) {
			Toast.showShortToast(UpdatePersonalInfo.this, "头像已修改！");
			// The object here is the upload result, and its string form is stored as the new head
			// URL in memory, in the image view and in the cached record.
			userInfo.setAccessHeadUrl(object.toString());
			MyApplication.getInstance().setUserInfo(userInfo);
			Glide.with(UpdatePersonalInfo.this).load(userInfo.getAccessHeadUrl()).centerCrop()
					.error(R.mipmap.head_default).placeholder(R.mipmap.head_default).
					transform(new GlideRoundTransform(UpdatePersonalInfo.this)).into(head);
			String openId=MyApplication.getInstance().getUserInfo().getOpenId();
			UserInfoResult info=userInfoDao.getUserInfo(openId);
			if(info!=null){
				info.setAccessHeadUrl(object.toString());
				userInfoDao.createOrUpdateUserInfo(openId,info);
			}
		} else if(what==-1){
			Toast.showShortToast(UpdatePersonalInfo.this, object.toString());
		}else if(what==5){
			// The record is stored through setUserInfo first because showUserInfo reads it back
			// from the application.
			UserInfoResult info=(UserInfoResult)object;
			setUserInfo(info);
			showUserInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		// A camera result with no photoFile means camera never got as far as creating one. A
		// cancelled shot deletes the empty file so it does not linger. A good shot is passed to
		// cropImage through its file Uri.
		if (requestCode == cameraRequestCode) {
			if (photoFile == null) {
				android.widget.Toast.makeText(this, "照片创建失败!", android.widget.Toast.LENGTH_SHORT).show();
				return;
			}

			if (resultCode != RESULT_OK) {
				photoFile.delete();
				return;
			}

			Uri uri = Uri.fromFile(photoFile);
			String path = photoFile.getPath();
			cropImage(uri);
		} else if (requestCode == pickRequestCode && resultIntent != null) {
			Uri uri = resultIntent.getData();
			cropImage(uri);
		} else if (resultCode == 3) {
			// 手机号修改后返回
			userInfo = MyApplication.getInstance().getUserInfo();
			inputPhone.setHintText(userInfo.getPhone());
			inputName.setText(userInfo.getPhone());
		} else if (requestCode == cropRequestCode) {
			// A crop counts as successful only when an intent comes back. The image itself is read
			// from cropFile, not from that intent.
			if (resultIntent != null) {
				String path = cropFile.getPath();
				if (TextUtil.isEmptyString(path)) {
					Toast.showShortToast(UpdatePersonalInfo.this, "裁剪出错！");
				} else {
					uploadHead(path);
				}
			} else {
				Toast.showShortToast(UpdatePersonalInfo.this, "裁剪出错！");
			}
		}
		// The base class still gets every result after the branches above.
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back) {
			exitWithResult();
		} else if (id == R.id.click_update_user_info) {
			validateAndSubmit();
		} else if (id == R.id.input_user_sex) {
			showSexPopup();
		} else if (id == R.id.input_user_card_type) {
			showIdTypePopup();
		} else if (id == R.id.update_personal_head) {
			showHeadPopup();
		} else if (id == R.id.input_user_phone) {
			IntentUtil.startActivity(this,ChangePhone.class);
		}
	}

	/**
	 * Result codes depend on the caller: type 1 gives RESULT_FIRST_USER, type 2 gives 2, and
	 * anything else gives 13 with isUpdate set to true. In every case, the keyboard is hidden
	 * before finish.
	 */
	private void exitWithResult() {
		SoftInput.hideSoftInput(UpdatePersonalInfo.this, inputName);
		if (sourceType == 1) {
			setResult(RESULT_FIRST_USER, new Intent(this, ChoiceContact.class));
		} else if (sourceType == 2) {
			setResult(2, new Intent(this, ContactList.class));
		} else {
			Intent resultIntent = new Intent(this, Main.class);
			resultIntent.putExtra("isUpdate", true);
			setResult(13, resultIntent);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves through exitWithResult so the caller still gets its result code. The
		// event is then passed on to the base class.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			exitWithResult();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A fresh, empty file is made for the camera to fill through EXTRA_OUTPUT. The name is IMG_
	 * with the date and time to the second, so two shots in the same second share a file. Any
	 * other exception here shows a message and deletes the empty file.
	 */
	public void camera() {
		// Needs mounted external storage; otherwise only a toast is shown and the camera is not
		// started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String imageDir = FileUtil.getImagePath();
				photoFile = new File(imageDir, createImageFileName());
				photoFile.delete();
				if (!photoFile.exists()) {
					try {
						photoFile.createNewFile();
					} catch (IOException e) {
						android.widget.Toast.makeText(this, "照片创建失败!", android.widget.Toast.LENGTH_SHORT).show();
						return;
					}
				}

				cameraUri= Uri.fromFile(photoFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
				startActivityForResult(intent, cameraRequestCode);
			} catch (Exception e) {
				e.printStackTrace();
				if (photoFile != null) {
					photoFile.delete();
				}
				android.widget.Toast.makeText(this, "无法打开相机!", android.widget.Toast.LENGTH_SHORT).show();
			}
		} else {
			android.widget.Toast.makeText(this, "存储权限未被允许或sdcard无效!", android.widget.Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up the DATA column of a media Uri and stores it in filePath. On any exception,
	 * filePath keeps its old value.
	 */
	public void setFilePath(Uri currentImageUri) {
		ContentResolver resolver = getContentResolver();
		@SuppressWarnings("deprecation")
        Cursor cursor = null;
		try {
			cursor = resolver.query(currentImageUri, new String[] { MediaStore.Images.ImageColumns.DATA }, null, null,
					null);
			int index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			cursor.moveToFirst();
			filePath = cursor.getString(index);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cursor != null) {
				cursor.close();
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Forwards the system's answer to PermissionsManager, which is how the
		// PermissionsResultAction given in requestPermissions gets its onGranted and onDenied
		// calls.
		PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
	}
}
