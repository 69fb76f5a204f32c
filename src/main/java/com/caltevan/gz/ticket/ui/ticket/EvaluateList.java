/*
 * Shows the customer's ratings for one order, taken from the order detail passed in under extra
 * "result". loadFeedback opens a loading dialog and asks the server for the feedback. The callback
 * posts what 0 with the result or -1 with the error. handMessage closes the dialog and then either
 * fills the rating views or shows a toast. Each feedback entry goes by its server code to one of
 * three rating panels, and a panel is made visible only when an entry for it arrives.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltevan.gz.ticket.data.bean.Evaluate;
import com.caltevan.gz.ticket.data.bean.Evaluate.EvaluateResult;
import com.caltevan.gz.ticket.data.bean.OrderDetailResult;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.BaseActivity;
import com.caltevan.gz.ticket.ui.widget.EvaluateView;
import com.caltevan.gz.ticket.ui.widget.LoadingDialog;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class：评价列表界面
 */

public class EvaluateList extends BaseActivity {
    @BindView(R.id.evaluate_list_title)Title title;
    @BindView(R.id.evaluate_list_ticket)EvaluateView ticket;
    @BindView(R.id.evaluate_list_give)EvaluateView give;
    @BindView(R.id.evaluate_list_pick)EvaluateView pick;
    /**
     * Must be in the starting intent, because loadFeedback reads it without a null check.
     */
    private OrderDetailResult orderResult;
    private LoadingDialog loadingDialog;
    @Override
    protected void create(Bundle savedInstanceState) {
        setContentView(R.layout.evaluate_list);
        ButterKnife.bind(this);
        title.init("订单评价",this);
        orderResult = (OrderDetailResult) getIntent().getSerializableExtra("result");
        loadFeedback();
    }

    @Override
    protected void handMessage(int what, Object obj) {
        // Closed on success and on error alike, before either branch runs.
        if(loadingDialog != null)loadingDialog.dismissLoading();
        switch (what){
            case 0:
                EvaluateResult evaluateResult = (EvaluateResult) obj;
                List<Evaluate> evaluate = evaluateResult.getFeedback();
                // Entries with any other server code are skipped; if two entries share a code, the
                // later one overwrites the earlier one's stars.
                for(Evaluate eva : evaluate){
                    if("1".equals(eva.getServer())){//代购评价
                        ticket.setVisibility(View.VISIBLE);
                        // Stars are set from level minus one, so a level of 5 is passed as 4.
                        ticket.setStars(eva.getLevel()-1);
                        // An empty mark list leaves the panel's marks unchanged; getMarks must not
                        // return null here.
                        if(eva.getMarks().size() > 0){
                            ticket.setMarks(eva.getMarks());
                        }
                        // The comment text is shown only when the entry has non-empty content.
                        if(! TextUtil.isEmptyString(eva.getContent())){
                            ticket.setContentText(eva.getContent());
                            ticket.setContentTextVisible(View.VISIBLE);
                        }
                    }else if("2".equals(eva.getServer())){//取票评价
                        pick.setVisibility(View.VISIBLE);
                        pick.setStars(eva.getLevel() - 1);
                        if(eva.getMarks().size() > 0){
                            pick.setMarks(eva.getMarks());
                        }
                        if(! TextUtil.isEmptyString(eva.getContent())){
                            pick.setContentText(eva.getContent());
                            pick.setContentTextVisible(View.VISIBLE);
                        }
                    }else if("3".equals(eva.getServer())){//送票评价
                        give.setVisibility(View.VISIBLE);
                        give.setStars(eva.getLevel()-1);
                        if(eva.getMarks().size() > 0){
                            give.setMarks(eva.getMarks());
                        }
                        if(! TextUtil.isEmptyString(eva.getContent())){
                            give.setContentText(eva.getContent());
                            give.setContentTextVisible(View.VISIBLE);
                        }
                    }
                }
                break;
            case -1:
                Toast.showShortToast(this,obj.toString());
                break;
        }
    }


    //加载评价列表
    private void loadFeedback(){
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String,String> params = new HashMap<String, String>();
        // With shuttles, the first shuttle's order number is sent as orderNum; otherwise the order
        // id fills both orderNum and payOrderId.
        if(orderResult.getShuttles() != null && orderResult.getShuttles().size() > 0){
            params.put("orderNum",orderResult.getShuttles().get(0).getOrderNum());
        }else{
            params.put("orderNum",orderResult.getId());
        }
        params.put("payOrderId",orderResult.getId());
        new HttpRequest().getFeedback(params, new RequestCallBack() {
            public void onFeedbackLoaded(EvaluateResult result, int status, String error) {
                if(status == 1){
                    sendMessage(0,result);
                }else{
                    sendMessage(-1,error);
                }
            }

            @Override
            public void onResult(Object data, int status, String msg) {
                EvaluateResult result = (EvaluateResult) data;
                onFeedbackLoaded(result,status,msg);
            }
        });
    }
}
