/*
 * Shows either the notice list or the user's message list in one pull-to-refresh list, chosen by
 * the int extra "title". create picks the adapter and wires refresh and load-more, which set
 * pageNo and call requestData. requestData shows a loading dialog and sends the matching HTTP
 * request. The callback reports code 1 for notices, 0 for messages and -1 for failure to
 * handMessage, which stops the spinners, merges the page into the list and recomputes whether more
 * pages exist. Leaving by the back button or the back key always returns result code 11.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.Message;
import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.item.MessageItem;
import com.caltevan.gz.ticket.ui.adapter.item.NoticeItem;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCenter extends BaseActivity {

    @BindView(R.id.message_center_list)
    RefreshListView listView;
    @BindView(R.id.layout_list_refresh)LinearLayout refreshLayout;
    @BindView(R.id.message_center_title) Title title;
    @BindView(R.id.message_center_no_data) LinearLayout noData;

    private MessageItem messageAdapter;
    private NoticeItem noticeAdapter;
    private LoadingDialog loadingDialog;
    private List<Message> messages = new ArrayList<>();
    private List<Notice> notices = new ArrayList<>();

    /**
     * 0 selects notices and any other value selects messages; it is fixed once in create.
     */
    private int listType;

    private int pageSize = 20;    //列表加载的数量
    private int pageNo = 1;       //当前加载的页码
    /**
     * Total pages derived from the server's record count; load-more stays enabled while pageNo is
     * below it.
     */
    private int pageCount;


    private void requestData() {

        if (this.loadingDialog == null) {
            this.loadingDialog = new LoadingDialog(this);
        }
        // The dialog is created once and reused for every page request; handMessage dismisses it.
        this.loadingDialog.showLoading();

        if(listType == 0){
            requestNotices();
        }else {
            requestMessages();
        }

    }

    /**
     * 更新最新的消息ID
     */
    private void updateLatestMsgId(String id){
        // Keys are scoped by openId so each user keeps a separate stored id and new-message flag.
        String openId = MyApplication.getInstance().getUserInfo().getOpenId();
        String key = openId + "_msgId";
        String newMsgKey = openId + "_newMsgId";
        String msgid = LocalCache.getSimpleString(this, key);
        if(TextUtil.isEmptyString(msgid)){
            LocalCache.writeSimpleString(this, key, id);
            LocalCache.writeSimpleInt(this, newMsgKey, 1);
        }else {
            // Both ids must parse as ints; for example a stored "12" and a new "15" store 15 and
            // set the flag to 1, while "12" against "12" sets it to 0.
            if(Integer.parseInt(id)>Integer.parseInt(msgid)){
                LocalCache.writeSimpleString(this, key, id);
                LocalCache.writeSimpleInt(this, newMsgKey, 1);
            }else{
                LocalCache.writeSimpleInt(this, newMsgKey, 0);
            }
        }
    }

    private void requestNotices() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", String.valueOf(this.pageNo));
        params.put("pageSize", String.valueOf(this.pageSize));
        new HttpRequest().queryPageNotices(params, new RequestCallBack() {

            @Override
            public void onResult(Object result, int code, String msg) {
                handleNoticeResult((Notice.NoticeResult) result, code,
                        msg);
            }

            public void handleNoticeResult(Notice.NoticeResult result, int code,
                                           String msg) {
                // Code 1 is success and is forwarded as message 1 (notices); anything else
                // forwards the server text as -1.
                if (code == 1) {
                    sendMessage(1, result);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    private void requestMessages() {
        Map<String, String> params = new HashMap<>();
        // Unlike notices, messages are queried per user by openId.
        params.put("openId", MyApplication.getInstance().getUserInfo().getOpenId());
        params.put("pageNo", String.valueOf(this.pageNo));
        params.put("pageSize", String.valueOf(this.pageSize));
        new HttpRequest().queryMesgInfos(params,new RequestCallBack() {
            @Override
            public void onResult(Object result, int code, String msg) {
                handleMessageResult((Message.MessageResult) result, code, msg);
            }

            public void handleMessageResult(Message.MessageResult result, int code, String msg) {
                if (code == 1) {
                    // Successful message pages are forwarded as message 0, which handMessage keeps
                    // apart from notices' 1.
                    sendMessage(0, result);
                } else {
                    sendMessage(-1, msg);
                }
            }
        });
    }

    private void finishWithResult(){
        Intent intent = new Intent(this, Main.class);
        // Result code 11 with an intent targeting Main is what the caller receives whichever way
        // the screen is left.
        setResult(11, intent);
        finish();
    }

    @Override
    protected void create(Bundle savedInstanceState) {
        this.setContentView(R.layout.message_center);
        ButterKnife.bind(this);

        this.listType = this.getIntent().getIntExtra("title", 0);

        if (this.listType == 0) {
            this.title.init("公告列表", this);
        } else {
            this.title.init("我的消息", this);
        }

        this.initStatusBar(R.color.title);

        //初始化列表
        if(listType == 0) {
            this.noticeAdapter = new NoticeItem(this, notices,
                    R.layout.item_message_center);
            this.listView.setAdapter(noticeAdapter);
        }else{
            this.messageAdapter = new MessageItem(this, messages,
                    R.layout.item_message_center);
            this.listView.setAdapter(messageAdapter);
        }

        // Load-more starts disabled and is turned on in handMessage only when more pages exist.
        this.listView.setPullLoadEnable(false);
        this.listView
                .setXListViewListener(new RefreshListView.IXListViewListener() {
                    @Override
                    public void onRefresh() {
                        // Refresh restarts from page 1, which makes handMessage clear the list
                        // before adding.
                        pageNo = 1;
                        requestData();
                    }

                    @Override
                    public void onLoadMore() {
                        // pageNo is advanced before the request; on failure handMessage rolls it
                        // back.
                        pageNo++;
                        requestData();
                    }
                });

        this.requestData();
    }


    @Override
    protected void handMessage(int msgId, Object data) {
        if (this.loadingDialog != null) {
            this.loadingDialog.dismissLoading();
        }
        // pageNo tells which spinner is running: page 1 came from the first load or a refresh,
        // later pages from load-more.
        if (this.pageNo == 1) {
            this.listView.stopRefresh();
        } else {
            this.listView.stopLoadMore();
        }

        switch (msgId){
            case -1:

                Toast.showShortToast(this, data.toString());
                // The empty view replaces the list only when page 1 fails and nothing is loaded
                // for the current list type.
                if (this.pageNo ==1&&((listType==0&&notices.size() <= 0)||(listType==1&&messages.size()<=0))) {
                    this.noData.setVisibility(View.VISIBLE);
                    this.listView.setVisibility(View.GONE);
                }
                if (this.pageNo > 1) {
                    // Undoing the increment from onLoadMore makes the next load-more request the
                    // same page again.
                    this.pageNo--;
                }

                break;
            case 0:  //加载消息列表

                if (this.pageNo == 1) {
                    this.messages.clear();
                }

                Message.MessageResult msgResult = (Message.MessageResult) data;
                //更新列表
                this.messages.addAll(msgResult.getMessages());
                // For example 45 records at 20 per page give 45/20 = 2, and the remainder 5 adds
                // one page, so pageCount is 3.
                this.pageCount = msgResult.getCount() / this.pageSize;
                if (msgResult.getCount() % this.pageSize > 0) {
                    this.pageCount++;
                }
                this.listView.setPullLoadEnable(this.pageNo < pageCount);

                if(this.pageNo==1){
                    if(this.messages.size()<=0){
                        this.noData.setVisibility(View.VISIBLE);
                        this.listView.setVisibility(View.GONE);
                    }else {
                        // The first item of page 1 is taken as the newest message and its id is
                        // compared with the stored one.
                        updateLatestMsgId(this.messages.get(0).getMsgId());
                        this.noData.setVisibility(View.GONE);
                        this.listView.setVisibility(View.VISIBLE);
                    }
                }

                // The adapter is set again and notified so the list redraws with the merged data.
                this.listView.setAdapter(messageAdapter);
                this.messageAdapter.notifyDataSetChanged();

                break;
            case 1:  //加载公告列表
                if (this.pageNo == 1) {
                    this.notices.clear();
                }

                Notice.NoticeResult noticeResult = (Notice.NoticeResult) data;
                //更新列表
                this.notices.addAll(noticeResult.getData());
                this.pageCount = noticeResult.getRecordCount() / this.pageSize;
                if (noticeResult.getRecordCount() % this.pageSize > 0) {
                    this.pageCount++;
                }
                this.listView.setPullLoadEnable(this.pageNo < pageCount);
                if (this.pageNo == 1) {
                    if(this.notices.size()<=0){
                        this.noData.setVisibility(View.VISIBLE);
                        this.listView.setVisibility(View.GONE);
                    }else{
                        this.noData.setVisibility(View.GONE);
                        this.listView.setVisibility(View.VISIBLE);
                    }
                }
                // Notices are redrawn by setting the adapter again.
                this.listView.setAdapter(noticeAdapter);
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
               // The back view goes through finishWithResult so the caller still receives code 11.
               this.finishWithResult();
                break;
        }
        super.onClick(view);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                this.finishWithResult();
                break;
        }
        // Returning true consumes every key event; back is handled above through finishWithResult.
        return true;
    }
}
