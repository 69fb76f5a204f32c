/*
 * Wires MapStation's title and mapView fields to the views with ids map_station_title and
 * map_station, looked up by default under the activity's decor view. unbind clears both fields and
 * the stored target, so a second call throws.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class MapStation_ViewBinding implements Unbinder {
  private MapStation target;

  @UiThread
  public MapStation_ViewBinding(MapStation target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapStation_ViewBinding(MapStation target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.map_station_title, "field 'title'", Title.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_station, "field 'mapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapStation target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.mapView = null;
  }
}
