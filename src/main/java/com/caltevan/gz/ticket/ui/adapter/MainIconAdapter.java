/*
 * Binds the home-screen entry icons to grid cells and turns a tap on each icon into navigation, a
 * web page, or a toast. The path a tap takes depends on the icon's redirect type (1, 2 or 3) and
 * then on its code string. Binding a row whose code is "shuttle" also writes that icon into the
 * application-wide MyApplication instance. The Handler passed in is used only when a logged-in
 * user is needed and none is logged in. The context must be an Activity for type 1 taps and a Main
 * for type 2 taps, because those branches cast it.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.Count;
import com.caltevan.gz.ticket.data.bean.MainIcon;
import com.caltevan.gz.ticket.service.HttpRequest;
import com.caltevan.gz.ticket.ui.Main;
import com.caltevan.gz.ticket.ui.MyApplication;
import com.caltevan.gz.ticket.ui.shuttle.ShuttleAppointment;
import com.caltevan.gz.ticket.ui.ticket.Charter;
import com.caltevan.gz.ticket.ui.ticket.TrainWeb;
import com.caltevan.gz.ticket.ui.ticket.Web;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.gz.ticket.util.Toast;
import com.caltevan.gz.ticket.util.grant.PermissionsManager;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainIconAdapter extends BaseAdapter<MainIcon> {
    /**
     * Handler owned by the caller; this adapter only ever sends it the empty message 4 and leaves
     * the response to the caller.
     */
    private Handler mHandler;

    public MainIconAdapter(Context context, List<MainIcon> list, Handler handler) {
        super(context, list);
        mHandler = handler;
    }

    @Override
    public View getViews(final int position, View view, ViewGroup viewGroup) {
        IconHolder holder;
        // Inflate and look up child views only for a new cell; a recycled cell already carries its
        // IconHolder in its tag.
        if (view == null) {
            holder = new IconHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_main_icons, null);
            holder.iconImage = (ImageView) view.findViewById(R.id.main_icons_image);
            holder.nameText = (TextView) view.findViewById(R.id.main_icons_name);
            holder.activeText = (TextView) view.findViewById(R.id.main_icons_active);
            view.setTag(holder);
        } else {
            holder = (IconHolder) view.getTag();
        }

        MainIcon mainIcon = list.get(position);
        //存入接送机入口信息
        if("shuttle".equals(mainIcon.getCode())){
            // Runs on every bind, so the application holds whichever "shuttle" icon was bound most
            // recently, even if it is never tapped.
            MyApplication.getInstance().setMainIcon(mainIcon);
        }

        holder.nameText.setText(mainIcon.getEntryName());

        // Redirect type 3 gets gray text and type 1 or 2 gets black; both colours are set so a
        // recycled cell never keeps the previous icon's colour.
        if (mainIcon.getRedirectType() == 3) {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            holder.nameText.setTextColor(context.getResources().getColor(R.color.BLACK));
        }

        //Glide加载网络图片
        Glide.with(context)
                .load(mainIcon.getTempImage())
                .error(R.mipmap.icon_default)
                .placeholder(R.mipmap.icon_default)
                .into(holder.iconImage);

        // The activity label is hidden with GONE when the title is empty, so it takes no space;
        // otherwise it is shown and filled.
        if (TextUtil.isEmptyString(mainIcon.getActiveTitle())) {
            holder.activeText.setVisibility(View.GONE);
        } else {
            holder.activeText.setVisibility(View.VISIBLE);
            holder.activeText.setText(mainIcon.getActiveTitle());
        }
        // A new listener replaces the recycled cell's old one on each bind, and it captures this
        // bind's position, reading the icon from the list again at click time.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件
                MainIcon icon = list.get(position);
                // Type 1 opens a native screen, but only for the codes "shuttle" and "charter";
                // any other code does nothing.
                if (icon.getRedirectType() == 1) {
                    if ("shuttle".equals(icon.getCode())) {
                        reportClick(icon.getCode());
                        MobclickAgent.onEvent(context, Count.Count_Main_Shuttle);
                        // Without fine location permission the user only sees a toast, and no
                        // screen is opened.
                        if (!PermissionsManager.getInstance().hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                            Toast.showShortToast(context, context.getResources().getString(R.string.toast_click_granted_permission));
                        } else {
                            // A logged-in user goes straight to the booking screen; otherwise the
                            // caller's handler is told via message 4.
                            if (MyApplication.getInstance().getUserInfo().isLogin()) {
                                context.startActivity(new Intent(context, ShuttleAppointment.class));
                                ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_in);
                            } else {
                                mHandler.sendEmptyMessage(4);
                            }
                        }

                    } else if ("charter".equals(icon.getCode())) {
                        // Each "shuttle" and "charter" tap is reported to the server through
                        // reportClick and also counted through MobclickAgent.
                        reportClick(icon.getCode());
                        MobclickAgent.onEvent(context, Count.Count_Charter);
                        context.startActivity(new Intent(context, Charter.class));
                        ((Activity) context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_in);

                    }
                } else if (icon.getRedirectType() == 2) {
                    // Type 2 opens a web page and does nothing when the redirect content, which is
                    // used as the URL, is empty.
                    if (!TextUtil.isEmptyString(icon.getRedirectTypeContent())) {
                        if ("travel".equals(icon.getCode())) {
                            MobclickAgent.onEvent(context, Count.Count_Main_Travel);
                            Intent intent = new Intent(context, Web.class);
                            // "travel" and "train" use fixed titles, while "shuttle" and all other
                            // codes use the icon's own entry name as the title.
                            intent.putExtra("title", "旅游");
                            intent.putExtra("url", icon.getRedirectTypeContent());
                            // The extra "type" is 1 for Web pages and 3 for the TrainWeb page;
                            // every branch starts for result with request code 0.
                            intent.putExtra("type", 1);
                            ((Main) context).startActivityForResult(intent, 0);
                            
                        } else if ("train".equals(icon.getCode())) {
                            MobclickAgent.onEvent(context, Count.Count_Main_train);
                            Intent intent = new Intent(context, TrainWeb.class);
                            intent.putExtra("title", "火车票");
                            intent.putExtra("url", icon.getRedirectTypeContent());
                            intent.putExtra("type", 3);
                            ((Main) context).startActivityForResult(intent, 0);
                            
                        } else if ("shuttle".equals(icon.getCode())) {
                            Intent intent = new Intent(context, Web.class);
                            intent.putExtra("title", icon.getEntryName());
                            intent.putExtra("url", icon.getRedirectTypeContent());
                            intent.putExtra("type", 1);
                            ((Main) context).startActivityForResult(intent, 0);
                            
                        } else {
                            Intent intent = new Intent(context, Web.class);
                            intent.putExtra("title", icon.getEntryName());
                            intent.putExtra("url", icon.getRedirectTypeContent());
                            intent.putExtra("type", 1);
                            ((Main) context).startActivityForResult(intent, 0);
                            
                        }
                    }
                } else if (icon.getRedirectType() == 3) {
                    // For type 3 the redirect content is the message shown in the toast; an empty
                    // message shows nothing.
                    if (!TextUtil.isEmptyString(icon.getRedirectTypeContent())) {
                        Toast.showShortToast(context, icon.getRedirectTypeContent());
                    }
                }
            }
        });
        
        return view;
    }
    
    /**
     * Caches the three child views of one cell so that rebinding needs no findViewById.
     */
    private class IconHolder {
        private ImageView iconImage;
        private TextView nameText, activeText;
    }
    
    /**
     * 功   能：上报首页点击埋点信息
     */
    private void reportClick(String code) {
        // The code string is sent as "clickType"; for example, a tap on the shuttle icon sends
        // clickType=shuttle.
        Map<String, String> reportClick = new HashMap<>();
        reportClick.put("clickType", code);
        new HttpRequest().getClickCounts(reportClick);
    }
    
}
