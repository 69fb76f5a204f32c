/*
 * Lists favourited items with an image, a translucent type label and the product name. setChoice
 * toggles an edit mode in which each row shows a checkbox. Picks are tracked in two places:
 * checkedMap, keyed by position, restores checkbox state on rebind, and selectedList holds the
 * chosen items that getDeleteList returns. Outside edit mode, tapping a row parses the item's
 * param string and opens its detailUrl in a web page.
 */
package com.caltevan.gz.ticket.ui.adapter.item;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltevan.gz.ticket.data.bean.CollectionAllResult;
import com.caltevan.gz.ticket.data.enums.CollectionType;
import com.caltevan.gz.ticket.ui.adapter.ViewHolder;
import com.caltevan.gz.ticket.ui.widget.GlideRoundTransform;
import com.caltevan.gz.ticket.util.IntentUtil;
import com.caltevan.gz.ticket.util.JsonUtil;
import com.caltevan.qxn.ticket.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionItem extends CommonListViewAdapter<CollectionAllResult.Collection> {

    private TextView iconText, detailText;
    private ImageView icon;
    private CheckBox checkBox;
    private LinearLayout layout;

    private List<CollectionAllResult.Collection> dataList;
    //存放已选择数据信息 key position value true
    private Map<Integer, Boolean> checkedMap;
    private List<CollectionAllResult.Collection> selectedList = new ArrayList<>();
    /**
     * Starts false, so rows show no checkbox until setChoice is first called.
     */
    private boolean choiceMode = false;

    public CollectionItem(Context context, List<CollectionAllResult.Collection> data, int itemLayoutID) {
        super(context, data, itemLayoutID);
        checkedMap = new HashMap<>();
        this.context = context;
        this.dataList = data;
    }

    private void bindCheckListener(CheckBox checkBox, final int position) {
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read back from the tag that convert sets before binding this
                // listener.
                int pos = (int) buttonView.getTag();
                if (isChecked) {
                    // A position already present in the map is skipped, so the same check does not
                    // add the item to selectedList twice.
                    if (!checkedMap.containsKey(pos)) {
                        checkedMap.put(position, isChecked);
                        selectedList.add(dataList.get(position));
                    }
                } else {
                    checkedMap.remove(pos);
                    if (selectedList.contains(dataList.get(pos))) {
                        selectedList.remove(dataList.get(position));
                    }
                }
            }
        });
    }

    @Override
    public void convert(ViewHolder holder, final CollectionAllResult.Collection item, final int position) {
        layout = holder.getView(R.id.item_favorite_layout);
        detailText = holder.getView(R.id.item_favorite_detail);
        icon = holder.getView(R.id.item_favorite_icon);
        iconText = holder.getView(R.id.item_favorite_icon_text);
        checkBox = holder.getView(R.id.item_favorite_checkbox);
        detailText.setText(item.getProductName());
        Glide.with(context).load(item.getImgUrl()).centerCrop().error(R.mipmap.favorite_ticket_default)
                .placeholder(R.mipmap.favorite_ticket_default).transform(new GlideRoundTransform(context)).into(icon);
        // An alpha of 100 out of 255 leaves the label background partly transparent over the
        // image.
        iconText.getBackground().setAlpha(100);
        iconText.setText(CollectionType.getDescribe(item.getType()));
        if (choiceMode) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setTag(position);
            // A position counts as checked whenever the map holds any entry for it.
            checkBox.setChecked(checkedMap.get(position) != null);
            bindCheckListener(checkBox, position);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHolder tag = (ViewHolder) v.getTag();
                if (choiceMode) {
                    CheckBox checkBox = (CheckBox) tag.getView(R.id.item_favorite_checkbox);
                    // In edit mode a tap flips the checkbox. That runs its change listener, which
                    // updates the map and the selected list.
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    String paramString = item.getParam();
                    // Square brackets are stripped before parsing, so a JSON array holding one
                    // object is parsed as that object's key and value map.
                    String replacedString = paramString.replace("[", "").replace("]", "");
                    Map<String, String> paramMap = JsonUtil.parseToMapString(replacedString);
                    String url = paramMap.get("detailUrl");
                    IntentUtil.startWeb(context, item.getProductName(), url, 1);
                }
            }
        });
    }

    /**
     * Clearing the map makes checkboxes come back unchecked on the next bind. The method returns
     * selectedList itself, which it does not empty.
     */
    public List<CollectionAllResult.Collection> getDeleteList() {
        checkedMap.clear();
        return selectedList;
    }

    /**
     * 切换编辑模式
     */
    public void setChoice() {
        // Flipping the flag and calling notifyDataSetChanged rebinds every visible row, so all
        // checkboxes appear or vanish together.
        this.choiceMode = !choiceMode;
        this.notifyDataSetChanged();
    }

}
