/*
 * Lists the available navigation apps as tappable rows and, on a tap, launches the chosen app with
 * a driving route from the current position to a map marker. The constructor builds one row per
 * MapChoice and tags it with that choice's package name. The click reads the tag back and passes
 * it to startNavigation. startNavigation reads currentLatLng and marker to build the route URI, so
 * both setters must be called before any row is tapped. It then restricts the intent to that
 * package, starts it and dismisses.
 */
package com.caltevan.gz.ticket.ui.widget.popup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.caltevan.gz.ticket.data.bean.MapChoice;
import com.caltevan.gz.ticket.util.Dip;
import com.caltevan.qxn.ticket.R;

import java.util.List;

public class MapPopup extends PopupPaul {

    private LatLng currentLatLng;
    private Marker marker;

    private Context context;
    private List<MapChoice> choices;

    public MapPopup(Context context, List<MapChoice> choices, View popupPanel, int width, int height) {
        super(popupPanel, width, height, 0, true);
        this.context = context;
        this.choices = choices;
        buildMapChoiceRows();
    }

    /**
     * 初始化地图应用选项及点击事件
     */
    private void buildMapChoiceRows() {
        // Sizes are written in dp and converted to pixels: a 50 dp square logo, a 15 dp gap before
        // the name, and 5 dp padding around each row.
        int imageWidth = Dip.dip2px(context, 50);
        int padding = Dip.dip2px(context, 15);
        int itemPadding = Dip.dip2px(context, 5);

        LinearLayout choiceLayout = (LinearLayout) popupPanel.findViewById(R.id.layout_choice_map);

        // Both params objects are created once and reused for every row, and layoutParams serves
        // both the row and its text view.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, imageWidth);
        for (MapChoice mapChoice : choices) {
            LinearLayout itemLayout = new LinearLayout(context);
            itemLayout.setLayoutParams(layoutParams);
            itemLayout.setOrientation(LinearLayout.HORIZONTAL);
            itemLayout.setGravity(Gravity.CENTER);
            itemLayout.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(imageParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            imageView.setImageResource(mapChoice.getLogo());
            itemLayout.addView(imageView);

            TextView textView = new TextView(context);
            textView.setLayoutParams(layoutParams);
            textView.setPadding(padding, 0, 0, 0);
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(context.getResources().getColor(R.color.BLACK));
            textView.setText(mapChoice.getName());
            itemLayout.addView(textView);

            // Storing the package name as the tag lets every row share the same listener logic;
            // the click casts it back to String.
            itemLayout.setTag(mapChoice.getPackageName());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String packageName = (String) v.getTag();
                    startNavigation(packageName);
                }
            });
            choiceLayout.addView(itemLayout);
        }
    }

    private void startNavigation(String packageName) {
        LatLng markLatLng = getMarker().getPosition();
        // One of three URI forms is chosen by package name. The first two branches match exactly,
        // and any other package falls through to the androidamap route scheme.
        if ("com.tencent.map".equals(packageName)) {
            // The route runs from currentLatLng to the marker's position, and the marker's title
            // is used as the destination name.
            String url = "qqmap://map/routeplan?type=drive&from=我的位置&fromcoord=" + currentLatLng.latitude + "," + currentLatLng.longitude + "&to=" + marker.getTitle() + "&tocoord=" + markLatLng.latitude + "," + markLatLng.longitude + "&policy=1\"";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Setting the package sends the view intent only to the chosen app; if no activity in
            // it can handle the URI, startActivity throws ActivityNotFoundException.
            intent.setPackage(packageName);
            context.startActivity(intent);
        } else {
            Uri url;
            if ("com.baidu.BaiduMap".equals(packageName)) {
                url = Uri.parse("baidumap://map/direction?origin=" + currentLatLng.latitude + "," + currentLatLng.longitude + "&destination=" + markLatLng.latitude + "," + markLatLng.longitude + "&&mode=driving");
            } else {
                url = Uri.parse("androidamap://route?sourceApplication=我的位置&slat=" + currentLatLng.latitude + "&slon=" + currentLatLng.longitude + "&sname=我的位置&" + "dlat=" + markLatLng.latitude + "&dlon=" + markLatLng.longitude +
                        "&dname=" + marker.getTitle() + "&dev=0&m=0&t=1");
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            intent.setPackage(packageName);
            context.startActivity(intent);
        }

        dismiss();
    }

    public Marker getMarker() {
        return this.marker;
    }

    public void setCurrentLatLng(LatLng latLng) {
        this.currentLatLng = latLng;
    }

    /**
     * Replacing the list here does not rebuild the rows the constructor already added.
     */
    public void setList(List<MapChoice> choices) {
        this.choices = choices;
    }

    public void setMarker(Marker marker) {
        this.marker = marker;
    }

}
