/*
 * Shows a titled single-line input, inflated from widget_input_text and set up from the EditText
 * styled attributes. A TextWatcher keeps the text within limit by cutting off the characters that
 * pushed it over. Callers can swap the hint, the text, the limit and whether the field is editable
 * after inflation.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.SoftInput;
import com.caltevan.gz.ticket.util.TextUtil;
import com.caltevan.qxn.ticket.R;

public class InputText extends LinearLayout {

    private ClearEditText hintInput;
    private TextView titleView;
    private int limit = 0;

    public InputText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public InputText(Context context) {
        super(context);
    }

    private void initViews(final Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_input_text, this, true);
        titleView = (TextView) findViewById(R.id.input_title);
        hintInput = (ClearEditText) findViewById(R.id.input_hint);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditText, 0, 0);

        String title = typedArray.getString(2);
        String hint = typedArray.getString(0);
        // A limit of 0, the default, turns off all trimming and keyboard hiding in
        // afterTextChanged.
        limit = typedArray.getInt(1, 0);
        // The default here is 1, not 0, so this field always gets an explicit input type unless
        // the attribute is set to 0 or less.
        int type = typedArray.getInt(3, 1);
        if (type > 0) {
            hintInput.setInputType(type);
        }
        titleView.setText(title);
        hintInput.setHint(hint);
        hintInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (limit > 0) {
                    int len = s.length();
                    // The keyboard closes by itself only when the limit is exactly 11 and the text
                    // has just reached it.
                    if (len == limit && limit == 11) {
                        SoftInput.hideSoftInput(context, hintInput);
                    }
                    // Deletes the characters just before the cursor, which are the ones just
                    // typed. For example, with limit 5, "abcde" and the cursor at 1, pasting "XY"
                    // gives "aXYbcde" with the cursor at 3 and length 7. Then from = 4 and len =
                    // 3, so delete(1, 3) removes "XY". With the cursor at the end or at 0, the
                    // tail past limit is cut instead.
                    if (len > limit) {
                        int cursor = hintInput.getSelectionEnd();
                        int from = 0;
                        if (cursor != 0) {
                            if (len > cursor) {
                                from = len - cursor;
                                len = cursor;
                            } else {
                                len = cursor;
                            }
                        }
                        // The delete fires afterTextChanged again, but the length then equals
                        // limit, so no second trim happens.
                        s.delete(limit - from, len);
                    }
                }
            }
        });
        typedArray.recycle();
    }

    public String getText() {
        return hintInput.getText().toString();
    }

    /**
     * The keyboard is hidden whenever the input method manager is active, whether editing is being
     * turned on or off.
     */
    public void setEditAble(boolean editAble, Activity context) {
        hintInput.setFocusable(editAble);
        hintInput.setFocusableInTouchMode(editAble);
        hintInput.setClickable(editAble);
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(hintInput.getWindowToken(), 0);
        }
    }

    public void setHintText(int hint) {
        hintInput.setHint(hint);
    }

    /**
     * The new limit is checked only on the next text change, so existing text longer than it is
     * kept.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setText(String text) {
        hintInput.setText(text);
    }

    /**
     * Places the cursor after the new text, and skips this for null or empty text, where there is
     * nothing to select.
     */
    public void setTextLen(String text) {
        hintInput.setText(text);
        if (!TextUtil.isEmptyString(text)) {
            hintInput.setSelection(text.length());
        }
    }

}
