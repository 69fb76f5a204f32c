/*
 * Builds one evaluation entry: a name, a row of five star images, a list of selectable tags, and a
 * text box capped at 180 characters with a remaining-count label. Star and tag taps are only
 * forwarded to the single OnEvaluateClickListener. The star images change only through setStars,
 * which stores a zero-based rating; getStar returns it plus one. Setup runs in initViews for the
 * two- and three-argument constructors, and the setters then adjust visibility, tags, name and
 * stars.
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

public class EvaluateEdit extends LinearLayout {

    private TextView nameView ;
    private LinearLayout starLayout, contentLayout ;
    private TagListView markList ;
    private EditText inputEdit ;
    private TextView limitText,markTitle,contentText;
    /**
     * Holds the five star images in display order; initStars fills it once and setStars reuses it.
     */
    private List<ImageView> starViews = new ArrayList<ImageView>() ;
    private OnEvaluateClickListener clickListener ;
    /**
     * Zero-based index of the last lit star; -1 lights none.
     */
    private int stars ;

    public EvaluateEdit(Context context) {
        super(context);
    }

    public EvaluateEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context,attrs) ;
    }

    public EvaluateEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context,attrs);
    }
    /**
     * Every star shares one 30 dp square LayoutParams with a 10 dp left margin.
     */
    private void initStars() {
        starLayout.removeAllViews();
        int width = Dip.dip2px(getContext(), 30);
        int margins = Dip.dip2px(getContext(), 10);
        LayoutParams params = new LayoutParams(width, width);
        params.setMargins(margins, 0, 0, 0);
        for (int i = 0; i < 5; i++) {
            ImageView image = new ImageView(getContext());
            image.setLayoutParams(params);
            // The tag, 0 to 4, is the index passed to onStarClick.
            image.setTag(i);
            image.setImageResource(R.mipmap.star_uncheck);
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!=null){
                        clickListener.onStarClick((Integer)v.getTag());
                    }
                }
            });
            this.starViews.add(image);
            starLayout.addView(image);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.widget_evaluate_edit, this, true);
        nameView = (TextView) findViewById(R.id.evaluate_edit_name);
        starLayout = (LinearLayout) findViewById(R.id.evaluate_edit_star);
        contentLayout= (LinearLayout) findViewById(R.id.evaluate_edit_content) ;
        markList = (TagListView) findViewById(R.id.evaluate_edit_mark);
        inputEdit = (EditText) findViewById(R.id.input_evaluate_edit_content);
        limitText = (TextView) findViewById(R.id.evaluate_edit_limit);
        markTitle = (TextView) findViewById(R.id.evaluate_edit_choice_title) ;
        contentText = (TextView) findViewById(R.id.evaluate_edit_content_text) ;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EvaluateEdit, 0, 0);
        String name = a.getString(1);
        // Indices follow R.styleable.EvaluateEdit: 0 tag background, 1 name, 2 tag text colour; -1
        // marks a missing resource and is passed to the tag list as it is.
        int textColor = a.getResourceId(2, -1);
        int backgroundRes = a.getResourceId(0,-1);
        this.nameView.setText(name);

        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // Within the cap, the label shows how many characters are left; for example, 150
                // characters leave 30.
                if (len <= 180) {
                    limitText.setText("还可输入:" + (180 - len) + "个字符");
                } else {
                    // Over the cap, the newest characters before the cursor are removed. For
                    // example, length 181 with cursor 10 gives charsAfterCursor 171, and
                    // delete(9,10) removes the last character typed. The delete runs this watcher
                    // again at 180, which sets the label to 0.
                    int cursor = inputEdit.getSelectionEnd();
                    int charsAfterCursor = 0;
                    if (cursor == 0) {
                        cursor = len;
                    } else {
                        if (len > cursor) {
                            charsAfterCursor = len - cursor;
                        }
                    }
                    s.delete(180 - charsAfterCursor, cursor);
                }
            }
        });
        // Plain tag clicks and check-state changes both reach the same onMarkClick callback.
        markList.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Mark mark, int position) {
                if(clickListener!=null){
                    clickListener.onMarkClick(tagView,mark,position) ;
                }
            }
        });
        markList.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
            @Override
            public void onTagCheckedChanged(TagView tagView, Mark mark, int position) {
                if(clickListener!=null){
                    clickListener.onMarkClick(tagView,mark,position) ;
                }
            }
        });
        markList.setTagViewBackgroundRes(backgroundRes);
        markList.setTagViewTextColorRes(textColor);

        // Star click handlers read clickListener only when tapped, so setListener can be called
        // after construction.
        initStars();
        a.recycle();
    }

    public void setContentText(String text){
        contentText.setText(text);
    }
    public void setContentTextVisiable(int visiable){
        contentText.setVisibility(visiable);
    }
    public void setEditVisiable(int visiable){
        contentLayout.setVisibility(visiable);
    }
    public void setTagBackgroundResource(int resourceId){
        markList.setTagViewBackgroundRes(resourceId);
    }
    public void setTagTextColor(int color){
        markList.setTagViewTextColorRes(color);
    }
    /**
     * A null or empty list hides both the title and the list. A non-empty list shows the list but
     * leaves the title's visibility as it is, which setMarkTitleVisiable controls.
     */
    public void setMarks(List<Mark> marks,boolean isChecked){
        markList.setTags(marks,isChecked);
        if(marks!=null&&marks.size()>0){
            markList.setVisibility(VISIBLE);
        }else{
            markTitle.setVisibility(GONE);
            markList.setVisibility(GONE);
        }
    }
    public void setMarks(List<Mark> marks){
        setMarks(marks,false);
    }
    public void setMarkTitleVisiable(int visiable){
        markTitle.setVisibility(visiable);
    }
    /**
     * The counter label follows the input box's visibility.
     */
    public void setInputVisiable(int visiable){
        this.inputEdit.setVisibility(visiable);
        this.limitText.setVisibility(visiable);
    }
    public EditText getInputContent(){
        return inputEdit;
    }
    public String getInputText(){
        return inputEdit.getText().toString();
    }
    public String getName(){
        return nameView.getText().toString();
    }
    public void setName(String name){
        nameView.setText(name);
    }
    public String getContent(){
        return inputEdit.getText().toString();
    }
    /**
     * Stars 0 through the given index are lit: setStars(2) lights three, and getStar then returns
     * 3. The views are removed and added back in list order.
     */
    public void setStars(int stars){
        this.stars= stars ;
        // starLayout is null only after the one-argument constructor, in which case only the value
        // is stored.
        if(starLayout!=null) {
            starLayout.removeAllViews();
            int index=0 ;
            for (ImageView view : starViews) {
                if(index<=stars) {
                    view.setImageResource(R.mipmap.star_checked);
                }else{
                    view.setImageResource(R.mipmap.star_uncheck);
                }
                starLayout.addView(view);
                index++ ;
            }
        }
    }
    // 1-5
    public int getStar(){
        // Converts the stored zero-based index to a star count.
        return this.stars+1;
    }
    public interface OnEvaluateClickListener{
        void onStarClick(int index) ;
        void onMarkClick(TagView tagView, Mark mark,int position);
    }
    public void setListener(OnEvaluateClickListener listener){
        clickListener= listener ;
    }
}
