/*
 * Shows a two-button confirmation popup with an HTML message and an optional list of PriceDetail
 * rows. Confirm notifies the two-method onClickListener and then the single-method
 * onClickEnsureListener, each only if set, and then dismisses. Cancel notifies only the two-method
 * listener and dismisses. The button setters change text, colour and tag after construction, and
 * setList swaps in a new adapter when data arrives.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.PriceDetail;
import com.caltevan.gz.ticket.ui.adapter.BackOrderDetailAdapter;
import com.caltevan.gz.ticket.ui.widget.MostListView;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class DeletePopup extends PopupPaul{

	private Context context;
	private BackOrderDetailAdapter adapter;
	private List<PriceDetail> items;
	
	private TextView contentView, ensureButton, cancelButton;
	private MostListView listView;

	private int itemHeight = 60;

	private onClickListener clickListener;
	private onClickEnsureListener ensureListener;


    public DeletePopup(View popupPanel, int width, int height) {
        super(popupPanel, width, height, 0, true);
        // Only this constructor enables cancel on outside touch; the Context-taking constructor
        // leaves the base class setting unchanged.
        this.setOutSideCancelable();
        this.context = popupPanel.getContext();
        initViews();
    }

	public DeletePopup(Context context, View popupPanel, int width, int height) {
		super(popupPanel, width, height, 0, true);
		this.context = context;
		itemHeight = Dip.px2dp(context, 50);
		initViews();
	}

	/**
	 * 初始化视图及按钮点击事件
	 */
	private void initViews() {
		contentView = (TextView) popupPanel.findViewById(R.id.popup_delete_content);
		ensureButton = (TextView) popupPanel.findViewById(R.id.popup_delete_ensure);
		cancelButton = (TextView) popupPanel.findViewById(R.id.popup_delete_cancel);

		listView = (MostListView) popupPanel.findViewById(R.id.popup_delete_list);
		ensureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickEnsure(v);
				}
				if (ensureListener != null) {
					ensureListener.onClickEnsure(v);
				}
				DeletePopup.this.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClickCancel(v);
				}
				DeletePopup.this.dismiss();
			}
		});

		adapter = new BackOrderDetailAdapter(context, items);
		listView.setAdapter(adapter);
		// Row dividers are hidden. 10 dp of horizontal padding is converted to pixels for the
		// current density, for example 30 px per side on a 3x screen.
		listView.setDividerHeight(0);
		listView.setPadding(Dip.dip2px(context, 10), 0, Dip.dip2px(context, 10), 0);
	}

	public void setCancelButtonText(String text) {
		cancelButton.setText(text);
	}

	public void setContent(String content) {
		contentView.setText(Html.fromHtml(content));
	}

	/**
	 * The tag is stored on the confirm view, which both listeners receive as their argument, so
	 * they can read it back with getTag.
	 */
	public void setEnsureButtonTag(int tag) {
		ensureButton.setTag(tag);
	}

	public void setEnsureButtonText(String text) {
		ensureButton.setText(text);
	}

	public void setEnsureButtonTextColor(int color) {
		ensureButton.setTextColor(color);
	}

	/**
	 * 设置票价列表数据
	 * @param datas
	 */
	public void setList(List<PriceDetail> datas){
		this.items = datas;
		listView.setVisibility(View.VISIBLE);
        // Null or empty data keeps the existing adapter, even though items has already been
        // overwritten and the list made visible.
        if(items != null && items.size() > 0){
			adapter = new BackOrderDetailAdapter(context, items);
			listView.setAdapter(adapter);
        }
	}

	public void setOnClickEnsureListener(onClickEnsureListener listener) {
		this.ensureListener = listener;
	}

	public void setOnClickListener(onClickListener listener) {
		clickListener = listener;
	}

	public interface onClickEnsureListener {
		void onClickEnsure(View view);
	}

	public interface onClickListener {
		void onClickCancel(View view);

		void onClickEnsure(View view);
	}
}
