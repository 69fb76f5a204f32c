/*
 * Shows a caller-supplied list of strings, highlights the current choice in blue, and reports the
 * tapped position to a ChoiceCallBack before dismissing. The highlight comes from selectedValue,
 * which is passed to the second constructor, or from an IdType set afterwards. When an IdType is
 * set, its type string takes precedence over selectedValue. The adapter is attached in the
 * constructor, so setIdType affects only rows bound after that call.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.enums.IdType;
import com.caltevan.gz.ticket.service.interfaces.ChoiceCallBack;
import com.caltevan.gz.ticket.ui.adapter.BaseAdapter;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class ChoiceItemPopup extends PopupPaul{

	private Context context;
	private IdType idType;
	private ChoiceCallBack callBack;

	private ListView listView;
	private List<String> choices;

	/**
	 * Non-null default; the adapter compares each row against it with equals.
	 */
	private String selectedValue = "";

	public ChoiceItemPopup(Context context, View popupPanel,List<String> choices, int width, int height) {
        super(popupPanel, width, height, true);
		this.context = context;
		this.choices = choices;
		initChoiceList();
    }

	public ChoiceItemPopup(Context context,View popupPanel, List<String> choices,String selectedValue, int width, int height) {
		super(popupPanel, width, height, true);
		this.context = context;
		this.choices = choices;
		this.selectedValue = selectedValue;
		initChoiceList();
	}

	/**
	 * 初始化选项列表及取消事件
	 */
	private void initChoiceList() {
		listView = (ListView) popupPanel.findViewById(R.id.popup_choice_list);
		popupPanel.findViewById(R.id.popup_choice_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView.setAdapter(new ChoiceItemAdapter(context, choices));
	}

	public IdType getIdType() {
		return idType;
	}

	public void setCallBack(ChoiceCallBack callBack) {
		this.callBack = callBack;
	}

	public void setIdType(IdType idType) {
		this.idType = idType;
	}

	private class ChoiceItemAdapter extends BaseAdapter<String> {

		public ChoiceItemAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getViews(final int position, View convertView, final ViewGroup parent) {
			ChoiceItemHolder holder;
			if (convertView == null) {
				holder = new ChoiceItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_choice, null);
				holder.textView = (TextView) convertView.findViewById(R.id.choice_text);
				convertView.setTag(holder);
			} else {
				holder = (ChoiceItemHolder) convertView.getTag();
			}

			holder.textView.setText(list.get(position));

			// Both branches set a colour explicitly because a recycled row may still carry a blue
			// highlight from an earlier binding.
			if (list.get(position).equals(selectedValue)) {
				holder.textView.setTextColor(context.getResources().getColor(R.color.blue));
			} else {
				holder.textView.setTextColor(Color.BLACK);
			}

			// A present IdType overrides the colour just chosen. For example, with selectedValue
			// matching row 0 and the IdType's type matching row 2, only row 2 ends up blue.
			if (idType != null) {
				if (idType.getType().equals(list.get(position))) {
					holder.textView.setTextColor(context.getResources().getColor(R.color.blue));
				} else {
					holder.textView.setTextColor(context.getResources().getColor(R.color.BLACK));
				}
			}

			// A fresh listener per bind keeps recycled rows reporting their current position; the
			// popup dismisses even without a callback.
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

		private class ChoiceItemHolder {
			private TextView textView;
		}

	}
}
