/*
 * A profile tab fragment that shows the current user's name, phone text, avatar, new-message badge
 * and customer-service details, or a register/login prompt when no user is logged in. createView
 * binds the views and then calls initPersonalInfo, which picks updateUserViews or
 * showLoggedOutState from the shared MyApplication user. Both of those methods do nothing while
 * titleText is null, so calling them before the view exists has no effect. Most row taps first
 * check the login flag and open Login instead of the target screen. handMessage handles the
 * "about" notice and error text, and onPause/onResume forward to the analytics agent.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.ticket.Collection;
import com.caltevan.gz.ticket.ui.ticket.ContactList;
import com.caltevan.gz.ticket.ui.ticket.FeedBack;
import com.caltevan.gz.ticket.ui.ticket.MessageCenter;
import com.caltevan.gz.ticket.ui.ticket.Set;
import com.caltevan.gz.ticket.ui.ticket.UpdatePersonalInfo;
import com.caltevan.gz.ticket.ui.widget.GlideRoundTransform;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

public class TabOwn extends BaseFragment implements View.OnClickListener {
    private TextView titleText, contentText;
    private TextView newMsgText;
    private ImageView headImage;
    private UserInfo userInfo;
    /**
     * Set once when the fragment object is built; createView replaces it with the application
     * context when it is still null.
     */
    private Context context = getActivity();
    private RelativeLayout titleLayout;
    private TextView servicePhoneText,serviceTimeText;

    /**
     * Needs userInfo to be non-null, which initPersonalInfo ensures. A non-empty real name becomes
     * the title with the phone text below it; otherwise the phone text is the title and a prompt
     * to complete personal info is shown below it.
     */
    private void updateUserViews() {
        if (titleText != null) {
            if (!TextUtil.isEmptyString(userInfo.getRealName())) {
                titleText.setText(userInfo.getRealName());
                contentText.setText(userInfo.getPhoneOwnText());
            } else {
                titleText.setText(userInfo.getPhoneOwnText());
                contentText.setText("请完善个人信息");
            }
            // The badge count is stored per user under openId plus "_newMsgId". For example,
            // openId "abc" reads key "abc_newMsgId", and any value above 0 shows the badge.
            if (LocalCache.getSimpleInt(getActivity(),
                    MyApplication.getInstance().getUserInfo().getOpenId() + "_newMsgId") > 0) {
                setNewMsgVisible(View.VISIBLE);
            } else {
                setNewMsgVisible(View.GONE);
            }
            // The default head image serves both as the placeholder while loading and as the
            // fallback on error, and the avatar is center-cropped and then given the round
            // transform.
            Glide.with(this)
                    .load(userInfo.getAccessHeadUrl())
                    .centerCrop()
                    .error(R.mipmap.head_default)
                    .placeholder(R.mipmap.head_default)
                    .transform(new GlideRoundTransform(getActivity()))
                    .into(headImage);
            servicePhoneText.setText(userInfo.getcServicePhone());
            serviceTimeText.setText(userInfo.getcServiceTime());
        }
    }

    /**
     * Shared by every login-gated action; Login receives the extra "type" of 3 and is started with
     * request code 0.
     */
    private void gotoLogin() {
        Intent intent = new Intent(getActivity(), Login.class);
        intent.putExtra("type", 3);
        startActivityForResult(intent, 0);
    }

    /**
     * The analytics event is logged only on the logged-in path, so taps that redirect to Login are
     * not counted.
     */
    private void openContacts() {
        if (!MyApplication.getInstance().getUserInfo().isLogin()) {
            gotoLogin();
        } else {
            MobclickAgent.onEvent(getActivity(), Count.Count_Own_Contact);
            startActivityForResult(new Intent(getActivity(), ContactList.class), 0);
        }
    }

    private void openMessages() {
        if (!MyApplication.getInstance().getUserInfo().isLogin()) {
            gotoLogin();
        } else {
            Intent intent = new Intent(getActivity(), MessageCenter.class);
            intent.putExtra("title", 1);
            startActivityForResult(intent, 0);
        }
    }

    private void openPersonalInfo() {
        if (!MyApplication.getInstance().getUserInfo().isLogin()) {
            gotoLogin();
        } else {
            MobclickAgent.onEvent(getActivity(), Count.Count_Own_Personal_Info);
            // Personal info and feedback use request code 1, while the other screens started here
            // use 0.
            startActivityForResult(new Intent(getActivity(), UpdatePersonalInfo.class), 1);
        }
    }

    /**
     * Besides resetting the views, this clears the login flag and openId on the shared UserInfo
     * and stores it back, so later reads through MyApplication see a logged-out user.
     */
    private void showLoggedOutState() {
        if (titleText != null) {
            titleText.setText("注册/登录");
            contentText.setText(R.string.notice_login_or_register);
            UserInfo userInfo = MyApplication.getInstance().getUserInfo();
            if (userInfo != null) {
                userInfo.setLogin(false);
                userInfo.setOpenId("");
                MyApplication.getInstance().setUserInfo(userInfo);
            }
            headImage.setImageResource(R.mipmap.login_out_default);
            // Sets the view directly rather than through setNewMsgVisible; titleText being
            // non-null here means the views are already bound.
            newMsgText.setVisibility(View.GONE);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_own, container, false);
        if (context == null) {
            context = MyApplication.getInstance().getContext();
        }
        // Casting the context to Activity to get its window assumes the context is an Activity.
        // The two flags let the window draw under a translucent status bar.
        Window window = ((Activity) context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        headImage = (ImageView) view.findViewById(R.id.own_head);
        titleText = (TextView) view.findViewById(R.id.own_head_title);
        contentText = (TextView) view.findViewById(R.id.own_head_content);
        titleLayout = (RelativeLayout) view.findViewById(R.id.layout_own_title);
        newMsgText = (TextView) view.findViewById(R.id.own_head_message_new);
        serviceTimeText = (TextView) view.findViewById(R.id.own_service_time);
        servicePhoneText = (TextView) view.findViewById(R.id.own_service_tell);

        view.findViewById(R.id.own_click_feed_back).setOnClickListener(this);
        view.findViewById(R.id.click_own_contact_list).setOnClickListener(this);
        view.findViewById(R.id.own_message_center).setOnClickListener(this);
        view.findViewById(R.id.layout_own_head).setOnClickListener(this);
        view.findViewById(R.id.layout_own_order_unpay).setOnClickListener(this);
        view.findViewById(R.id.layout_own_order_unuse).setOnClickListener(this);
        view.findViewById(R.id.layout_own_order_all).setOnClickListener(this);
        view.findViewById(R.id.layout_service_call).setOnClickListener(this);
        view.findViewById(R.id.layout_mei_chat).setOnClickListener(this);
        view.findViewById(R.id.click_set).setOnClickListener(this);
        view.findViewById(R.id.click_collection).setOnClickListener(this);
        // FLAG_TRANSLUCENT_STATUS does not exist before KitKat, so on older devices the title
        // layout's margins are reset to zero instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
            if (lp != null) {
                lp.setMargins(0, 0, 0, 0);
            }
            titleLayout.setLayoutParams(lp);
        }
        // Runs last because both of its branches write to views that are only bound above.
        initPersonalInfo();
        return view;
    }

    @Override
    protected void handMessage(int what, Object obj) {
        // Message 1 carries a Notice. The about event is logged even when the notice has no HTML
        // URL, but the web page opens only when the URL is non-empty.
        if (what == 1) {
            Notice notice = (Notice) obj;
            MobclickAgent.onEvent(getActivity(), Count.Count_Own_About);
            if (!TextUtil.isEmptyString(notice.getHtmlUrl())) {
                IntentUtil.startWeb(getActivity(), getString(R.string.about_us), notice.getHtmlUrl());
            }
        } else if (what == -1) {
            // Message -1 carries an object whose string form is shown as a short toast.
            Toast.showShortToast(getActivity(), obj.toString());
        }
    }

    /**
     * Public and re-reads the user from MyApplication on every call, so it can refresh the header
     * after the login state changes.
     */
    public void initPersonalInfo() {
        userInfo = MyApplication.getInstance().getUserInfo();
        if (userInfo == null || !userInfo.isLogin()) {
            showLoggedOutState();
        } else {
            updateUserViews();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.click_own_contact_list:
                openContacts();
                break;
            case R.id.own_click_feed_back:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    gotoLogin();
                } else {
                    MobclickAgent.onEvent(getActivity(), Count.Count_Own_Feedback);
                    startActivityForResult(new Intent(getActivity(), FeedBack.class), 1);
                }
                break;
            case R.id.own_message_center:
                openMessages();
                break;
            case R.id.layout_own_head:
                openPersonalInfo();
                break;
            // Both the call row and the chat row dial the service phone from the userInfo cached
            // by initPersonalInfo, and neither checks login.
            case R.id.layout_service_call:
            case R.id.layout_mei_chat:
                IntentUtil.call(getActivity(), userInfo.getcServicePhone());
                break;
            // Settings opens without a login check, unlike contacts, messages, personal info,
            // feedback and collection.
            case R.id.click_set:
                MobclickAgent.onEvent(getActivity(), Count.Count_Mine_Setting);
                IntentUtil.startActivityForResult(getActivity(), Set.class, 0, 0);
                break;
            case R.id.click_collection:
                if (!MyApplication.getInstance().getUserInfo().isLogin()) {
                    gotoLogin();
                } else {
                    MobclickAgent.onEvent(getActivity(), Count.Count_Mine_Collection);
                    startActivityForResult(new Intent(getActivity(), Collection.class), 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            MobclickAgent.onPause(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            MobclickAgent.onResume(getActivity());
        }

    }

    /**
     * Public so other code can toggle the badge; the null check makes a call before createView a
     * no-op.
     */
    public void setNewMsgVisible(int visibility) {
        if (newMsgText != null) {
            newMsgText.setVisibility(visibility);
        }
    }
}
