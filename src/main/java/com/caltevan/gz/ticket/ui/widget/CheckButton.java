/*
 * Shows an image beside a text label, each with its own click listener, so taps on the image and
 * on the label can act differently. The label comes from the XML attributes at inflation. The
 * image is set afterwards through setImage.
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

public class CheckButton extends LinearLayout {

    private ImageView image ;
    private TextView text ;
    /**
     * Both constructors take attrs because initViews reads the label from them.
     */
    public CheckButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs);
    }

    public CheckButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }

    private void initViews(Context context,AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.widget_check_button, this, true);
        this.text = (TextView) findViewById(R.id.widget_check_button_text);
        this.image= (ImageView) findViewById(R.id.widget_check_button_image);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageText, 0, 0);
        // Reads index 8 of the ImageText styleable; an absent attribute gives null, and the label
        // then shows no text.
        String msg = a.getString(8);
        this.text.setText(msg);
        a.recycle();
    }
    public void setImage(int id){
        image.setImageResource(id);
    }
    public void setImageClick(OnClickListener l){
        image.setOnClickListener(l);
    }
    public void setTextClick(OnClickListener l){
        this.text.setOnClickListener(l);
    }
}
