/*
 * Shows a popup list of integer amounts and reports the tapped amount to a listener. Both
 * constructors look up the title, cancel and list views inside the supplied panel through
 * initViews, which wires cancel to dismiss and row taps to the listener. setList stores the data
 * in the amounts field, attaches a fresh adapter and then calls fitListHeightToItems to size the
 * list to its row count. The row click handler reads from the same amounts field, so tapped
 * positions map to amounts stored by setList.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.ui.adapter.BaseAdapter;
import com.caltevan.gz.ticket.ui.widget.MostListView;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class AmountPopup extends PopupPaul{

	private Context context;
	
	private AmountAdapter adapter;
	private onItemClickListener itemClickListener;
	
	private TextView titleView, cancelView;
	private MostListView listView;
	
	private List<Integer> amounts;
	
	/**
	 * Set in initViews to 50 dp converted to pixels and used as the fixed height of every row.
	 */
	private int itemHeight;							//列表item高度


	public AmountPopup(View popupPanel,int width, int height, onItemClickListener clickListener) {
        super(popupPanel, width, height, 0, true);
        // Only this constructor enables cancel on outside touch; the Context-taking constructor
        // below does not call it.
        this.setOutSideCancelable();
        this.context = popupPanel.getContext();
        initViews();
        // Assigning the listener after initViews works because the row click handler reads this
        // field when a click happens, not when it is wired.
        itemClickListener = clickListener;
    }

	public AmountPopup(Context context , View popupPanel,int width, int height, onItemClickListener clickListener) {
		super(popupPanel, width, height, 0, true);
		this.context = context;
		initViews();
		itemClickListener = clickListener;
	}

    /**
	 * 按数据条数设置列表高度
	 */
	private void fitListHeightToItems() {
		// The cast assumes the list sits inside a LinearLayout. Missing params fall back to
		// fill-parent before the height is overwritten with rows times itemHeight; for example, 4
		// amounts at 50 dp on a 3x screen give 4 * 150 = 600 px.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
		if(layoutParams == null)
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		//设置列表总高度
		layoutParams.height = amounts.size() * itemHeight;
		listView.setLayoutParams(layoutParams);
	}
	
	/**
	 * 初始化视图及点击事件
	 */
	private void initViews() {
		itemHeight =  Dip.dip2px(context, 50);
		
		titleView = (TextView) popupPanel.findViewById(R.id.popup_amount_title);
		cancelView = (TextView) popupPanel.findViewById(R.id.popup_amount_cancel);
		listView = (MostListView) popupPanel.findViewById(R.id.popup_amount_list);
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AmountPopup.this.dismiss();
			}
		});
		
		adapter = new AmountAdapter(context, amounts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(itemClickListener != null){
					// Unboxes the stored Integer at the tapped position, so positions must line up
					// with the list given to setList.
					int amount = amounts.get(position);
					itemClickListener.onItemClick(amount);
				}
			}
		});
	}
	
	/**
	 * 设置条目点击事件
	 * @param clickListener
	 */
	public void setItemClick(onItemClickListener clickListener){
		itemClickListener = clickListener;
	}
	
	/**
	 * 设置列表数据
	 * @param datas
	 */
	public void setList(List<Integer> datas){
		listView.setVisibility(View.VISIBLE);

        // Null or empty data keeps the previous amounts, adapter and height, although the list has
        // already been made visible above.
        if (datas != null && datas.size() > 0 ) {
			this.amounts = datas;
			adapter = new AmountAdapter(context, datas);
			listView.setAdapter(adapter);

			fitListHeightToItems();
        }
	}


    public void setTitle(String title) {
        titleView.setText(title);
    }
    
    public interface onItemClickListener {
		void onItemClick(int amount);
	}

	public class AmountAdapter extends BaseAdapter<Integer> {

		public AmountAdapter(Context context, List<Integer> list) {
			super(context, list);
		}

		@Override
		public View getViews(final int position, View convertView, final ViewGroup parent) {
			AmountItemHolder holder;
			if (convertView == null) {
				holder = new AmountItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_amount_popup, null);
				holder.textView = (TextView) convertView.findViewById(R.id.item_amount_text);
				convertView.setTag(holder);
			} else {
				holder = (AmountItemHolder) convertView.getTag();
			}
			
			Integer data = list.get(position);
            // Each row shows the number followed by a fixed suffix string.
            holder.textView.setText(data + "人");

			return convertView;
		}

		private class AmountItemHolder {
			private TextView textView;
		}

	}

}
