/*
 * Adds a pull-down header to a ListView to refresh it, and a pull-up footer to load more.
 * ACTION_MOVE events grow the header's visible height or the footer's bottom margin. When the
 * touch ends, onTouchEvent decides whether to call onRefresh or onLoadMore and starts a Scroller
 * animation. computeScroll then drives that animation frame by frame, using scrollMode to choose
 * header or footer. After each callback, the caller must call stopRefresh or stopLoadMore, or the
 * header stays pinned and further loads stay blocked.
 */
package com.caltevan.gz.ticket.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.caltevan.qxn.ticket.R;

public class RefreshListView extends ListView implements AbsListView.OnScrollListener {
    // header/footer states passed to setState
    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_LOADING = 2;
    /**
     * The header and footer snap back over this many milliseconds.
     */
    private static final int SCROLL_DURATION = 300;

    private RefreshListViewHeader headerView;
    private LinearLayout headerLayout;
    private RefreshListViewFooter footerView;
    /**
     * -1 marks that no touch position is recorded yet.
     */
    private float lastY = -1;
    private boolean pullLoadEnabled;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMore;
    private boolean refreshing = false;
    private boolean footerAdded = false;
    private int totalItemCount;
    private Scroller scroller;
    private OnScrollListener scrollListener;
    private IXListViewListener xListViewListener;
    private int headerHeight;
    /**
     * 0 makes the Scroller animate the header height, and 1 makes it animate the footer margin.
     */
    private int scrollMode;
    /**
     * The header height most recently set by dragging or animation, compared with headerHeight
     * when the touch is released.
     */
    private int moveY = 0;

    public RefreshListView(Context context) {
        super(context);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // The list listens to its own scroll events, and the overridden setOnScrollListener keeps
        // caller listeners separate so this one is never replaced.
        super.setOnScrollListener(this);
        headerView = new RefreshListViewHeader(context);
        headerLayout = (LinearLayout) headerView.findViewById(R.id.refresh_header_layout);
        addHeaderView(headerView);
        footerView = new RefreshListViewFooter(context);
        // headerHeight is read once, on the first layout pass, and becomes the pull distance that
        // triggers a refresh.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                headerHeight = headerLayout.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void computeScroll() {
        // A negative moveY forces one more pass even after the scroller has finished, which snaps
        // moveY to the scroller's final value.
        if (scroller.computeScrollOffset() || moveY < 0) {
            if (scrollMode == 0) {
                moveY = scroller.getCurrY();
                headerView.setVisibleHeight(moveY);
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
            notifyXScrolling();
        }
        super.computeScroll();
    }

    private void notifyXScrolling() {
        if (this.scrollListener instanceof OnXScrollListener) {
            ((OnXScrollListener) this.scrollListener).onXScrolling(this);
        }
    }

    public int getMoveY() {
        return moveY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saves the item count for the last-item checks in onTouchEvent, then passes the event on
        // to the caller's listener.
        this.totalItemCount = totalItemCount;
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.lastY == -1.0F) {
            this.lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - this.lastY;
                this.lastY = ev.getRawY();
                // At the top of the list, the drag goes to the header if it is already showing or
                // the finger is moving down. Dividing by 1.8 makes it trail the finger, so a 90 px
                // drag grows it by 50 px.
                if ((getFirstVisiblePosition() == 0) && ((this.headerView.getVisibleHeight() > 0) || (deltaY > 0.0F))) {
                    updateHeaderHeight(deltaY / 1.8F);
                    notifyXScrolling();
                    break;
                } else if ((getLastVisiblePosition() != this.totalItemCount - 1) || ((this.footerView.getBottomMargin() <= 0) && (deltaY >= 0.0F))) {
                    break;
                }
                updateFooterMargin(-deltaY / 1.8F);
                break;
            // Every action other than down and move, such as up or cancel, ends the pull and
            // settles the header and footer.
            default:
                this.lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    // A refresh starts only if the header was pulled past its measured height.
                    // resetHeaderHeight then keeps it at that height while refreshing, or closes
                    // it otherwise.
                    if ((this.pullRefreshEnabled) && (this.moveY > this.headerHeight)) {
                        this.refreshing = true;
                        this.headerView.setState(STATE_REFRESHING);
                        if (this.xListViewListener != null) {
                            this.xListViewListener.onRefresh();
                        }
                    }
                    resetHeaderHeight();
                }
                if (getLastVisiblePosition() == this.totalItemCount - 1) {
                    // A load starts only when the footer margin is over 50 and no load is running
                    // already.
                    if ((this.pullLoadEnabled) && (!this.loadingMore) && (this.footerView.getBottomMargin() > 50)) {
                        startLoadMore();
                    }
                    resetFooterMargin();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void updateHeaderHeight(float delta) {
        this.moveY = ((int) delta + this.headerView.getVisibleHeight());
        this.headerView.setVisibleHeight(this.moveY);
        if ((this.pullRefreshEnabled) && (!this.refreshing)) {
            if (this.headerView.getVisibleHeight() > this.headerHeight) {
                this.headerView.setState(STATE_READY);
            } else {
                this.headerView.setState(STATE_NORMAL);
            }
        }
        // Keeps the list pinned at its first row while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = this.headerView.getVisibleHeight();
        // Nothing to animate when the header is closed and was never measured. While refreshing at
        // or below its full height, the header is left showing.
        if (((height == 0) && (this.headerHeight == 0)) || ((this.refreshing) && (height <= this.headerHeight))) {
            return;
        }
        int finalHeight = 0;
        // For example, with height 180, headerHeight 120 and a refresh running, the header scrolls
        // back by -60 to 120 px. With no refresh running, it scrolls all the way to 0.
        if ((this.refreshing) && (height > this.headerHeight)) {
            finalHeight = this.headerHeight;
        }
        this.scrollMode = 0;
        this.scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        invalidate();
    }

    /**
     * Any margin above 50 puts the footer in the ready state. The new margin is applied even when
     * load-more is off, and resetFooterMargin closes it again.
     */
    private void updateFooterMargin(float delta) {
        int height = this.footerView.getBottomMargin() + (int) delta;
        if ((this.pullLoadEnabled) && (!this.loadingMore)) {
            if (height > 50) {
                this.footerView.setState(STATE_READY);
            } else {
                this.footerView.setState(STATE_NORMAL);
            }
        }
        this.footerView.setBottomMargin(height);
    }

    private void resetFooterMargin() {
        int bottomMargin = this.footerView.getBottomMargin();
        if (bottomMargin > 0) {
            this.scrollMode = 1;
            // Animates the margin from its current value down to 0.
            this.scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void startLoadMore() {
        // Also called from the footer's click listener, so a load can start without pulling.
        this.loadingMore = true;
        this.footerView.setState(STATE_LOADING);
        if (this.xListViewListener != null) {
            this.xListViewListener.onLoadMore();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added only the first time an adapter is set, so replacing the adapter does
        // not add it twice.
        if (!this.footerAdded) {
            this.footerAdded = true;
            addFooterView(this.footerView);
        }
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.scrollListener = l;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnabled = enable;
        // Turning load-more off hides the footer and removes its click handler. Turning it on
        // clears any stuck loading flag and sets the footer back to normal.
        if (!this.pullLoadEnabled) {
            this.footerView.hide();
            this.footerView.setOnClickListener(null);
        } else {
            this.loadingMore = false;
            this.footerView.show();
            this.footerView.setState(STATE_NORMAL);
            this.footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnabled = enable;
        if (!this.pullRefreshEnabled) {
            // Only the header content is hidden. The header can still be pulled, but it never
            // triggers onRefresh while refresh is off.
            this.headerLayout.setVisibility(View.INVISIBLE);
        } else {
            this.headerLayout.setVisibility(View.VISIBLE);
        }
    }


    public void setXListViewListener(IXListViewListener l) {
        this.xListViewListener = l;
    }

    /**
     * Only clears the loading state, because the footer margin was already animated back when the
     * touch ended.
     */
    public void stopLoadMore() {
        if (this.loadingMore) {
            this.loadingMore = false;
            this.footerView.setState(STATE_NORMAL);
        }
    }

    /**
     * Clearing refreshing first makes resetHeaderHeight animate the header fully closed.
     */
    public void stopRefresh() {
        if (this.refreshing) {
            this.refreshing = false;
            resetHeaderHeight();
        }
    }



    /**
     * Receives the refresh and load-more events started by pulling or by tapping the footer.
     */
    public static interface IXListViewListener {
        public void onRefresh();

        public void onLoadMore();
    }

    /**
     * A scroll listener that also gets onXScrolling on every header drag step and every animation
     * frame.
     */
    public static interface OnXScrollListener extends OnScrollListener {
        public void onXScrolling(View view);
    }
}
