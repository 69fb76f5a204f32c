/*
 * Compound view that shows an optional icon beside a title, both read from attributes of the
 * ImageText styleable when it is inflated from a layout.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

public class ImageText extends LinearLayout{


  private ImageView iconView;
  private TextView titleText;

  public ImageText(Context context) {
    super(context);
  }

  public ImageText(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context,attrs);
  }

  private void initViews(Context context, AttributeSet attrs){
    LayoutInflater.from(context).inflate(R.layout.widget_image_text,this,true);
    titleText = (TextView) findViewById(R.id.image_text_title);
    iconView = (ImageView) findViewById(R.id.image_text_icon);

    TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ImageText,0,0);
    // The icon is read from position 3 and the title from position 8; a missing icon yields -1.
    int iconResource = array.getResourceId(3,-1);
    String title = array.getString(8);

    titleText.setText(title);

    // Any id above 0 is shown; otherwise the icon is set to GONE so the title takes its space.
    if(iconResource > 0){
     iconView.setImageResource(iconResource);
    }else{
      iconView.setVisibility(GONE);
    }

    array.recycle();

  }
}
