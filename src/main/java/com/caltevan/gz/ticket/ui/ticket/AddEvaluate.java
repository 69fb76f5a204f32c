/*
 * Shows one order's route and optional shuttle legs, lets the user rate each shown section with
 * stars, tags and text, and posts the ratings. create binds the views and reads the order from the
 * "result" intent extra, then initEvaluate decides which sections exist and loadTags fetches their
 * tags. Network callbacks only post messages; handMessage does the view work: what 0 fills the tag
 * lists, 2 closes the screen and -1 shows a toast. Star clicks record ratings and re-run
 * updateSubmitBtn. A submit click runs feedback, which builds one payload entry per shown section
 * through fillEvaluates and buildMarks.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.Label;
import com.caltevan.gz.ticket.data.bean.MarkResult;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.data.enums.ShuttleType;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.EvaluateEdit;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.ui.widget.mark.Mark;
import com.caltevan.gz.ticket.ui.widget.mark.TagView;
import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddEvaluate extends BaseActivity {
	@BindView(R.id.evaluate_title)
	Title title;
	@BindView(R.id.evaluate_start_city)
	TextView startCity;
	@BindView(R.id.evaluate_start_station)
	TextView startStation;
	@BindView(R.id.evaluate_end_city)
	TextView endCity;
	@BindView(R.id.evaluate_end_station)
	TextView endStation;
	@BindView(R.id.evaluate_date)
	TextView date;
	@BindView(R.id.evaluate_start)
	LinearLayout shuttleStartLayout;
	@BindView(R.id.evaluate_start_info)
	TextView shuttleStartInfo;
	@BindView(R.id.evaluate_end)
	LinearLayout shuttleEndLayout;
	@BindView(R.id.evaluate_end_info)
	TextView shuttleEndInfo;
	@BindView(R.id.evaluate_all)
	EvaluateEdit evaluateAll;
	@BindView(R.id.evaluate_give)
	EvaluateEdit evaluateGive;
	@BindView(R.id.evaluate_pick)
	EvaluateEdit evaluatePick;
	@BindView(R.id.evaluate_submit)
	TextView submitButton;
	private OrderDetailResult orderDetail;
	/**
	 * Copies of the tags shown in each editor, in display order; the mark-click listeners write
	 * the latest Mark back at its index, so buildMarks reads the current checked state.
	 */
	private List<Mark> allMarks = new ArrayList<Mark>();
	private List<Mark> pickMarks = new ArrayList<Mark>();
	private List<Mark> giveMarks = new ArrayList<Mark>();
	/**
	 * Star counts per section, 1 to 5 once rated; 0 means not yet rated, which keeps the submit
	 * button hidden for that section.
	 */
	private int allStars,giveStars,pickStars;
	private boolean hasGiveShuttle,hasPickShuttle,hasTicketEvaluate;
	private LoadingDialog loadingDialog;

	/**
	 * Joins the titles of checked marks with "|": checked "A" and "B" build "|A|B", and dropping
	 * the first character gives "A|B". With nothing checked, the result is the empty string.
	 */
	private String buildMarks(List<Mark> marks){
		String value = "";
		for(Mark m:marks){
			if(m.isChecked()) value += "|"+m.getTitle();
		}
		return value.length()>1 ? value.substring(1,value.length()):value;
	}

	/**
	 * && binds tighter than ||, so the button hides when any shown section still has zero stars.
	 * For example, a ticket rated 4 with a pick shuttle still at 0 hides it.
	 */
	private void updateSubmitBtn(){
		if(hasTicketEvaluate && allStars==0 ||hasPickShuttle && pickStars==0 ||hasGiveShuttle && giveStars==0){
			submitButton.setVisibility(View.GONE);
		}else{
			submitButton.setVisibility(View.VISIBLE);
		}
	}

	private void loadTags(){
		Map<String,String> params = new HashMap<String, String>();
		// Requests the tags for all three section codes in one call; they match the "server"
		// values 1, 2 and 3 that fillEvaluates sends.
		params.put("servers","1|2|3");
		new HttpRequest().getLabels(params,new RequestCallBack<Label.LabelResult>(){

			@Override
			public void onResult(Label.LabelResult result, int status, String msg) {
				if(status ==1){
					// Results go through sendMessage so that views are only changed in
					// handMessage.
					sendMessage(0,result);
				}else{
					sendMessage(-1,msg);
				}
			}
		});

	}

	private void initEvaluate(){
		startCity.setText(orderDetail.getCity());
		startStation.setText(orderDetail.getCarryStaName());
		endCity.setText(orderDetail.getStopName());
		endStation.setText(orderDetail.getStopStaName());
		date.setText(orderDetail.getDrvDate());

		// The ticket section is always rated; the shuttle sections appear only when the order
		// carries a shuttle of that type.
		hasTicketEvaluate = true;
		List<OrderDetailResult.OrderShuttle> shuttles = orderDetail.getShuttles();
		// A null or empty shuttle list leaves both shuttle sections hidden. A shuttle matching
		// neither type is ignored, and a second shuttle of the same type overwrites the first
		// one's text.
		if(shuttles !=null && shuttles.size()>0){
			for(OrderDetailResult.OrderShuttle shuttle:shuttles){
				if(shuttle.getType().getValue().equals(ShuttleType.GIVE.getValue())){
					shuttleStartLayout.setVisibility(View.VISIBLE);
					evaluateGive.setVisibility(View.VISIBLE);
					hasGiveShuttle = true;
					shuttleStartInfo.setText("出发地："+shuttle.getStart() + "\n起点站：" + shuttle.getEnd());
				}else if(shuttle.getType().getValue().equals(ShuttleType.PICK.getValue())){
					hasPickShuttle = true;
					shuttleEndLayout.setVisibility(View.VISIBLE);
					evaluatePick.setVisibility(View.VISIBLE);
					shuttleEndInfo.setText("终点站："+shuttle.getStart()+"\n到达地："+shuttle.getEnd());
				}
			}
		}
	}

	private void feedback(){
		// The dialog stays up until handMessage dismisses it on the success or failure message.
		loadingDialog = new LoadingDialog(this,"正在提交...");
		loadingDialog.showLoading();
		Map<String,Object> params = new HashMap<String,Object>();
		params.put("payOrderId",orderDetail.getId());
		// When shuttles exist, orderNum comes from the first shuttle's order number; otherwise it
		// falls back to the order id.
		if(orderDetail.getShuttles() !=null && orderDetail.getShuttles().size() >0)
		params.put("orderNum",orderDetail.getShuttles().get(0).getOrderNum());
		else params.put("orderNum",orderDetail.getId());
		params.put("feedback",fillEvaluates());

		new HttpRequest().feedback(params, new RequestCallBack<Object>() {
			@Override
			public void onResult(Object result, int status, String msg) {
				if (status == 1) {
					sendEmptyMessage(2);
				} else {
					sendMessage(-1, msg);
				}
			}
		});

	}

	/**
	 * Builds one map per shown section, in the order ticket (1), pick (2), give (3). The level
	 * comes from the editor's own star value, and the labels from the matching mark list.
	 */
	private List<Map<String,String>> fillEvaluates(){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		if(hasTicketEvaluate){
			Map<String,String> map = new HashMap<String,String>();
			map.put("server","1");
			map.put("level",String.valueOf(evaluateAll.getStar()));
			map.put("labels",buildMarks(allMarks));
			map.put("content",evaluateAll.getContent());
			list.add(map);
		}
		if(hasPickShuttle){
			Map<String,String> map = new HashMap<String,String>();
			map.put("server","2");
			map.put("level",String.valueOf(evaluatePick.getStar()));
			map.put("labels",buildMarks(pickMarks));
			map.put("content",evaluatePick.getContent());
			list.add(map);
		}
		if(hasGiveShuttle){
			Map<String,String> map = new HashMap<String,String>();
			map.put("server","3");
			map.put("level",String.valueOf(evaluateGive.getStar()));
			map.put("labels",buildMarks(giveMarks));
			map.put("content",evaluateGive.getContent());
			list.add(map);
		}
		return list;
	}

	@Override
	protected void create(Bundle bundle) {
		// The layout must be set before ButterKnife.bind, and orderDetail must be read before
		// initEvaluate dereferences it.
		setContentView(R.layout.evaluate_add);
		ButterKnife.bind(this);
		this.title.init("订单评价", this);
		this.orderDetail = (OrderDetailResult) getIntent().getSerializableExtra("result");
		findViewById(R.id.evaluate_submit).setOnClickListener(this);
		evaluateAll.setListener(new EvaluateEdit.OnEvaluateClickListener() {
			@Override
			public void onMarkClick(TagView parent, Mark data, int position) {
				// Unlike the give and pick listeners, this one does not flip the checked flag; it
				// only restyles the mark to match its current state.
				if (data.isChecked()) {
					data.setBackgroundResId(R.drawable.shape_tag_checked);
					data.setTextColor(0xFFFFFFFF);
				}else{
					data.setBackgroundResId(R.drawable.shape_tag_normal);
					data.setTextColor(ContextCompat.getColor(AddEvaluate.this,R.color.text_gray));
				}
				// An index outside the list, for example before the tags have loaded, leaves the
				// list unchanged.
				if(position < allMarks.size())
				{
					allMarks.remove(position);
					allMarks.add(position, data);
				}
			}

			@Override
			public void onStarClick(int position) {
				// position is zero-based, so tapping the third star stores 3. Positions 0 to 2
				// (one to three stars) show the text box, and higher positions hide it.
				allStars = position + 1;
				evaluateAll.setStars(position);
				updateSubmitBtn();
				if (position < 3) {
					evaluateAll.setEditVisiable(View.VISIBLE);
				} else {
					evaluateAll.setEditVisiable(View.GONE);
				}
			}
		});
		evaluateGive.setListener(new EvaluateEdit.OnEvaluateClickListener() {
			@Override
			public void onMarkClick(TagView parent, Mark data, int position) {
				// Flips the checked state before restyling, so buildMarks sees the new value once
				// the mark is written back.
				if (data.isChecked()) {
					data.setChecked(false);
					data.setBackgroundResId(R.drawable.shape_tag_normal);
				} else {
					data.setChecked(true);
					data.setBackgroundResId(R.drawable.shape_tag_checked);
				}
				if (position < giveMarks.size()) {
					giveMarks.remove(position);
					giveMarks.add(position, data);
				}
			}

			@Override
			public void onStarClick(int position) {
				giveStars = position + 1;
				evaluateGive.setStars(position);
				updateSubmitBtn();
				if (position < 3) {
					evaluateGive.setEditVisiable(View.VISIBLE);
				} else {
					evaluateGive.setEditVisiable(View.GONE);
				}
			}
		});
		evaluatePick.setListener(new EvaluateEdit.OnEvaluateClickListener() {
			@Override
			public void onMarkClick(TagView parent, Mark data, int position) {
				if (data.isChecked()) {
					data.setChecked(false);
					data.setBackgroundResId(R.drawable.shape_tag_normal);
				} else {
					data.setChecked(true);
					data.setBackgroundResId(R.drawable.shape_tag_checked);
				}
				if (position < pickMarks.size()) {
					pickMarks.remove(position);
					pickMarks.add(position, data);
				}
			}

			@Override
			public void onStarClick(int position) {
				pickStars = position + 1;
				evaluatePick.setStars(position);
				updateSubmitBtn();
				if (position < 3) {
					evaluatePick.setEditVisiable(View.VISIBLE);
				} else {
					evaluatePick.setEditVisiable(View.GONE);
				}
			}
		});

		// Section flags are set before the tag request starts, so fillEvaluates and
		// updateSubmitBtn see them from the first click.
		initEvaluate();
		loadTags();
	}

	@Override
	protected void handMessage(int what, Object msg) {
		// Every message, whether tags, submit success or an error, ends any loading dialog that is
		// showing.
		if(loadingDialog !=null) loadingDialog.dismissLoading();
		if(what == 0){
			final Label.LabelResult result = (Label.LabelResult)msg;
			final MarkResult markResult = result.getMarkResult();
			// Each list is replaced only when the server returned tags for it, so an empty or
			// missing group keeps what was there before.
			if(markResult.getTicketMarks() !=null && markResult.getTicketMarks().size() >0) {
				allMarks.clear();
				allMarks.addAll(markResult.getTicketMarks());
				evaluateAll.setMarks(markResult.getTicketMarks(),true);
			}
			if(markResult.getPickMarks() !=null && markResult.getPickMarks().size() >0) {
				pickMarks.clear();
				pickMarks.addAll(markResult.getPickMarks());
				evaluatePick.setMarks(markResult.getPickMarks(),true);
			}
			if(markResult.getGiveMarks() !=null && markResult.getGiveMarks().size() >0) {
				giveMarks.clear();
				giveMarks.addAll(markResult.getGiveMarks());
				evaluateGive.setMarks(markResult.getGiveMarks(),true);
			}
		}else if(what == 2){
			// Returns result code 11 to the caller, then hides the keyboard from the ticket
			// section's input before closing.
			setResult(11,new Intent(this,OrderDetail.class));
			SoftInput.hideSoftInput(this,evaluateAll.getInputContent());
			finish();
		}else if(what == -1){
			Toast.showShortToast(this,msg.toString());
		}
	}

	@Override
	public void onClick(View v) {
		// The base class handles clicks first, including any set up by the title's init call; only
		// the submit id triggers feedback.
		super.onClick(v);
		if(v.getId() == R.id.evaluate_submit){
			feedback();
		}
	}
}
