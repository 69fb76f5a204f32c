/*
 * Drives the screen where a passenger rates a shuttle order or sees the rating already given.
 * create starts loadOrderDetail, and each network reply is posted with a code that handMessage
 * switches on. On the order detail, showOrderDetail either shows the stored comment or requests
 * the label table. Tapping a star turns the labels for that level into fresh marks, tag taps keep
 * selectedMarks in step, and the submit button switches to the read-only view and posts the
 * comment. A successful submit reloads the comment record for display, a failed one brings the
 * input back, and the call icon either dials the driver or offers a customer-service popup.
 */
package com.caltevan.gz.ticket.ui.shuttle;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.BookingOrderDetail;
import com.caltevan.gz.ticket.data.bean.ShuttleCommentRecord;
import com.caltevan.gz.ticket.data.bean.ShuttleLabelsResult;
import com.caltevan.gz.ticket.data.enums.BooleanType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.AddressText;
import com.caltevan.gz.ticket.ui.widget.EvaluateShuttleEdit;
import com.caltevan.gz.ticket.ui.widget.EvaluateShuttleView;
import com.caltevan.gz.ticket.ui.widget.GlideRoundTransform;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.mark.Mark;
import com.caltevan.gz.ticket.ui.widget.mark.TagView;
import com.caltevan.gz.ticket.ui.widget.popup.DeletePopup;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.gz.ticket.util.grant.PermissionsResultAction;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Clicks on the call icon and the submit button arrive through onClick, because create registers
 * the activity itself as their listener.
 */
public class ShuttleAddEvaluate extends BaseActivity {

    @BindView(R.id.shuttle_order_detail_head)
    ImageView contactHead;

    @BindView(R.id.shuttle_order_detail_name)
    TextView contactContent;

    @BindView(R.id.shuttle_evaluate_add_start_address)
    AddressText startAddress;

    @BindView(R.id.shuttle_evaluate_add_end_address)
    AddressText endAddress;
    @BindView(R.id.shuttle_evaluate_add_price)
    TextView priceText;
    @BindView(R.id.shuttle_evaluate_add_edit)
    EvaluateShuttleEdit editInput;
    @BindView(R.id.scroll_shuttle_evaluate_add)
    ScrollView scrollView;
    @BindView(R.id.shuttle_evaluate_edit_view)
    EvaluateShuttleView evaluateView;
    @BindView(R.id.shuttle_order_detail_call)
    ImageView detailCall;
    @BindView(R.id.click_shuttle_evaluate_add)
    TextView clickEvaluate;

    //等级对应标签
    private Map<String,List<String>> labelsByLevel = new HashMap<>();
    //当前等级可选标签
    private List<Mark> labelMarks = new ArrayList<>();

    //所选标签
    private List<Mark> selectedMarks = new ArrayList<>();

    /**
     * Order key read from the launching intent. It is sent as productNum for the detail request
     * and as orderIds for the submit and the record request.
     */
    private String productNum;

    /**
     * Assigned only when the order allows calls, so otherwise it keeps its earlier value, which is
     * null at first.
     */
    private String driverPhone;
    /**
     * Hours value inserted into the customer-service popup text; it is read only when the popup is
     * first built.
     */
    private String callPhoneTime;

    /**
     * Zero-based index of the star whose level marks are loaded; starts at 0. The level key used
     * for lookups is this index plus one.
     */
    private int starIndex;

    /**
     * Created only by loadOrderDetail; handMessage dismisses it on every message, so replies after
     * the first just dismiss it again.
     */
    private LoadingDialog loadingDialog;

    /**
     * Chooses in callDriver between dialing driverPhone and showing the popup; stays false until
     * the order detail arrives.
     */
    private boolean isCallPhone = false;

    // 联系客服弹窗
    private DeletePopup popup;

    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.shuttle_evaluate_add);
        ButterKnife.bind(this);
        initStatusBar(R.color.title);

        // The launching intent must carry a bundle extra named "bundle" that holds productNum.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        productNum = bundle.getString("productNum");

        detailCall.setOnClickListener(this);

        findViewById(R.id.click_shuttle_evaluate_add).setOnClickListener(this);
        editInput.setListener(new EvaluateShuttleEdit.OnEvaluateClickListener() {
            @Override
            public void onMarkClick(TagView tagView, Mark mark, int position) {
                // Styles the mark from its checked flag as it stands when the callback fires. The
                // contains checks keep selectedMarks free of duplicates and make an unchecked mark
                // that was never selected a no-op.
                if (mark.isChecked()) {
                    mark.setBackgroundResId(R.drawable.shape_tag_checked);
                    mark.setTextColor(Color.WHITE);
                    if (!selectedMarks.contains(mark)) {
                        selectedMarks.add(mark);
                    }
                } else {
                    mark.setBackgroundResId(R.drawable.shape_tag_normal);
                    mark.setTextColor(ContextCompat.getColor(ShuttleAddEvaluate.this,R.color.text_gray));
                    if (selectedMarks.contains(mark)) {
                        selectedMarks.remove(mark);
                    }
                }
            }

            @Override
            public void onStarClick(int index) {
                // Reloads marks when the tapped star differs, or whenever starIndex is 0, so the
                // first tap on star 0 still loads level "1". Example: starIndex 0 and a tap on
                // index 3 loads level "4" and stores 3; tapping index 3 again keeps the current
                // marks and selections. Every reload clears selectedMarks.
                if (starIndex != index || starIndex == 0) {
                    loadLevelMarks((index + 1) + "");
                    starIndex = index;
                }
                editInput.setStars(index);
                // A negative index hides the submit button; any star from 0 up shows it.
                if (index>=0) {
                    clickEvaluate.setVisibility(View.VISIBLE);
                }else{
                    clickEvaluate.setVisibility(View.GONE);
                }
            }
        });
        // The rest of the screen is filled in only when the order detail reply reaches
        // handMessage.
        loadOrderDetail();
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.click_shuttle_evaluate_add:
                showEvaluatePreview();
                break;
            case R.id.shuttle_order_detail_call:
                callPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 查询权限是否开启
     */
    protected void callPermission() {
        // On API 23 and up, CALL_PHONE is requested at run time when it is missing. callDriver
        // runs only once the permission is granted, and a denial shows a toast pointing to the
        // phone permission setting. Older versions go straight to callDriver.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionsManager.getInstance().hasPermission(this,
                    Manifest.permission.CALL_PHONE)) {
                PermissionsManager.getInstance()
                        .requestPermissionsIfNecessaryForResult(
                                this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                new PermissionsResultAction() {

                                    @Override
                                    public void onDenied(String permission) {
                                        Toast.showShortToast(ShuttleAddEvaluate.this, "请先将设置--应用权限中的电话权限开启");
                                    }

                                    @Override
                                    public void onGranted(String permission) {
                                        callDriver();
                                    }

                                });
            } else {
                callDriver();
            }
        } else
            callDriver();
    }


    /***
     * 显示评价预览
     */
    private void showEvaluatePreview() {
        // The preview is built from the checked marks of the current level, and the comment is
        // submitted at once. A failed submit shows the input again.
        editInput.setVisibility(View.GONE);
        findViewById(R.id.click_shuttle_evaluate_add).setVisibility(View.GONE);
        evaluateView.setVisibility(View.VISIBLE);
        // The preview takes the checked marks from labelMarks, while submitComment sends titles
        // from selectedMarks. onMarkClick updates both from the same checked flag.
        List<Mark> marks = new ArrayList<>();
        for (Mark mark : labelMarks) {
            if (mark.isChecked()) {
                marks.add(mark);
            }
        }
        evaluateView.setMarks(marks);
        evaluateView.setContentText(editInput.getInputText());
        // starIndex is zero-based, the same scale setStars uses in the stored-comment branches.
        evaluateView.setStars(starIndex);
        submitComment();
    }

    /**
     * 展示班车订单详情
     */
    private void showOrderDetail(BookingOrderDetail orderDetail) {
        BookingOrderDetail.OrderInfo orderInfo = orderDetail.getOrderInfo();
        BookingOrderDetail.ShuttleAddr addr = orderInfo.getShuttleAddr();
        startAddress.setAddress(addr.getStartPlace());
        endAddress.setAddress(addr.getEndPlace());

        // Driver name and plate number on the first line, car name on the second.
        String headContent = orderInfo.getDriverName()+"    "+
                orderInfo.getCarNo()+"\n"+
                orderInfo.getCarName();
        contactContent.setText(headContent);

        // The call icon and isCallPhone follow the order's call flag; driverPhone is only updated
        // when calling is allowed.
        if(BooleanType.getType(orderInfo.getIsCallPhone())){ //可拨打通知电话
            driverPhone = orderInfo.getDriverPhone();
            isCallPhone = true;
            detailCall.setImageResource(R.drawable.selector_shuttle_call);
        }else{
            isCallPhone = false;
            detailCall.setImageResource(R.drawable.selector_shuttle_no_call);
        }
        callPhoneTime = orderInfo.getCallPhoneTime();
        priceText.setText(orderInfo.getPayAmount());

        Glide.with(this).load(orderInfo.getUserImageUrl()).centerCrop()
                .error(R.mipmap.head_default)
                .placeholder(R.mipmap.head_default)
                .transform(new GlideRoundTransform(this))
                .into(contactHead);

        // A FALSE comment state means no comment yet, so labels are fetched and the input appears
        // when they arrive. Any other value shows the stored comment read-only with no submit
        // button.
        if (orderDetail.getCommentState().equals(BooleanType.FALSE.getValue())) {
            getShuttleLabels();
        } else {
            editInput.setVisibility(View.GONE);
            evaluateView.setVisibility(View.VISIBLE);
            clickEvaluate.setVisibility(View.GONE);
            List<BookingOrderDetail.CommentInfo> commentInfo = orderDetail.getCommentInfo();
            // Only the first comment record is rendered. With none, the read-only view stays as
            // laid out and the input stays hidden.
            if (commentInfo != null && commentInfo.size()>0) {
                BookingOrderDetail.CommentInfo commentRecord = commentInfo.get(0);
                // The stored level is one-based and setStars takes a zero-based index, so level
                // "5" becomes 4. A non-numeric level throws NumberFormatException.
                evaluateView.setStars(Integer.parseInt(commentRecord.getLevel())-1);
                if (!TextUtil.isEmptyString(commentRecord.getContent())) {
                    evaluateView.setContentText(commentRecord.getContent());
                } else {
                    evaluateView.setContentTextVisible(View.GONE);
                }
                if (!TextUtil.isEmptyString(commentRecord.getLabels())) {
                    // Labels are stored pipe-separated, and the pipe is escaped because split
                    // takes a regex; "Clean|Quiet" gives two marks. These marks are new objects
                    // used only for display.
                    String[] labels = commentRecord.getLabels().split("\\|");
                    List<Mark> marks = new ArrayList<>();
                    for (String label : labels) {
                        Mark mark = new Mark();
                        mark.setTitle(label);
                        marks.add(mark);
                    }
                    evaluateView.setMarks(marks);
                } else {
                    evaluateView.setMarkVisiable(View.GONE);
                }
            }
        }
    }

    /**
     * Builds fresh, unchecked Mark objects for the level key. An unknown level leaves an empty
     * list. The same list instance is always handed to editInput.
     */
    private void loadLevelMarks(String level) {
        // Earlier selections are dropped because the marks they point to are about to be replaced
        // by new objects.
        selectedMarks.clear();
        // labelsByLevel stays empty until the labels reply is handled, so a star tap before that
        // shows no marks.
        if (labelsByLevel.get(level) == null) {
            labelMarks.clear();
            editInput.setMarks(labelMarks,true);
        } else {
            labelMarks.clear();
            for (int i = 0; i < labelsByLevel.get(level).size(); i++) {
                Mark mark = new Mark();
                mark.setTitle(labelsByLevel.get(level).get(i));
                labelMarks.add(mark);
            }
            editInput.setMarks(labelMarks,true);
        }
    }

    /**
     * 提交评论
     */
    private void submitComment() {
        Map<String, Object> params = new HashMap<>();
        List<Map<String, Object>> commentList = new ArrayList<>();
        Map<String, Object> commitComment = new HashMap<>();

        // The comment goes as a single map inside the commentInfo list, keyed to this order
        // through orderIds.
        commitComment.put("orderIds", productNum);
        commitComment.put("server", "SHUTTLE_PASSENGER");
        // The level comes from the widget's getStar, not from starIndex.
        commitComment.put("level", editInput.getStar()+"");

        String labels = "";
        // Titles are joined with "|" without a trailing pipe: marks A and B give "A|B", and no
        // selection sends an empty string.
        for (int i = 0; i < selectedMarks.size(); i++) {
            labels += selectedMarks.get(i).getTitle();
            if (i != selectedMarks.size() - 1) {
                labels += "|";
            }
        }
        commitComment.put("labels", labels);
        commitComment.put("content", editInput.getInputText());
        commentList.add(commitComment);
        params.put("commentInfo", commentList);
        new HttpRequest().shuttleExecComment(params, new RequestCallBack() {
            @Override
            public void onResult(Object obj, int type, String msg) {
                // Type 1 means success. Any other type posts the server message, which handMessage
                // shows as a toast with the input back for another try.
                if (type == 1) {
                    sendMessage(WHAT_SUCCESS_COMMIT_COMMENT, "");
                } else {
                    sendMessage(WHAT_COMMIT_COMMENT_FAILED, msg);
                }
            }
        });

    }

    /**
     * 展示评论记录信息
     */
    private void showCommentRecord(ShuttleCommentRecord record) {
        editInput.setVisibility(View.GONE);
        evaluateView.setVisibility(View.VISIBLE);
        clickEvaluate.setVisibility(View.GONE);
        // Renders the record the same way as the stored-comment branch of showOrderDetail. A null
        // or empty record leaves the read-only view as it was, with the input already hidden.
        if (record != null && record.getData() !=null && record.getData().size()>0) {
            ShuttleCommentRecord.Data commentRecord = record.getData().get(0);
            evaluateView.setStars(Integer.parseInt(commentRecord.getLevel())-1);
            if (!TextUtil.isEmptyString(commentRecord.getContent())) {
                evaluateView.setContentText(commentRecord.getContent());
            } else {
                evaluateView.setContentTextVisible(View.GONE);
            }
            if (!TextUtil.isEmptyString(commentRecord.getLabels())) {
                String[] labels = commentRecord.getLabels().split("\\|");
                List<Mark> marks = new ArrayList<>();
                for (String label : labels) {
                    Mark mark = new Mark();
                    mark.setTitle(label);
                    marks.add(mark);
                }
                evaluateView.setMarks(marks);
            } else {
                evaluateView.setMarkVisiable(View.GONE);
            }
        }
    }

    /**
     * 加载班车订单详情
     */
    private void loadOrderDetail() {
        // This is the only place the loading dialog is shown; handMessage hides it on the first
        // reply that arrives.
        loadingDialog = new LoadingDialog(this, "加载中...");
        loadingDialog.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("productNum", productNum);
        params.put("server", "SHUTTLE_PASSENGER");
        new HttpRequest().getBookingOrderDetail(params, new RequestCallBack() {
            @Override
            public void onResult(Object obj, int type, String msg) {
                if (type == 1) {
                    sendMessage(WHAT_LOAD_ORDER_SUCCESS, obj);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    /**
     * 加载评论记录信息
     */
    private void loadCommentRecord() {
        // Runs after a successful submit, so the screen shows the comment as the server stored it.
        Map<String, String> params = new HashMap<>();
        params.put("orderIds", productNum);
        params.put("server", "SHUTTLE_PASSENGER");
        new HttpRequest().getCommentRecord(params, new RequestCallBack() {
            @Override
            public void onResult(Object obj, int type, String msg) {
                if (type == 1) {
                    sendMessage(WHAT_LOAD_COMMENT_RECORD_SUCCESS, obj);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    //查询班车评价标签
    public void getShuttleLabels() {
        // Requested only when the order has no comment yet. No loading dialog is shown while it
        // runs.
        Map<String, String> params = new HashMap<>();
        params.put("server", "SHUTTLE_PASSENGER");
        new HttpRequest().getShuttleLabels(params, new RequestCallBack() {
            @Override
            public void onResult(Object obj, int type, String msg) {
                if (type == 1) {
                    sendMessage(WHAT_LOAD_LABELS_SUCCESS, obj);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    /**
     * Message codes for handMessage. -1 carries an error text for every request but the submit.
     */
    private static final int WHAT_LOAD_ORDER_SUCCESS = 6;
    private static final int WHAT_LOAD_LABELS_SUCCESS = 7;
    private static final int WHAT_SUCCESS_COMMIT_COMMENT = 8;
    private static final int WHAT_LOAD_COMMENT_RECORD_SUCCESS = 9;
    private static final int WHAT_COMMIT_COMMENT_FAILED = 10;

    @Override
    protected void handMessage(int what, Object obj) {
        // Runs for every code, including replies that arrive after the dialog was already
        // dismissed.
        if (loadingDialog != null) {
            loadingDialog.dismissLoading();
        }
        switch (what) {
            case -1:
                Toast.showShortToast(this, obj.toString());
                break;
            case WHAT_LOAD_ORDER_SUCCESS:
                showOrderDetail((BookingOrderDetail)obj);
                break;
            case WHAT_LOAD_LABELS_SUCCESS:
                // The input is shown even when the result or its labelInfo is null. In that case
                // no labels are stored and every star shows an empty mark list.
                editInput.setVisibility(View.VISIBLE);
                ShuttleLabelsResult result = (ShuttleLabelsResult) obj;
                if(result != null && result.getLabelInfo() != null){
                    // isMsg TRUE shows the free-text box; any other value leaves only stars and
                    // tags.
                    if (result.getIsMsg().equals(BooleanType.TRUE.getValue())) {
                        editInput.setInputVisible(View.VISIBLE);
                    } else {
                        editInput.setInputVisible(View.GONE);
                    }
                    List<ShuttleLabelsResult.LabelsDtos> labelsDtos = result.getLabelInfo().getLabelsDtos();
                    for (int i = 0; i < labelsDtos.size(); i++) {
                        ShuttleLabelsResult.LabelsDtos entity = labelsDtos.get(i);
                        // Entries with level "0" are never stored, so no star maps to them.
                        if(entity.getLevel().equals("0")){
                            continue;
                        }
                        List<String> levels = new ArrayList<>();
                        List<String> labels = Arrays.asList(entity.getLabels().split("\\|"));
                        // A level such as "4|5" maps the same label list to keys "4" and "5", and
                        // a single level such as "3" is stored under "3". A later entry for a key
                        // overwrites an earlier one. The list comes from Arrays.asList, so it is
                        // fixed-size and shared between those keys.
                        if (entity.getLevel().contains("|")) {
                            levels = Arrays.asList(entity.getLevel().split("\\|"));
                        }
                        if (levels.size() > 0) {
                            for (int j = 0; j < levels.size(); j++) {
                                labelsByLevel.put("" + levels.get(j), labels);
                            }
                        }else{
                            labelsByLevel.put(""+entity.getLevel(),labels);
                        }
                    }
                }
                break;
            case WHAT_SUCCESS_COMMIT_COMMENT:
                Toast.showShortToast(this, "评价成功！");
                // The preview built from local input is then replaced by the record fetched from
                // the server.
                loadCommentRecord();
                break;
            case WHAT_LOAD_COMMENT_RECORD_SUCCESS:
                showCommentRecord((ShuttleCommentRecord) obj);
                break;
            case WHAT_COMMIT_COMMENT_FAILED:
                // Restores the state from before the preview. starIndex, the marks and the typed
                // text are not touched, so the user can resubmit directly.
                editInput.setVisibility(View.VISIBLE);
                clickEvaluate.setVisibility(View.VISIBLE);
                evaluateView.setVisibility(View.GONE);
                Toast.showShortToast(this, obj.toString());
                break;
            default:
                break;
        }
    }

    /***
     * 拨打班车联系人
     */
    private void callDriver() {
        if(isCallPhone){
            // ACTION_DIAL opens the dialer with the number filled in; the user still places the
            // call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + driverPhone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }else{
            // Also reached before the order detail loads, since isCallPhone starts false.
            showCallServicePopup();
        }
    }

    //显示电话弹窗
    private void showCallServicePopup() {
        // A new content view is inflated on every call, but only the first one goes into the
        // popup. Later ones serve only as the anchor passed to showAtLocation.
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_delete, null);
        if (popup == null) {
            popup = new DeletePopup(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // callPhoneTime is read here once, and the text is not rebuilt on later calls even if
            // a newer value arrives.
            popup.setContent("为了保障您和乘客的隐私，行程结束"+callPhoneTime+"小时后若需联系对方请告知客服转达。");
            popup.setOnClickEnsureListener(new DeletePopup.onClickEnsureListener() {

                @Override
                public void onClickEnsure(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-0000000"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });

            popup.setEnsureButtonText(getResources().getString(R.string.ask_customer_service));
        }
        // Repeated calls toggle the same popup between shown and dismissed.
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }


}
