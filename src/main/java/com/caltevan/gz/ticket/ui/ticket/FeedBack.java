/*
 * Feedback screen where the user types up to 180 characters, attaches up to five photos from the
 * camera or gallery, and may add a phone number and email before submitting. Picked or captured
 * images are stored as file paths in imagePaths. Every change to that list is followed by
 * refreshImageViews, which rebuilds the thumbnail row and puts the add button back at its end.
 * Submission runs validateAndSubmit, then submitFeedBack, which hands the paths and form fields to
 * an UploadThread. Its callback posts a message that handMessage turns into a toast and, on
 * success, finishWithResult. Camera and storage permissions are requested in create, and their
 * results are forwarded through onRequestPermissionsResult to PermissionsManager.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.service.UploadThread;
import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.widget.InputText;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.popup.CameraPopup;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.FileUtil;
import com.caltevan.gz.ticket.util.ImageUtil;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈界面
 */
public class FeedBack extends BaseActivity {

    /**
     * These view fields are filled by ButterKnife.bind in create and must not be used before that
     * call.
     */
    @BindView(R.id.feed_back_title)
    Title title;

    @BindView(R.id.input_feed_back_content)
    EditText inputContent;

    @BindView(R.id.feed_back_image)
    LinearLayout imageLayout;

    @BindView(R.id.feed_back_limit)
    TextView inputLimit;

    @BindView(R.id.input_feed_back_phone)
    InputText inputPhone;

    @BindView(R.id.input_feed_back_email)
    InputText inputEmail;

    /**
     * Both popups are created on first use and reused afterwards; each show method toggles between
     * showing and dismissing.
     */
    private CameraPopup cameraPopup;

    private DeletePopup deletePopup;

    private LoadingDialog loadingDialog;

    /**
     * Output Uri handed to the camera on versions before N; set in captureImage.
     */
    private Uri imageUri;

    /**
     * Placeholder file the camera writes into; it is kept between captureImage and
     * onActivityResult so the result can be checked and then attached or deleted.
     */
    private File imageFile;

    /**
     * Last path resolved from an image Uri, written by getFilePath and setFilePath.
     */
    private String selectedFilePath;

    /**
     * Paths of attached images in display order; a path's position here is the tag set on its
     * thumbnail and the index removed on delete, and the add button refuses more than five
     * entries.
     */
    private List<String> imagePaths = new ArrayList<>();

    /**
     * Character limit enforced in afterTextChanged.
     */
    private int maxContentLength = 180;

    /**
     * Position in imagePaths of the thumbnail last long-pressed, read when deletion is confirmed.
     */
    private int selectedImageIndex;

    /**
     * Request codes that onActivityResult uses to tell a gallery pick (1) from a camera capture
     * (2).
     */
    private int requestPickImage = 1;

    private int requestCaptureImage = 2;

    /**
     * Permissions found missing at startup, collected so they can be requested in one call.
     */
    private List<String> pendingPermissions = new ArrayList<>();

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.feed_back);
        // Binding must follow setContentView so the ids resolve in the inflated layout.
        ButterKnife.bind(this);
        initStatusBar(R.color.title);

        title.init(R.string.feed_back,this);
        // The submit button routes through onClick to validateAndSubmit.
        findViewById(R.id.click_feed_back).setOnClickListener(this);

        inputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Under the limit, shows how many characters remain, e.g. 150 typed gives 30.
                int second = s.length();
                if(second <= maxContentLength) {
                    inputLimit.setText("还可输入:"+(maxContentLength - second)+"个字符");
                } else {
                    // Over the limit, removes the surplus just before the cursor: with the cursor
                    // at the end of 185 characters, delet stays 0 and delete(180, 185) drops the
                    // last five; with the cursor at 100 of 185, delet is 85 and delete(95, 100)
                    // drops the five typed before the cursor and keeps the text after it.
                    int selection = inputContent.getSelectionEnd();

                    int delet = 0;
                    if(selection != 0) {
                        if(second > selection) {
                            delet = second - selection;
                            second = selection;
                        } else {
                            second = selection;
                        }
                    }
                    // Deleting from the Editable fires afterTextChanged again with 180 characters,
                    // which takes the first branch and sets the counter to 0.
                    s.delete(maxContentLength-delet,second);
                }
            }
        });

        // The add button starts the image row; refreshImageViews re-adds it last after every
        // rebuild.
        addAddImageButton();

        // Runtime permissions exist only from M; on earlier versions they are granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
                pendingPermissions.add(Manifest.permission.CAMERA);
            }
            if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                pendingPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            // The list is copied into an array because the request call takes a String[].
            String[] strings = new String[pendingPermissions.size()];
            if (pendingPermissions.size() > 0) {
                int i = 0;
                for (String value : pendingPermissions) {
                    strings[i] = value;
                    i++;
                }
                PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, strings, new PermissionsResultAction() {
                    @Override
                    public void onGranted(String s) {

                    }

                    @Override
                    public void onDenied(String s) {
                        // Only a denied camera permission is reported here; missing storage
                        // permission is checked again when the add button is tapped, in
                        // showImageSourceChoice.
                        if (s.equals(Manifest.permission.CAMERA)) {
                            Toast.showShortToast(FeedBack.this, R.string.toast_permission_denied);
                        }
                    }
                });
            }
        }
    }

    /**
     * Resolves a content Uri to a file path through ImageUtil and caches it in selectedFilePath;
     * onActivityResult attaches the result only when it is non-empty.
     */
    public String getFilePath(Uri uri) {
        this.selectedFilePath = ImageUtil.getRealFilePath(this, uri);
        return this.selectedFilePath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards results so the PermissionsResultAction given in create receives its onGranted
        // or onDenied calls.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    private void showDeletePopup() {
        // Hides the keyboard first so it does not cover the confirmation popup.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(inputContent.getWindowToken(), 0);
        View view = getLayoutInflater().inflate(R.layout.popup_delete, null);

        // The popup and its listener are built once; the listener reads selectedImageIndex at
        // click time, so it deletes whichever image was long-pressed last.
        if (deletePopup == null) {
            deletePopup = new DeletePopup(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            deletePopup.setContent("是否删除该图片？");
            deletePopup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {
                @Override
                public void onClickEnsure(View v) {
                    //删除选中的图片
                    if (selectedImageIndex < imagePaths.size()) {
                        // Removing by index shifts later images down; refreshImageViews then
                        // re-tags each thumbnail with its new position.
                        imagePaths.remove(selectedImageIndex);
                    }
                    refreshImageViews();
                }
            });
        }
        if (deletePopup.isShowing()) {
            deletePopup.dismiss();
        } else {
            deletePopup.showAtLocation(view, Gravity.TOP, 0, 0);
        }
    }

    private void addAddImageButton() {
        // Thumbnails and the add button share a 60dp square with 5dp side margins so they line up
        // in one row.
        int imageSize = Dip.dip2px(this, 60);
        int margin = Dip.dip2px(this,5);
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize,imageSize);
        params.setMargins(margin,0,margin,0);
        imageView.setLayoutParams(params);

        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.mipmap.add_image);
        imageView.setTag(5);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps attachments at five; a tap with five already attached shows a toast instead
                // of the source chooser.
                if(imagePaths.size() >= 5) {
                    Toast.showShortToast(FeedBack.this,"您最多可添加5张图片!");
                } else {
                    showImageSourceChoice();
                }
            }
        });

        imageLayout.addView(imageView);
    }

    private void refreshImageViews() {
        // The whole row is rebuilt from imagePaths rather than patched, so tags always match
        // current list positions.
        imageLayout.removeAllViews();
        if(imagePaths.size() > 0) {
            int imageSize = Dip.dip2px(this, 60);
            int margin = Dip.dip2px(this,5);

            for(int i = 0;i < imagePaths.size();i++) {
                String imagePath = imagePaths.get(i);

                // Empty paths get no thumbnail, but the loop index is still used as the tag, so
                // tags stay equal to positions in imagePaths.
                if(!TextUtil.isEmptyString(imagePath)) {
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize,imageSize);
                    params.setMargins(margin,0,margin,0);
                    imageView.setLayoutParams(params);
                    imageView.setTag(i);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // If scaling the file fails, the view is still added without a bitmap, so the
                    // entry can still be long-pressed and deleted.
                    try {
                        imageView.setImageBitmap(ImageUtil.revisionImageSize(imagePath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    imageView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            // The tag holds the list position set above, boxed as an Integer.
                            selectedImageIndex = (int)v.getTag();
                            showDeletePopup();
                            return true;
                        }
                    });

                    imageLayout.addView(imageView);
                }
            }
        }
        addAddImageButton();
    }

    private void showImageSourceChoice() {
        // On M and later, missing storage read permission blocks both choices and only shows a
        // toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionsManager.getInstance().hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Toast.showShortToast(this, R.string.toast_storage_permission_denied);
        } else {
            View inflate = getLayoutInflater().inflate(R.layout.popup_choice_item, null);
            if (cameraPopup == null) {
                cameraPopup = new CameraPopup(this, inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                cameraPopup.setCallBack(new ChoiceCallBack() {
                    @Override
                    public void choiceItem(int index) {
                        // Index 0 is the camera and 1 the gallery; the gallery result comes back
                        // under requestPickImage.
                        if (index == 0) {
                            captureImage();
                        } else if (index == 1) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, requestPickImage);
                        }
                    }
                });
            }
            if (cameraPopup.isShowing()) {
                cameraPopup.dismiss();
            } else {
                cameraPopup.showAtLocation(inflate, Gravity.TOP, 0, 0);
            }
        }
    }

    private void captureImage() {
        // Captures only when external storage is mounted, since the photo is written to a file
        // there.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String path = FileUtil.getImagePath();
                String name = createImageFileName();
                imageFile = new File(path, name);
                // Deletes any file already under this name, for instance from a capture in the
                // same second, then creates an empty file for the camera to fill.
                imageFile.delete();
                if (!imageFile.exists()) {
                    try {
                        imageFile.createNewFile();
                    } catch (IOException e) {
                        android.widget.Toast.makeText(this, "照片创建失败!",
                                android.widget.Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Before N the file Uri is passed directly; from N a MediaStore row pointing at
                // the file's absolute path is inserted and its content Uri is passed instead,
                // because sharing file Uris with other apps fails from N.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    imageUri = Uri.fromFile(imageFile);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, requestCaptureImage);
                } else {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
                    startActivityForResult(intent, requestCaptureImage);
                }
            } catch (Exception e) {
            }
        } else {
            android.widget.Toast.makeText(this, "sdcard无效或没有插入!",
                    android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 生成图片名称
     */
    private String createImageFileName() {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        // The quoted IMG is literal text, so names follow IMG_yyyyMMdd_HHmmss.jpg in local time at
        // one-second resolution.
        SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return format.format(date) + ".jpg";
    }

    /**
     * Looks up the DATA column for the uri and stores the first row's value in selectedFilePath;
     * on an exception the field keeps its previous value.
     */
    public void setFilePath(Uri uri) {
        Cursor cursor = null;
        try {
            ContentResolver cr = this.getContentResolver();
            String columns[] = {MediaStore.Images.Media.DATA};
            cursor = cr.query(uri, columns, null, null, null);
            cursor.moveToFirst();
            int columnNum = cursor.getColumnIndex(columns[0]);
            String path = cursor.getString(columnNum);
            cursor.close();
            this.selectedFilePath = path;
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

    private void finishWithResult() {
        // Result code 12 is returned to the caller whether the user submitted or backed out.
        setResult(12,new Intent(FeedBack.this, Main.class));
        // Hides the keyboard before finishing so it does not stay over the previous screen.
        SoftInput.hideSoftInput(this,inputContent);
        finish();
    }

    private void validateAndSubmit() {
        String content = inputContent.getText().toString();
        // Either text or at least one image is enough; phone and email are optional but must be
        // well formed when filled in.
        if(TextUtil.isEmptyString(content) && imagePaths.size() == 0) {
            //如果意见与图片均为空
            Toast.showShortToast(this,R.string.toast_input_content_is_null);
            return;
        }

        String phone = inputPhone.getText().toString();
        if(!TextUtil.isEmptyString(phone) && !TextUtil.isMobileNum(phone)) {
            Toast.showShortToast(this,R.string.toast_input_phone_is_wrong);
            return;
        }

        String email = inputEmail.getText().toString();
        if(!TextUtil.isEmptyString(email) && !TextUtil.isEmail(email)) {
            Toast.showShortToast(this,R.string.toast_input_email_is_wrong);
            return;
        }

        submitFeedBack(content,phone,email);
    }

    /**
     * 提交意见
     */
    private void submitFeedBack(String content,String phone,String email) {
        // A user without an openId is stopped here, before any dialog or upload starts.
        String openId = MyApplication.getInstance().getUserInfo().getOpenId();
        if(TextUtil.isEmptyString(openId)) {
            Toast.showShortToast(this,"您必须先登录，才能提交反馈！");
            return;
        }

        Map<String,String> params = new HashMap<>();
        params.put("openId",openId);
        params.put("phone",phone);
        params.put("email",email);
        params.put("content",content);

        // The dialog stays up until handMessage dismisses it after the upload callback.
        loadingDialog = new LoadingDialog(this,R.string.submit_doing);
        loadingDialog.showLoading();

        UploadThread thread = new UploadThread();
        thread.upload(imagePaths, params, new RequestCallBack() {
            @Override
            public void onResult(Object t, int code, String message) {
                String result = (String) t;
                // Code 1 means success and carries the response string; any other code reports
                // message instead, and both are posted through sendMessage rather than touching
                // views here.
                if(code == 1) {
                    sendMessage(0,result);
                } else {
                    sendMessage(-1,message);
                }
            }
        });
    }

    @Override
    protected void handMessage(int what, Object obj) {
        // Dismissed on both outcomes; the null check covers a message arriving when no submission
        // created the dialog.
        if(loadingDialog != null) {
            loadingDialog.dismissLoading();
        }

        // 0 and -1 are the codes posted by the upload callback in submitFeedBack.
        if(what == 0) {
            Toast.showShortToast(this,"感谢您提出的宝贵意见");
            finishWithResult();
        } else if(what == -1) {
            Toast.showShortToast(this,obj.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == requestCaptureImage) {
            // imageFile is only assigned in captureImage, so null means there is no target file to
            // read.
            if(imageFile == null) {
                android.widget.Toast.makeText(this, "照片创建失败!",
                        android.widget.Toast.LENGTH_SHORT).show();
                return;
            }
            if (resultCode != RESULT_OK) {
                // A cancelled capture removes the empty placeholder created in captureImage.
                imageFile.delete();
                return;
            }
            String path = imageFile.getPath();
            if(!TextUtil.isEmptyString(path)) {
                // The file must still exist before its path is attached.
                if(imageFile.exists()) {
                    imagePaths.add(path);
                    refreshImageViews();
                }
            }
        } else if(requestCode == requestPickImage) {
            // data is null when the gallery pick is cancelled.
            if (data != null) {
                Uri uri = data.getData();
                String path = getFilePath(uri);
                if(!TextUtil.isEmptyString(path)) {
                    imagePaths.add(path);
                    refreshImageViews();
                }
            }
        }

        // The base class still receives every result after local handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_feed_back:
                validateAndSubmit();
                break;
            case R.id.back:
                finishWithResult();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key also finishes with result code 12 before the default key handling runs.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
