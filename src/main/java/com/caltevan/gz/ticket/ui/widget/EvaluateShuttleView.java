/*
 * Displays an existing rating read-only: five star images without click handlers, a tag list and a
 * content text. Each section sits in its own container so it can be hidden as a unit. The caller
 * fills the view through setStars, setMarks and setContentText after inflation, and setMarks also
 * shows or hides the tag container depending on whether any tags were given.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.ui.widget.mark.Mark;
import com.caltevan.gz.ticket.ui.widget.mark.TagListView;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 班车评价
 */
public class EvaluateShuttleView extends LinearLayout {

  /**
   * Containers that wrap the tag list and the content text; the visibility setters act on these
   * rather than on the inner views.
   */
  private LinearLayout markLayout;
  private LinearLayout contentLayout;

  private LinearLayout starLayout;
  private TextView contentText;
  private TagListView markList ;

  /**
   * Star images created by addStarViews in order 0 to 4 and reused by setStars.
   */
  private List<ImageView> starViews = new ArrayList<>();


  public EvaluateShuttleView(Context context) {
    super(context);

  }

  public EvaluateShuttleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context,attrs);
  }

  public EvaluateShuttleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initViews(context,attrs);
  }

  private void addStarViews(){
    starLayout.removeAllViews();

    // Uses the same 30dp stars with 7dp margins as the editor, but with no click listener, so the
    // stars only display a value.
    int width = Dip.dip2px(getContext(),30);
    int margin = Dip.dip2px(getContext(),7);

    LinearLayout.LayoutParams layoutParams = new LayoutParams(width,width);
    layoutParams.setMargins(margin,margin,margin,margin);

    for(int i=0;i<5;i++){
      ImageView sImg = new ImageView(getContext());
      sImg.setLayoutParams(layoutParams);
      sImg.setTag(i);
      sImg.setImageResource(R.mipmap.star_uncheck);
      starViews.add(sImg);

      starLayout.addView(sImg);
    }
  }

  private void initViews(Context context, AttributeSet attrs){
    LayoutInflater.from(context).inflate(R.layout.widget_evaluate_shuttle_view,this,true);
    starLayout = (LinearLayout) findViewById(R.id.evaluate_shuttle_view_star);
    markList = (TagListView) findViewById(R.id.evaluate_shuttle_view_mark);
    contentText = (TextView) findViewById(R.id.evaluate_shuttle_view_content);

    markLayout = (LinearLayout) findViewById(R.id.evaluate_shuttle_view_mark_layout);
    contentLayout = (LinearLayout) findViewById(R.id.evaluate_shuttle_view_content_layout);

    // Tag colours come from positions 0 and 2 of the EvaluateView styleable, or -1 when the
    // attribute is absent.
    TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.EvaluateView,0,0);
    array.getString(1);
    int textColor = array.getResourceId(2,-1);
    int backgroundColor = array.getResourceId(0,-1);

    markList.setTagViewBackgroundRes(backgroundColor);
    markList.setTagViewTextColorRes(textColor);

    addStarViews();

    array.recycle();
  }

  public void setContentText(String content){
    contentText.setText(content);
  }

  /**
   * Toggles the whole content container rather than only the text view.
   */
  public void setContentTextVisible(int visibility){
    contentLayout.setVisibility(visibility);
  }

  public void setMarkVisiable(int visibility){
    markLayout.setVisibility(visibility);
  }

  public void setMarks(List<Mark> marks){
    setMarks(marks,false);
  }

  /**
   * A null or empty list hides the whole tag container; canMutil is passed through to the tag
   * list.
   */
  public void setMarks(List<Mark> marks,boolean canMutil){
    markList.setTags(marks,canMutil);
    if(marks != null && marks.size() > 0){
      markLayout.setVisibility(VISIBLE);
    }else{
      markLayout.setVisibility(GONE);
    }
  }

  /**
   * Checks stars 0 through count and unchecks the rest, then re-adds them in order, so count 0
   * shows one checked star. Unlike the editor, this view does not store the value.
   */
  public void setStars(int count){
    if(starLayout != null){
      starLayout.removeAllViews();
      int index = 0;
      for(ImageView img : starViews){
        if(index <= count){
          img.setImageResource(R.mipmap.star_checked);
        }else{
          img.setImageResource(R.mipmap.star_uncheck);
        }
        starLayout.addView(img);
        index ++;
      }
    }
  }

  public void setTagBackgroundResource(int resource){
    markList.setTagViewBackgroundRes(resource);
  }

  public void setTagTextColor(int resource){
    markList.setTagViewTextColorRes(resource);
  }


}
