/*
 * Builds a rating editor from an inflated layout: a row of five tappable star images, an optional
 * tag list and a free-text box capped at 180 characters, with a label showing how many remain.
 * Taps on stars and tags are not acted on here; they are forwarded to the OnEvaluateClickListener
 * given to setListener. The host is expected to answer with setStars, which redraws the row and
 * stores the rating that getStar reports. setMarks fills the tag list and shows or hides the tag
 * section to match, and that section starts hidden.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.ui.widget.mark.Mark;
import com.caltevan.gz.ticket.ui.widget.mark.TagListView;
import com.caltevan.gz.ticket.ui.widget.mark.TagView;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 班车评价
 */
public class EvaluateShuttleEdit extends LinearLayout {

  /**
   * Receives star and tag taps; while it is null, taps are dropped.
   */
  private OnEvaluateClickListener listener;

  private LinearLayout starLayout;
  private TagListView markList;
  private EditText contentInput;
  private TextView limitText;
  private TextView choiceTitle;

  private View markLine;
  private View shuttleLine;

  /**
   * The five star images created once by addStarViews, in order 0 to 4; setStars reuses these same
   * views instead of creating new ones.
   */
  private List<ImageView> starViews = new ArrayList<>();

  /**
   * Zero-based index of the last checked star, as passed to setStars; getStar adds one to it.
   */
  private int star;

  public EvaluateShuttleEdit(Context context) {
    super(context);

  }

  public EvaluateShuttleEdit(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context,attrs);
  }

  public EvaluateShuttleEdit(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    initViews(context,attrs);
  }

  private void addStarViews(){
    starLayout.removeAllViews();

    // Each star is a 30dp square with 7dp on every side, and one LayoutParams object serves all
    // five.
    int width = Dip.dip2px(getContext(),30);
    int margin = Dip.dip2px(getContext(),7);

    LinearLayout.LayoutParams layoutParams = new LayoutParams(width,width);
    layoutParams.setMargins(margin,margin,margin,margin);

    for(int i=0;i<5;i++){
      ImageView sImg = new ImageView(getContext());
      sImg.setLayoutParams(layoutParams);
      // The tag holds the zero-based position, which the click handler passes unchanged to
      // onStarClick, so the first star reports 0.
      sImg.setTag(i);
      sImg.setImageResource(R.mipmap.star_uncheck);
      sImg.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          if(listener != null){
            listener.onStarClick((Integer) v.getTag());
          }
        }
      });

      starViews.add(sImg);

      starLayout.addView(sImg);
    }
  }

  private void initViews(Context context, AttributeSet attrs){
    LayoutInflater.from(context).inflate(R.layout.widget_evaluate_shuttle_edit,this,true);
    starLayout = (LinearLayout) findViewById(R.id.evaluate_shuttle_edit_star);
    markList = (TagListView) findViewById(R.id.evaluate_shuttle_edit_mark);
    contentInput = (EditText) findViewById(R.id.input_evaluate_shuttle_edit_content);
    limitText = (TextView) findViewById(R.id.evaluate_shuttle_edit_limit);
    choiceTitle = (TextView) findViewById(R.id.evaluate_shuttle_edit_choice_title);

    markLine = findViewById(R.id.evaluate_mark_line);
    shuttleLine = findViewById(R.id.evaluate_shuttle_edit_line);

    // Tag background and text colour resources come from positions 0 and 2 of the EvaluateEdit
    // styleable, or -1 when the attribute is absent, and are handed to the tag list below.
    TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.EvaluateEdit,0,0);
    array.getString(1);
    int textColor = array.getResourceId(2,-1);
    int backgroundColor = array.getResourceId(0,-1);

    contentInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Keeps the text at 180 characters at most. Deleting from s re-enters this watcher, and that
      // second pass takes the first branch, so the label shows 0 remaining after a trim.
      @Override public void afterTextChanged(Editable s) {
        int currentCount = s.length();
        if(currentCount <= 180){
          int rCount = 180 - currentCount;
          limitText.setText("还可输入:" + rCount + "个字符");
        }else{
          // trim the overflow just before the cursor
          int end = contentInput.getSelectionEnd();
          // A selection end of 0 is handled as if the cursor were at the end of the text.
          if(end == 0){
            end = currentCount;
          }
          int charsAfterCursor = 0;
          // charsAfterCursor counts the characters after the cursor, so the overflow is removed just before
          // the cursor. For example, 183 characters with the cursor at 150 gives charsAfterCursor 33 and
          // deletes [147,150), leaving 180.
          if(currentCount > end){
            charsAfterCursor = currentCount - end;
            end = currentCount - charsAfterCursor;
          }else{
            // With the cursor at the end nothing follows it, so the delete runs from 180 to the
            // end; 185 characters remove [180,185).
            end = currentCount;
          }
          s.delete(180 - charsAfterCursor,end);
        }
      }
    });

    // A tag click and a checked-state change both reach the host through the same onMarkClick
    // callback.
    markList.setOnTagClickListener(new TagListView.OnTagClickListener() {
      @Override public void onTagClick(TagView tagView, Mark mark, int index) {

        if(listener != null){
          listener.onMarkClick(tagView,mark,index);
        }
      }
    });


    markList.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
      @Override public void onTagCheckedChanged(TagView tagView, Mark mark, int index) {

        if(listener != null){
          listener.onMarkClick(tagView,mark,index);
        }
      }
    });

    markList.setTagViewBackgroundRes(backgroundColor);
    markList.setTagViewTextColorRes(textColor);

    // The tag title, list and divider stay hidden until setMarks receives a non-empty list.
    setMarksVisible(GONE);

    // Runs after the views are looked up because addStarViews fills starLayout.
    addStarViews();

    array.recycle();
  }

  public String getContent() {
    return contentInput.getText().toString();
  }

  public EditText getInputContent() {
    return contentInput;
  }


  public String getInputText() {
    return contentInput.getText().toString();
  }

  /**
   * Returns a one-based rating: after setStars(2) it returns 3, and before any setStars call it
   * returns 1.
   */
  public int getStar() {
    return star + 1;
  }

  /**
   * Shows or hides the text box together with its counter label and divider line.
   */
  public void setInputVisible(int visible){
    contentInput.setVisibility(visible);
    limitText.setVisibility(visible);
    shuttleLine.setVisibility(visible);
  }

  public void setListener(
      OnEvaluateClickListener listener) {
    this.listener = listener;
  }

  public void setMarkTitleVisiable(int visibility){
    choiceTitle.setVisibility(visibility);
  }

  public void setMarks(List<Mark> marks){
    setMarks(marks,false);
  }

  /**
   * A null or empty list hides the title, list and divider, and any other list shows them;
   * canMultil is passed through to the tag list.
   */
  public void setMarks(List<Mark> marks,boolean canMultil){

    markList.setTags(marks,canMultil);
    if(marks != null && marks.size() > 0){
      setMarksVisible(VISIBLE);
    }else{
      setMarksVisible(GONE);
    }
  }

  public void setMarksVisible(int visibility){
    choiceTitle.setVisibility(visibility);
    markList.setVisibility(visibility);
    markLine.setVisibility(visibility);
  }

  /**
   * Checks every star whose index is at most count and unchecks the rest, then re-adds the same
   * five views in order. For example, count 2 checks three stars, 4 or more checks all five, and a
   * negative count checks none.
   */
  public void setStars(int count){
    this.star = count;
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

  /**
   * Tap callbacks: onStarClick gets the zero-based star index, and onMarkClick gets the tapped tag
   * view, its Mark and its position.
   */
  public interface OnEvaluateClickListener{
    void onMarkClick(TagView view, Mark mark, int index);
    void onStarClick(int index);
  }
}
