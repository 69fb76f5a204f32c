/*
 * Builds a drop-down menu in a PopupWindow it holds, unlike the PopupPaul popups. The menu is
 * filled from two parallel lists matched by position: titles from addItem or addItems, and icon
 * resource ids from addIcon. Rows with no icon at their index hide the icon view. showAsDropDown
 * anchors the menu under a view using offsets from dimension resources, then turns on focus and
 * outside touches and calls update so the open window picks these up. Item clicks go to the
 * listener set through setOnItemClickListener.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caltevan.qxn.ticket.R;

import java.util.ArrayList;

/**
 * 备注：标题菜单
 */
public class TitleMenuPopup {

    private ListView listView;

    private Context context;

    private PopupWindow popupWindow;

    private ArrayList<String> items ;
    private ArrayList<Integer> icons;

    public TitleMenuPopup(Context context) {
        this.context = context;
        items = new ArrayList<String>(5);
        icons = new ArrayList<Integer>(5);

        View root = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);

        listView = (ListView) root.findViewById(R.id.listView);
        // The adapter reads items and icons on each call but is never told of changes, so add
        // entries before the menu is shown.
        listView.setAdapter(new MenuAdapter());
        listView.setFocusableInTouchMode(true);
        listView.requestFocus();
        listView.setFocusable(true);

        int width = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_width);

        // The height follows the number of rows.
        popupWindow = new PopupWindow(root,width,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Giving the window a background lets outside touches close it once outsideTouchable is
        // set in showAsDropDown.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void addIcon(int[] arrays){
        int length = arrays.length;
        for (int i = 0; i < length; i++) {
            icons.add(arrays[i]);
        }
    }

    public void addItem(String title){
        items.add(title);
    }

    public void addItems(String[] items){
        int length = items.length;
        for (int i = 0; i < length; i++) {
            addItem(items[i]);
        }
    }

    public void dismiss(){
        popupWindow.dismiss();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
        listView.setOnItemClickListener(listener);
    }

    public void showAsDropDown(View anchor){
        // The x offset is negated, so a popup_menu_x_off of 20 px moves the menu 20 px left of the
        // anchor's left edge.
        int xoff = -context.getResources().getDimensionPixelSize(R.dimen.popup_menu_x_off);
        int yoff = context.getResources().getDimensionPixelSize(R.dimen.popup_menu_y_off);

        popupWindow.showAsDropDown(anchor, xoff, yoff);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        listView.setFocusableInTouchMode(true);
        listView.requestFocus();
        listView.setFocusable(true);

        // update applies focus and outside-touch settings that changed after the window was
        // already showing.
        popupWindow.update();
    }

    private final class MenuAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemHolder holder;
            if (convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.popup_menu_item, null);
                holder = new MenuItemHolder();

                convertView.setTag(holder);

                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.iconView = (ImageView) convertView.findViewById(R.id.pop_item_icon);
            } else {
                holder = (MenuItemHolder) convertView.getTag();
            }

            holder.textView.setText(items.get(position));
            // Icons are matched by index: with 3 items and 2 icons, row 2 hides its icon view.
            if (icons.size() > position){
                holder.iconView.setImageResource(icons.get(position));
            } else {
                holder.iconView.setVisibility(View.GONE);
            }
            // A focusable child in a row would take the touch from the list, so the text view is
            // made unfocusable to keep OnItemClickListener firing.
            holder.textView.setFocusable(false);
            return convertView;
        }

        private final class MenuItemHolder {
            TextView textView;
            ImageView iconView;
        }
    }
}
