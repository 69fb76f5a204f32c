/*
 * Shows a named rating: a name label, five display-only star images, a tag list and a content
 * text. The name can come from XML or from setName. Stars, tags and text are filled through
 * setters after inflation, and setMarks hides the tag list when there are no tags.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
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
 * @description: 评价
 */
public class EvaluateView extends LinearLayout {

  private LinearLayout starLayout;
  private TextView nameText;
  private TagListView markList;
  private TextView contentText;

  /**
   * Created once in addStarViews and reused by setStars, so the images keep their layout
   * parameters.
   */
  private List<ImageView> starViews = new ArrayList<>();

  public EvaluateView(Context context) {
    super(context);

  }

  public EvaluateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context,attrs);
  }

  public EvaluateView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initViews(context,attrs);
  }

  private void addStarViews(){
    starLayout.removeAllViews();

    int width = Dip.dip2px(getContext(),30);
    // Stars here are 30dp squares with only a 10dp left margin, which spaces them along the row
    // without any vertical gap.
    int margin = Dip.dip2px(getContext(),10);

    LayoutParams layoutParams = new LayoutParams(width,width);
    layoutParams.setMargins(margin,0,0,0);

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
    LayoutInflater.from(context).inflate(R.layout.widget_evaluate_view,this,true);
    nameText = (TextView) findViewById(R.id.evaluate_view_name);
    starLayout = (LinearLayout) findViewById(R.id.evaluate_view_star);
    markList = (TagListView) findViewById(R.id.evaluate_view_mark);
    contentText = (TextView) findViewById(R.id.evaluate_view_content);

    // Position 1 of the EvaluateView styleable supplies the name, and positions 0 and 2 supply the
    // tag background and text colour resources, with -1 when a resource is absent.
    TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.EvaluateView,0,0);
    String name = array.getString(1);
    int textColor = array.getResourceId(2,-1);
    int backgroundColor = array.getResourceId(0,-1);

    nameText.setText(name);

    markList.setTagViewBackgroundRes(backgroundColor);
    markList.setTagViewTextColorRes(textColor);

    addStarViews();

    array.recycle();
  }

  public void setContentText(String content){
    contentText.setText(content);
  }

  /**
   * Acts directly on the text view, unlike the container-based setter in the read-only shuttle
   * view.
   */
  public void setContentTextVisible(int visibility){
    contentText.setVisibility(visibility);
  }

  public void setMarkVisiable(int visibility){
    markList.setVisibility(visibility);
  }

  public void setMarks(List<Mark> marks){
    setMarks(marks,false);
  }

  /**
   * A null or empty list hides the tag list; canMutil is passed through to TagListView.
   */
  public void setMarks(List<Mark> marks,boolean canMutil){
    markList.setTags(marks,canMutil);
    if(marks != null && marks.size() > 0){
      markList.setVisibility(VISIBLE);
    }else{
      markList.setVisibility(GONE);
    }
  }

  public void setName(String name){
    nameText.setText(name);
  }

  /**
   * Checks stars whose index is at most count, so count 2 gives three checked stars and a negative
   * count gives none.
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
