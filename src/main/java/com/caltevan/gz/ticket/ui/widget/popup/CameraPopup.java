/*
 * Offers two fixed options in a list popup. On a tap it reports the position, 0 or 1 in the order
 * the options were added, to a ChoiceCallBack and then dismisses. The constructor fills the
 * options and attaches the adapter. The callback can be set afterwards, since each click reads the
 * field at the moment it fires.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.gz.ticket.ui.adapter.BaseAdapter;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class CameraPopup extends PopupPaul{

	private Context context;
	private ChoiceCallBack callBack;

	private ListView listView;
	private List<String> choices = new ArrayList<>();

	public CameraPopup(Context context, View popupPanel,int width, int height) {
        super(popupPanel, width, height, true);
		this.context = context;
		initChoiceList();
    }

	/**
	 * 初始化选项列表及取消事件
	 */
	private void initChoiceList() {
		// Clearing first keeps the list at just these two entries if it is ever rebuilt.
		choices.clear();
        choices.add("相机");
		choices.add("从相册选择");

		listView = (ListView) popupPanel.findViewById(R.id.popup_choice_list);
		popupPanel.findViewById(R.id.popup_choice_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView.setAdapter(new CameraChoiceAdapter(context, choices));
	}

	public void setCallBack(ChoiceCallBack callBack) {
		this.callBack = callBack;
	}

	private class CameraChoiceAdapter extends BaseAdapter<String> {

		public CameraChoiceAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getViews(final int position, View convertView, final ViewGroup parent) {
			CameraChoiceHolder holder;
			if (convertView == null) {
				holder = new CameraChoiceHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_choice, null);
				holder.textView = (TextView) convertView.findViewById(R.id.choice_text);
				convertView.setTag(holder);
			} else {
				holder = (CameraChoiceHolder) convertView.getTag();
			}

			holder.textView.setText(list.get(position));
			// A new listener is attached on every bind, so a recycled row reports its current
			// position rather than the one it was created for. A missing callback still dismisses
			// the popup.
			holder.textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.choiceItem(position);
					}
					dismiss();
				}
			});

			return convertView;
		}

		private class CameraChoiceHolder {
			private TextView textView;
		}

	}
}
