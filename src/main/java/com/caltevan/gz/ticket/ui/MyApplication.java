/*
 * Holds process-wide state for the app: a static instance set in onCreate, the current location,
 * start city, icon data, a list, screen size, status bar height and the user's info. Screen size
 * and status bar height are measured lazily on first read, from the display metrics or from an
 * activity's visible window frame. User info is mirrored as JSON in local cache under the key
 * "userInfo", read once on first access and rewritten on every set. getMapData looks up installed
 * packages through the stored context, so setContext must run first.
 */
package com.caltevan.gz.ticket.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.amap.api.location.AMapLocation;
import com.caltevan.gz.ticket.data.bean.City;
import com.caltevan.gz.ticket.data.bean.MainIcon;
import com.caltevan.gz.ticket.data.bean.MapChoice;
import com.caltevan.gz.ticket.data.bean.Mouth;
import com.caltevan.gz.ticket.data.bean.UserInfo;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.gz.ticket.util.JsonUtil;
import com.caltevan.gz.ticket.util.LocalCache;
import com.caltevan.gz.ticket.util.NetWorkTool;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Assigned only in onCreate, so getInstance returns null until the Application has been
     * created.
     */
    private static MyApplication instance;
    /**
     * Set from outside through setContext; buildMapChoices passes it to the package lookups.
     */
    private Context context;
    public AMapLocation aMapLocation;
    private City startCity;
    private MainIcon mainIcon;
    private List<Mouth> mouths;
    private int width;
    private int height;
    private int statusBarHeight;
    private UserInfo userInfo;

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public List<Mouth> getList() {
        return mouths;
    }

    public void setList(List<Mouth> mouths) {
        this.mouths = mouths;
    }

    public MainIcon getMainIcon() {
        return mainIcon;
    }

    public void setMainIcon(MainIcon mainIcon) {
        this.mainIcon = mainIcon;
    }

    public AMapLocation getAMapLocation() {
        return aMapLocation;
    }

    public void setAMapLocation(AMapLocation aMapLocation) {
        this.aMapLocation = aMapLocation;
    }

    public City getStartCity() {
        return startCity;
    }

    public void setStartCity(City startCity) {
        this.startCity = startCity;
    }

    /**
     * Builds a new list with one entry for each of the three map packages for which
     * NetWorkTool.getApplicationInfo returns non-null, in the fixed order shown; the list is empty
     * when none match.
     */
    private List<MapChoice> buildMapChoices() {
        List<MapChoice> choices = new ArrayList<MapChoice>();
        if (NetWorkTool.getApplicationInfo(context, "com.autonavi.minimap") != null) {
            MapChoice choice = new MapChoice();
            choice.setName("高德地图");
            choice.setLogo(R.mipmap.map_gaode);
            choice.setPackageName("com.autonavi.minimap");
            choices.add(choice);
        }

        if (NetWorkTool.getApplicationInfo(context,
                "com.baidu.BaiduMap") != null) {
            MapChoice choice = new MapChoice();
            choice.setName("百度地图");
            choice.setLogo(R.mipmap.map_baidu);
            choice.setPackageName("com.baidu.BaiduMap");
            choices.add(choice);
        }

        if (NetWorkTool.getApplicationInfo(context,
                "com.tencent.map") != null) {
            MapChoice choice = new MapChoice();
            choice.setName("腾讯地图");
            choice.setLogo(R.mipmap.map_tencent);
            choice.setPackageName("com.tencent.map");
            choices.add(choice);
        }
        return choices;
    }

    /**
     * Rebuilt on each call, so the result follows what is installed at call time.
     */
    public List<MapChoice> getMapData() {
        return buildMapChoices();
    }

    public int getStatusBarHeight(Activity activity) {
        // Zero means not yet measured; because initStatusBar replaces a nonpositive reading with a
        // 20dp fallback, the measurement normally happens only on the first call.
        if(statusBarHeight == 0) {
            initStatusBar(activity);
        }
        return statusBarHeight;
    }

    /**
     * Measures on each call and returns frame.top as it is, with neither the caching nor the 20dp
     * fallback of getStatusBarHeight.
     */
    public int getStatusHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public void initStatusBar(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        statusBarHeight = frame.top;
        // The fallback keeps a nonpositive reading of frame.top from being cached; Dip.dip2px
        // converts 20dp for this screen's density.
        if(statusBarHeight <= 0) {
            statusBarHeight = Dip.dip2px(MyApplication.this,20);
        }
    }

    public int getWidth() {
        // initWidth also sets height, so getHeight returns 0 until getWidth or initWidth has run.
        if(width <=0) {
            initWidth();
        }
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void initWidth() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        setWidth(width);
        setHeight(height);
    }

    /**
     * No lazy fill here, unlike getWidth.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public UserInfo getUserInfo() {
        // Loaded once per process; later calls return the cached object.
        if(userInfo == null) {
            String userinfo = LocalCache.getSimpleString(MyApplication.this,"userInfo");
            // An empty cached string yields a blank UserInfo. A parse failure is only printed and
            // leaves userInfo null, so this call returns null and the next call tries the cache
            // again.
            if(!TextUtil.isEmptyString(userinfo)){
                try {
                    userInfo = JsonUtil.parseToObject(userinfo,UserInfo.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                userInfo  = new UserInfo();
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        // The memory copy is set before the write. A serialization or write failure is only
        // printed, leaving the memory value updated while the cache keeps the old JSON.
        this.userInfo = userInfo;
        try {
            LocalCache.writeSimpleString(MyApplication.this,"userInfo", JsonUtil.parseToString(userInfo));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
