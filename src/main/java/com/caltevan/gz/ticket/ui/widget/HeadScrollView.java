/*
 * Lets the user pull a header view down while the ScrollView is at its top. During a drag the
 * header's height follows the finger at 1/2.5 of the distance. On release it springs back to its
 * original height over 500 ms through a Scroller, whose frames computeScroll applies. State is
 * shared across events: ACTION_DOWN records the header geometry and start point that later MOVE
 * and UP events use, and a release with the header bottom beyond 250 pixels first calls the
 * refresh listener.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.caltevan.gz.ticket.util.Dip;

/**
 * ScrollView that stretches a header view when pulled down and reports a refresh on release.
 */
public class HeadScrollView extends ScrollView {

  private Scroller scroller;
  TextView headerView;
  private ScrollToRefreshListener refreshListener;

  TouchTool touchTool;

  boolean released;

  float downY;
  float currentY;

  float downX;
  float currentX;

  /**
   * Header height at ACTION_DOWN, which is the height the release animation returns to.
   */
  int headerHeight;

  int headerLeft;
  int headerBottom;
  /**
   * 30dp converted to pixels, used as a negative top padding during the return animation.
   */
  int headerPadding;

  int viewWidth;
  int viewHeight;

  public HeadScrollView(Context context) {
    super(context);

    scroller = new Scroller(context);
    headerPadding = Dip.dip2px(context,30);
  }

  public HeadScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);

    scroller = new Scroller(context);
    headerPadding = Dip.dip2px(context,30);
  }

  @Override public void computeScroll() {
    super.computeScroll();

    // Each animation frame sets the header height to the scroller position and its top padding to
    // minus headerPadding.
    if(scroller.computeScrollOffset()){

      int x = scroller.getCurrX();
      int y = scroller.getCurrY();
      headerView.layout(headerView.getWidth()+x, 0, x+headerView.getWidth(), y);
      invalidate();

      ViewGroup.LayoutParams params = headerView.getLayoutParams();

      params.height = y;
      headerView.setPadding(0,-headerPadding,0,0);
      headerView.setLayoutParams(params);
    }
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {

    int action = ev.getAction();

    // While the return animation runs, touches go straight to the ScrollView and the header is
    // left alone.
    if(!scroller.isFinished()){
      return super.dispatchTouchEvent(ev);
    }

    currentX = ev.getX();
    currentY = ev.getY();

    // headerView must be set through setHeaderView before the first touch, because every path below
    // dereferences it.
    headerView.getTop();

    switch (action){
      case MotionEvent.ACTION_DOWN:
        headerLeft = headerView.getLeft();
        headerBottom = headerView.getBottom();
        viewWidth = getWidth();
        viewHeight = getHeight();

        headerHeight = headerView.getHeight();
        downX = currentX;
        downY = currentY;

        // Anchors the drag mapping at the header's bottom edge at touch-down.
        touchTool = new TouchTool(headerView.getLeft(),headerView.getBottom(),headerView.getLeft(),headerView.getBottom() + 200);
        break;
      case MotionEvent.ACTION_UP:
        released = true;

        if(refreshListener != null && headerView.getBottom() > 250){
          refreshListener.onRefresh();
        }

        // Animates from the current bottom to headerHeight; for example, a bottom of 400 and a
        // headerHeight of 300 give dy -100 over 500 ms.
        scroller.startScroll(headerView.getLeft(),headerView.getBottom(),0 - headerView.getLeft(),headerHeight - headerView.getBottom(),500);
        invalidate();
        break;
      case MotionEvent.ACTION_MOVE:

        int scrollY = getScrollY();
        // Stretches only while the header is visible, its top is at or above the top edge and the
        // list is scrolled to the top.
        if(headerView.isShown()&& headerView.getTop() <= 0 && scrollY == 0){
          if(touchTool != null) {
            int offy = touchTool.getScrollY(currentY - downY);

            // Accepts heights only from the bottom at touch-down up to 200 px beyond the current
            // bottom, so dragging upward past the start point changes nothing. For example, a
            // bottom of 300 and a 100 px drag give offy 340.
            if(offy >= headerBottom && offy <= headerView.getBottom() + 200){
              ViewGroup.LayoutParams layouoParams = headerView.getLayoutParams();
              layouoParams.height = offy;
              headerView.setLayoutParams(layouoParams);
            }

          }
          released = false;
        }
        break;
    }


    return super.dispatchTouchEvent(ev);
  }

  public void setHeaderView(TextView headerView) {
    this.headerView = headerView;
  }

  public void setOnRefreshListener(
      ScrollToRefreshListener refreshListener) {
    this.refreshListener = refreshListener;
  }

  public interface ScrollToRefreshListener{
    void onRefresh();
  }


  /**
   * Maps a finger offset to a position by adding 0.4 of the offset, that is f / 2.5, to the stored
   * origin.
   */
  public class TouchTool {

    private int orginX;
    private int orginY;

    public TouchTool(int orginX,int orginY,int endX,int endY) {

      this.orginX = orginX;
      this.orginY = orginY;
    }

    public int getScrollX(float f) {
      return (int) (orginX + f / 2.5f);
    }

    public int getScrollY(float f) {
      return (int) (orginY + f / 2.5f);
    }
  }
}
