/*
 * Feeds a ViewPager-style carousel with one image page per URL in the list given at construction.
 * instantiateItem inflates a page, loads its image with Glide and adds it to the container. The
 * inflated layout is itself the key object, so isViewFromObject compares by identity and
 * destroyItem removes that same view. Taps are not handled here; they are posted to the caller's
 * Handler as messages.
 */
package com.caltevan.gz.ticket.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

/**
 * 广告适配器
 */
public class AdvertisementAdapter extends PagerAdapter {

    private Context context;
    private List<String> imageUrls;//路径list
    private Handler handler;

    public AdvertisementAdapter(Context context,List<String> imgUrls,Handler handler) {
        super();
        this.context=context;
        this.imageUrls=imgUrls;
        this.handler=handler;
    }

    @Override
    public void destroyItem(ViewGroup container,int position,Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        if(imageUrls==null){
            return 0;
        }else {
            return imageUrls.size();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container,final int position) {
        LinearLayout layout= (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_advertisement,null);
        ImageView imgItem= (ImageView) layout.findViewById(R.id.item_advertise_image);
        imgItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//轮播图片点击
                // A tap on page 3 sends what 2 with obj 3, so the handler can tell this click from
                // its other messages and look up the image by index.
                Message message=new Message();
                message.what=2;
                message.obj=position;
                handler.sendMessage(message);
            }
        });
        // DiskCacheStrategy.ALL keeps both the downloaded image and its resized form on disk, so a
        // page that is destroyed and rebuilt reloads from cache.
        Glide.with(context).load(imageUrls.get(position)).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgItem);
        container.addView(layout);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view,Object object) {
        return view==object;
    }
}
