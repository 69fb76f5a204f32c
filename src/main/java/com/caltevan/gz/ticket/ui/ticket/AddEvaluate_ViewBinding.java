/*
 * Connects AddEvaluate's annotated view fields to the views in a layout. The constructor looks up
 * each id under a root view and assigns it, checking its type, to the activity's package-visible
 * field. unbind clears every field and the stored activity. The one-argument constructor uses the
 * window's decor view as the root, so the content view must already be set.
 */
package com.caltevan.gz.ticket.ui.ticket;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltevan.gz.ticket.ui.widget.EvaluateEdit;
import com.caltevan.gz.ticket.ui.widget.Title;
import com.caltevan.qxn.ticket.R;

public class AddEvaluate_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private AddEvaluate activity;

  @UiThread
  public AddEvaluate_ViewBinding(AddEvaluate activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public AddEvaluate_ViewBinding(AddEvaluate activity, View source) {
    this.activity = activity;

    // Each lookup fails with an exception if the id is absent under source or the view is not of
    // the requested class; the quoted text names the field in that error.
    activity.title = Utils.findRequiredViewAsType(source, R.id.evaluate_title, "field 'title'", Title.class);
    activity.startCity = Utils.findRequiredViewAsType(source, R.id.evaluate_start_city, "field 'startCity'", TextView.class);
    activity.startStation = Utils.findRequiredViewAsType(source, R.id.evaluate_start_station, "field 'startStation'", TextView.class);
    activity.endCity = Utils.findRequiredViewAsType(source, R.id.evaluate_end_city, "field 'endCity'", TextView.class);
    activity.endStation = Utils.findRequiredViewAsType(source, R.id.evaluate_end_station, "field 'endStation'", TextView.class);
    activity.date = Utils.findRequiredViewAsType(source, R.id.evaluate_date, "field 'date'", TextView.class);
    activity.shuttleStartLayout = Utils.findRequiredViewAsType(source, R.id.evaluate_start, "field 'shuttleStartLayout'", LinearLayout.class);
    activity.shuttleStartInfo = Utils.findRequiredViewAsType(source, R.id.evaluate_start_info, "field 'shuttleStartInfo'", TextView.class);
    activity.shuttleEndLayout = Utils.findRequiredViewAsType(source, R.id.evaluate_end, "field 'shuttleEndLayout'", LinearLayout.class);
    activity.shuttleEndInfo = Utils.findRequiredViewAsType(source, R.id.evaluate_end_info, "field 'shuttleEndInfo'", TextView.class);
    activity.evaluateAll = Utils.findRequiredViewAsType(source, R.id.evaluate_all, "field 'evaluateAll'", EvaluateEdit.class);
    activity.evaluateGive = Utils.findRequiredViewAsType(source, R.id.evaluate_give, "field 'evaluateGive'", EvaluateEdit.class);
    activity.evaluatePick = Utils.findRequiredViewAsType(source, R.id.evaluate_pick, "field 'evaluatePick'", EvaluateEdit.class);
    activity.submitButton = Utils.findRequiredViewAsType(source, R.id.evaluate_submit, "field 'submitButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddEvaluate activity = this.activity;
    // A second unbind call throws, because the stored activity was cleared by the first.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so the activity is not held once unbinding starts.
    this.activity = null;

    activity.title = null;
    activity.startCity = null;
    activity.startStation = null;
    activity.endCity = null;
    activity.endStation = null;
    activity.date = null;
    activity.shuttleStartLayout = null;
    activity.shuttleStartInfo = null;
    activity.shuttleEndLayout = null;
    activity.shuttleEndInfo = null;
    activity.evaluateAll = null;
    activity.evaluateGive = null;
    activity.evaluatePick = null;
    activity.submitButton = null;
  }
}
