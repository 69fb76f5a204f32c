/*
 * Labelled text input that can cap its length. The title, hint and limit come from the EditText
 * styleable, and a watcher removes any characters typed or pasted beyond the limit. setLimit
 * changes the cap later, and a limit of 0 or less turns the cap off. setText also moves the cursor
 * to the end of the new text.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

public class InputPassword extends LinearLayout {

  private TextView titleText;
  private ClearEditText hintInput;

  /**
   * Maximum length, where 0 or below means no cap; it is read from position 1 of the styleable and
   * defaults to 0.
   */
  private int limit = 0;

  public InputPassword(Context context) {
    super(context);

  }

  public InputPassword(Context context, AttributeSet attrs) {
    super(context, attrs);

    initViews(context,attrs);
  }

  private void initViews(Context context, AttributeSet attrs){
    LayoutInflater.from(context).inflate(R.layout.widget_input_password,this,true);

    titleText = (TextView) findViewById(R.id.input_password_title);
    hintInput = (ClearEditText) findViewById(R.id.input_password_hint);

    TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.EditText,0,0);
    String title = array.getString(2);
    String hint = array.getString(0);

    limit = array.getInt(1,0);

    hintInput.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      // Runs after each change, so a new limit from setLimit takes effect only on the next edit,
      // and text that is already longer stays until then.
      @Override public void afterTextChanged(Editable s) {
        if(limit <= 0){
          return;
        }

        int currentCount = s.length();
        // The overflow is removed just before the cursor. For example, with limit 6, 8 characters
        // and the cursor at 5, charsAfterCursor is 3 and [3,5) is deleted, leaving 6.
        if(currentCount > limit){
          // trim the overflow just before the cursor
          int end = hintInput.getSelectionEnd();
          // A selection end of 0 is handled as a cursor at the end, so the overflow is cut from
          // the tail.
          if(end == 0){
            end = currentCount;
          }
          int charsAfterCursor = 0;
          if(currentCount > end){
            charsAfterCursor = currentCount - end;
            end = currentCount - charsAfterCursor;
          }else{
            end = currentCount;
          }
          // Deleting re-enters the watcher, which then finds the length at the limit and makes no
          // further cut.
          s.delete(limit - charsAfterCursor,end);
        }
      }
    });

    titleText.setText(title);
    hintInput.setHint(hint);

    array.recycle();

  }

  public String getText(){
    return hintInput.getText().toString();
  }

  public void setLimit(int limit){
    this.limit = limit;
  }

  /**
   * Cursor placement is skipped when TextUtil.isEmptyString reports the text as empty.
   */
  public void setText(String text){
    hintInput.setText(text);
    if(!TextUtil.isEmptyString(text)){
      hintInput.setSelection(text.length());
    }
  }
}
