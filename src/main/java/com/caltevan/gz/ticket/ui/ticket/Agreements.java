/*
 * Shows a paged list of protocol notices with pull-to-refresh and load-more. pageNo is the shared
 * cursor: a refresh resets it to 1, load-more increments it, and each change is followed by
 * loadAgreements. handMessage stops whichever gesture is running, works out the page count, and
 * turns load-more on only while pages remain. On page 1 it replaces the list, on later pages it
 * appends, and it shows the empty view when page 1 has nothing. A failed later page steps pageNo
 * back so the next load-more asks for the same page.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.Notice;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.adapter.item.AgreementItem;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.RefreshListView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务协议
 */
public class Agreements extends BaseActivity {
	@BindView(R.id.message_center_title)
	Title title;
	@BindView(R.id.message_center_list)
	RefreshListView listView;
	@BindView(R.id.message_center_no_data)
	LinearLayout noData;

	/**
	 * The adapter is given the same notices list that handMessage clears and appends to.
	 */
	private AgreementItem adapter;
	private List<Notice> notices = new ArrayList<Notice>();
	/**
	 * pageNo starts at 1. pageCount is recalculated from each response's record count.
	 */
	private int pageNo = 1,pageSize = 20,pageCount;
	private LoadingDialog loadingDialog;

    private void loadAgreements(){
        // A new dialog is created per request; handMessage dismisses the latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showLoading();
        Map<String,String> params = new HashMap<String,String>();
        params.put("pageNo",String.valueOf(pageNo));
        params.put("pageSize",String.valueOf(pageSize));
        new HttpRequest().queryPageProtocols(params,new RequestCallBack<Notice.NoticeResult>(){

            @Override
            public void onResult(Notice.NoticeResult result, int status, String msg) {
                if(status ==1){
                    sendMessage(0,result);
                }else{
                    sendMessage(-1,msg);
                }
            }
        });
    }

	/**
	 * The list and the "no data" view are shown one at a time, based only on how many notices are
	 * held now.
	 */
	private void updateEmptyView(){
		if(notices.size() <=0){
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}else{
			listView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
		}
	}

	@Override
	protected void create(Bundle bundle) {
		setContentView(R.layout.message_center);
		ButterKnife.bind(this);
		this.title.init(R.string.agreement,this);
        this.title.setOnMenuClickListener(this);
		this.adapter = new AgreementItem(this,notices,R.layout.item_agreement);
		listView.setAdapter(adapter);
		// Load-more stays off until the first response shows that more than one page exists.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(new RefreshListView.IXListViewListener(){

			@Override
			public void onLoadMore() {
				pageNo ++;
				loadAgreements();
			}

			@Override
			public void onRefresh() {
				pageNo = 1;
				loadAgreements();
			}
		});
        initStatusBar(R.color.title);
        loadAgreements();
	}

	@Override
	protected void handMessage(int what, Object msg) {
		if(loadingDialog !=null)loadingDialog.dismissLoading();
		// pageNo tells which gesture started the request, so the matching indicator is stopped.
		if(pageNo ==1)this.listView.stopRefresh();
		else this.listView.stopLoadMore();
		if(what ==0){
			final Notice.NoticeResult result = (Notice.NoticeResult)msg;
			// Ceiling division: 45 records with pageSize 20 give 2 full pages plus 1, so 3. Zero
			// records give 0 pages, which is below pageNo.
			pageCount = result.getRecordCount() / pageSize;
			if (result.getRecordCount() % pageSize > 0) pageCount++;
			if (pageNo >= pageCount) {
				listView.setPullLoadEnable(false);
			} else {
				listView.setPullLoadEnable(true);
			}
			// A refresh replaces the list; later pages are appended after the ones already shown.
			if(pageNo == 1) notices.clear();
			notices.addAll(result.getData());
			adapter.setData(notices);
			adapter.notifyDataSetChanged();
			if(pageNo ==1) updateEmptyView();
		}else{
			Toast.showShortToast(this,msg.toString());
			if(pageNo ==1) updateEmptyView();
			else pageNo--;
		}
	}
}
