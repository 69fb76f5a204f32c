/*
 * Extends EditText with a right-hand clear icon and an optional length cap that reports whether
 * the input is complete. The view is its own focus listener and text watcher, and the shared flag
 * focused links the two callbacks. Focus and text changes decide whether the icon is drawn, and
 * releasing a touch over the icon empties the field. afterTextChanged trims input past the cap and
 * notifies OnTextInputCompleteListener.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

public class ClearEditText extends EditText implements TextWatcher,View.OnFocusChangeListener {

    private Drawable clearDrawable;
    /**
     * Maximum length in characters; 0 or less means no cap.
     */
    private int limit;
    /**
     * Mirrors the current focus, so onTextChanged shows the icon only while the field is focused.
     */
    private boolean focused ;
    private OnTextInputCompleteListener completeListener ;
    public ClearEditText(Context context) {
        this(context,null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle keeps the platform EditText look when no style is given.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs) ;
    }

    /**
     * 初始化数据
     * @param context
     * @param attrs
     */
    private void initViews(Context context,AttributeSet attrs){
        // A right drawable declared in XML becomes the clear icon; the mipmap is only the
        // fallback.
        clearDrawable = getCompoundDrawables()[2];
        if(clearDrawable==null){
            clearDrawable =  getResources().getDrawable(R.mipmap.buy_faild);
        }
        if(attrs!=null){
            TypedArray a =context.obtainStyledAttributes(attrs, R.styleable.ClearEditText, 0, 0);
            limit= a.getInt(0,0) ;
            a.recycle();
        }
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing without them.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setCompoundDrawablePadding(Dip.dip2px(getContext(),5));
        setClearIconVisible(false);
        // A View holds only one focus listener, so setting another from outside replaces this one
        // and the icon stops following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this) ;
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     * @param visible
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(getCompoundDrawables()[0],getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
    public void setLimit(int limit){
        this.limit= limit ;
    }
    public void setShakeAnimation(){
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused=hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**输入监听
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before,int count) {
        if(focused ) {
            setClearIconVisible(s.length() > 0);
        }
    }
    /**
     * 根据限制长度输入判断是否完成
     */
    @Override
    public void afterTextChanged(Editable s) {
        if(limit>0) {
            int len = s.length();
            if(len>limit){
                // Past the cap, the characters just typed before the cursor are removed. For
                // example, limit 11, length 12 and cursor 6 give offset 6, and delete(5,6) drops
                // the new character. With the cursor at 0 the tail past the limit is cut: length
                // 14 gives delete(11,14).
                int start = getSelectionEnd() ;
                int offset = 0 ;
                if(start==0){
                    start = len ;
                }else{
                    if(len>start){
                        offset =len-start;
                    }
                }
                // The delete runs this watcher again, which reports the trimmed length before this
                // call carries on.
                s.delete(limit-offset, start);
                len = s.length();
            }
            if(len==limit){
                if(completeListener!=null){
                    completeListener.onTextInputComplete(true) ;
                }
            }else{
                if(completeListener!=null){
                    completeListener.onTextInputComplete(false) ;
                }
            }
        }else{
            if(completeListener!=null){
                completeListener.onTextInputComplete(true) ;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 点击清除图标时清空输入内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area runs from the left edge of the right drawable, including its
                // padding, to the inner right padding, which is the icon column.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // The event still goes to super afterwards, so normal cursor and focus
                    // handling keep working.
                    this.setText("");
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 抖动动画设置
     * @param counts 1秒钟抖动次数
     * @return
     */
    public static Animation shakeAnimation(int counts){
        // Moves the view 10 px to the right and back; CycleInterpolator repeats that counts times
        // within the 1000 ms duration.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 输入是否完整监听
     * @param listener
     */
    public void setonTextInputCompleteListener(OnTextInputCompleteListener listener){
        completeListener = listener ;
    }
    public interface OnTextInputCompleteListener{
        /**
         * 是否完整
         * @param isComplete 是否完整
         */
        void onTextInputComplete(boolean isComplete);

    }
}
