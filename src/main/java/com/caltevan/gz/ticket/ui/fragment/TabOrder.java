/*
 * Shows the user's order entries in a list, first from the local database and then from the
 * server. createView sets the window flags and title, attaches an OrderAdapter over the orders
 * list, and calls initOrderData. Both local and fetched data reach handMessage as message 1, which
 * refills that list in place and notifies the adapter. Tapping an entry opens the ticket order
 * list, the shuttle list or a web page, depending on the entry's type fields.
 */
package com.caltevan.gz.ticket.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caltevan.gz.ticket.data.bean.OrderListInfoResult;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.data.db.OrderListDao;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.service.interfaces.RequestCallBack;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.adapter.item.OrderAdapter;
import com.caltevan.gz.ticket.ui.auth.Login;
import com.caltevan.gz.ticket.ui.shuttle.ShuttleList;
import com.caltevan.gz.ticket.ui.ticket.OrderList;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class TabOrder extends BaseFragment{
    /**
     * Read when the fragment is constructed; createView falls back to the application context
     * while this is null.
     */
    private Context context = getActivity();
    /** 我的订单列表*/
    private ListView orderListView;
    /** 订单列表适配器*/
    private OrderAdapter orderAdapter;
    /** 订单列表数据库管理*/
    private OrderListDao orderListDao;
    /** 订单列表数据*/
    private List<OrderListInfoResult.OrderInfo> orders = new ArrayList<>();

    /**
     * 初始化订单列表
     */
    private void setupOrderList() {
        // The adapter holds the orders list itself, so handMessage changes that list in place
        // rather than replacing it.
        orderAdapter = new OrderAdapter(context, orders);
        // 列表点击事件
        orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                onOrderItemClick(position);
            }
        });
        orderListView.setAdapter(orderAdapter);
    }

    /**
     * 点击跳转
     * @param position
     */
    private void onOrderItemClick(int position) {
        // A false type opens a native page chosen by businessType; a true type opens the entry's
        // URL with its title.
        if (!orders.get(position).getType()) {
            //车票
            if ("ticket".equals(orders.get(position).getBusinessType())) {
                IntentUtil.startActivityForResult(getActivity(), OrderList.class, 0, 0);
            } else if("shuttle".equals(orders.get(position).getBusinessType())) {
                //摆渡
                startActivity(new Intent(getActivity(), ShuttleList.class));
            } else {
                // Business types other than "ticket" and "shuttle" only show a toast.
                Toast.showShortToast(context, "请更新至新版本");
            }
        }else {
            //H5外部指向
            IntentUtil.startWeb(getActivity(), orders.get(position).getTitle(), orders.get(position).getUrl(), 1);
        }
    }

    /**
     * 
     * 返回类型：View
     * @描述：
     * 初始化
     */
    @TargetApi(21)
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list view must be found before setupOrderList, and orderListDao must exist before
        // initOrderData reads it.
        View view = inflater.inflate(R.layout.fragment_order, container, false);
        if(context==null){
            context=MyApplication.getInstance().getContext();
        }
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS needs API 21, hence the TargetApi annotation.
        Window window = ((Activity)context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 设置状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        Title title = (Title) view.findViewById(R.id.order_list_title);
        title.hideBack();
        title.resetStatusBar();

        this.orderListView = (ListView) view.findViewById(R.id.click_order_list);
        // 初始化订单列表
        this.setupOrderList();
        // 数据库管理
        this.orderListDao = new OrderListDao(context);
        // 初始化数据
        initOrderData();
        return view;
    }

    /**
     * 处理消息
     * @param what    消息标识
     * @param object    消息内容
     */
    @Override
    protected void handMessage(int what, Object object) {
        switch (what) {
            case 1:
                // Only a non-empty list replaces the entries; for example, with 3 orders shown and
                // an empty database read, the 3 stay on screen.
                if (object != null && ((List<OrderListInfoResult.OrderInfo>) object).size() > 0) {
                    orders.clear();
                    orders.addAll((List<OrderListInfoResult.OrderInfo>) object);
                    orderAdapter.notifyDataSetChanged();
                }
                break;
            case -1:
                // Shows the server message from a failed fetch.
                Toast.showShortToast(getActivity(),object.toString());
                break;
        }
    }

    /**
     * 初始化数据
     */
    public void initOrderData(){
        // 初始化之前订单
        List<OrderListInfoResult.OrderInfo> orderListDaos = orderListDao.getOrderList();
        // Cached orders are posted first so the list fills before the network answers.
        if (orderListDaos != null) {
            sendMessage(1, orderListDaos);
        }
        // On success the data is stored, and it is re-read from the database only if the store
        // reports true, so the displayed list always comes from the database.
        new HttpRequest().getOrderListInfos(new RequestCallBack<OrderListInfoResult>() {
            @Override
            public void onResult(OrderListInfoResult result, int resultCode, String message) {
                if (resultCode == 1) {
                    // 存储订单信息
                    if (orderListDao.createOrUpdateOrderList(result.getData())) {
                        // 更新列表
                        sendMessage(1, orderListDao.getOrderList());
                    }
                } else {
                    sendMessage(-1, message);
                }
            }
        });
    }


    /**
     * 开启订单列表
     */
    public void startOrderList() {
        UserInfo info = MyApplication.getInstance().getUserInfo();
        // Counts as logged in only when isLogin is true and the openId is non-empty; otherwise it
        // opens Login with type 2 and request code 0.
        if (info.isLogin() && !TextUtil.isEmptyString(info.getOpenId())) {
            // 已登录，跳转订单列表
            IntentUtil.startActivityForResult(getActivity(), OrderList.class, 0, 0);
        } else {
            // 未登录，跳转登陆页面
            Intent intent = new Intent(getActivity(), Login.class);
            intent.putExtra("type", 2);
            startActivityForResult(intent, 0);
        }
    }
}
