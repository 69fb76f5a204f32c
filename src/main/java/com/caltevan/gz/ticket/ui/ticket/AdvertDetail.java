/*
 * Shows the detail of a notice, a protocol or a message, chosen by the "type" intent extra (0, 1
 * or 2). create fills the title, time and body at once from the object passed in the intent, then
 * loadDetail refreshes them. For types 0 and 1 it fetches the item by code from the server; for
 * type 2 it posts message 1 locally. handMessage re-renders the text, parsing the body as HTML, or
 * shows a toast on failure.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.Message;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.Map;

public class AdvertDetail extends BaseActivity {
	@BindView(R.id.advert_detail_title)
	Title title;
	@BindView(R.id.advert_detail_content_title)
	TextView contentTitle;
	@BindView(R.id.advert_detail_time)
	TextView time;
	@BindView(R.id.advert_detail_content)
	TextView content;
	private Notice notice;
	/**
	 * Missing extra defaults to -1, which matches no branch: nothing is shown and loadDetail sends
	 * no request.
	 */
	private int type;
	private Message message;

	private void loadDetail(){
		Map<String,String> params = new HashMap<String,String>();
		// The code is only sent when a notice was passed, which create does for types 0 and 1.
		if(notice != null) params.put("code",notice.getCode());
		if(type == 0){
			new HttpRequest().queryNoticeDetail(params, new RequestCallBack<Notice>() {
				@Override
				public void onResult(Notice result, int status, String msg) {
					if (status == 1) {
						sendMessage(0, result);
					} else {
						sendMessage(-1,msg);
					}
				}
			});
		}else if(type == 1){
			new HttpRequest().queryProtocolDetail(params, new RequestCallBack<Notice>() {
				@Override
				public void onResult(Notice result, int status, String msg) {
					if (status == 1) {
						sendMessage(0,result);
					} else {
						sendMessage(-1,msg);
					}
				}
			});
		}else if(type == 2){
			// Type 2 needs no request; message 1 re-renders the intent's message with its body
			// parsed as HTML.
			sendEmptyMessage(1);
		}
	}

	@Override
	protected void create(Bundle bundle) {
		setContentView(R.layout.advert_detail);
		ButterKnife.bind(this);
		initStatusBar(R.color.title);
		title.initAdvertDetail("详情", this);
		type = getIntent().getIntExtra("type", -1);
		if (type == 0 || type == 1) {
			notice = (Notice) getIntent().getSerializableExtra("notice");
			contentTitle.setText(notice.getTitle());
			time.setText(notice.getAuthor() + "  " + notice.getCreatedAt());
			content.setText(notice.getContent());
		}else if(type == 2){
			message = (Message)getIntent().getSerializableExtra("msg");
			contentTitle.setText(message.getMsgTitle());
			time.setText(message.getMsgSource() + "  " + message.getCreateTime());
			content.setText(message.getMsgContent());
		}
		loadDetail();

	}

	@Override
	protected void handMessage(int what, Object msg) {
		if(what == 0){
			final Notice n = (Notice)msg;
		if(n !=null){
			contentTitle.setText(n.getTitle());
			// The refreshed view shows the publish time, where create showed the creation time.
			time.setText(n.getAuthor() + "  " + n.getPublicAt());
			content.setText(Html.fromHtml(n.getContent()));
		}
		}else if(what == 1){
			contentTitle.setText(message.getMsgTitle());
			time.setText(message.getMsgSource() + "  " + message.getMsgDate());
			content.setText(Html.fromHtml(message.getMsgContent()));
		}else if(what == -1){
			Toast.showShortToast(this,msg.toString());
		}
	}
}
