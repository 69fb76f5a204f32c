/*
 * Base for the login screens: it routes results from request callbacks onto one Handler and into a
 * single handMessage method. Subclasses post a message with sendEmptyMessage or sendMessage, and
 * the handler hands its what code and payload to handMessage. onCreateView stores the host
 * activity in MyApplication before delegating layout to createView. setUserInfo copies a server
 * profile into the UserInfo that MyApplication already holds.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.bean.UserInfoResult;
import com.caltevan.gz.ticket.ui.MyApplication;

public abstract class BaseFragment extends Fragment {

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment, and handMessage always runs there.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handMessage(msg.what, msg.obj);
			super.handleMessage(msg);
		}
	};

	/**
	 * Receives the message's what code and obj payload; each subclass decides what each code
	 * means.
	 */
	protected abstract void handMessage(int what, Object obj);

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Runs before createView, so subclass code that reads MyApplication's context while
		// building its view sees this activity.
		MyApplication.getInstance().setContext(getActivity());
		return createView(inflater, container, savedInstanceState);
	}

	protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

	protected void sendEmptyMessage(int what) {
		Message message = new Message();
		message.what = what;
		handler.sendMessage(message);
	}

	/**
	 * Overloads with sendMessage(int, String); a String argument picks the String overload, and
	 * both set the same fields.
	 */
	protected void sendMessage(int action, Object str) {
		Message message = new Message();
		message.what = action;
		message.obj = str;
		handler.sendMessage(message);
	}

	protected void sendMessage(int action, String str) {
		Message message = new Message();
		message.what = action;
		message.obj = str;
		handler.sendMessage(message);
	}

	/**
	 * what is left at its default 0, so handMessage sees the string under code 0.
	 */
	protected void sendMessage(String msg) {
		Message message = new Message();
		message.obj = msg;
		handler.sendMessage(message);
	}

	/**
	 * 设置用户信息
	 *
	 * @param result
	 */
	protected void setUserInfo(UserInfoResult result) {
		// Assumes MyApplication already holds a UserInfo; fields not copied here, such as openId,
		// login flag and password, keep the values set earlier.
		UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		userInfo.setAccessHeadUrl(result.getAccessHeadUrl());
		userInfo.setBirthday(result.getBirthday());
		userInfo.setcServicePhoneTime(result.getcServicePhoneTime());
		userInfo.setEmail(result.getEmail());
		userInfo.setUserName(result.getUserName());

		userInfo.setGender(result.getGender());
		userInfo.setIdNumber(result.getIdNumber());
		userInfo.setMsgLastPublishTime(result.getMsgLastPublishTime());
		userInfo.setPhone(result.getPhone());
		userInfo.setRealName(result.getRealName());
		userInfo.setIdType(result.getIdType());
		MyApplication.getInstance().setUserInfo(userInfo);
	}

}
