/*
 * ListView that asks an OnLoadListener for more rows when scrolling comes to rest with its footer
 * in view. Each scroll-state change goes to checkLoadMore, which sets isLoading before calling
 * triggerLoad. handleDataChanged clears the flag when the adapter reports new data, so only one
 * request is outstanding at a time. A pull-to-refresh header with arrow animations is also
 * inflated and measured, and its top padding is set to hide it.
 */
package com.ralrimex.headlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrimex.headlines.R;

public class AutoListView extends ListView implements AbsListView.OnScrollListener{

    private boolean autoLoadEnabled = true;
    private int loadCount = 10;

    private View footerView;
    private TextView loadFullView;
    private TextView noDataView;
    private TextView moreView;
    private ProgressBar loadingProgress;

    /**
     * While true, reaching the footer never triggers a load.
     */
    private boolean noMoreData;
    private boolean isLoading;

    private OnLoadListener loadListener;

    /**
     * 当前滑动状态
     */
    private int scrollState;

    // 整个头部的view
    private View headerView;
    private TextView tipView;
    private TextView lastUpdateView;
    private ImageView arrowView;
    private ProgressBar refreshProgress;

    // 旋转动画
    private RotateAnimation flipUpAnimation;
    private RotateAnimation flipDownAnimation;

    //头部view项的高度
    private int headerHeight;

    // Listview头部的原始Padding
    private int headerPaddingTop;

    private int firstVisibleItem;

    private LayoutInflater inflater;

	public AutoListView(Context context) {
		super(context);
		initViews(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

    private void initViews(Context context) {

        // Rotates the arrow about its center to -180 degrees over 100 ms. fillAfter keeps the
        // final angle, so the arrow stays flipped until flipDownAnimation turns it back.
        flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(100);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(100);
        flipDownAnimation.setFillAfter(true);

        inflater = LayoutInflater.from(context);

        footerView = inflater.inflate(R.layout.listview_footer, null);
        loadFullView = (TextView) footerView.findViewById(R.id.loadFull);
        noDataView = (TextView) footerView.findViewById(R.id.noData);
        moreView = (TextView) footerView.findViewById(R.id.more);
        loadingProgress = (ProgressBar) footerView.findViewById(R.id.loading);

        headerView = inflater.inflate(R.layout.pull_to_refresh_header, null);
        arrowView = (ImageView) headerView.findViewById(R.id.arrow);
        tipView = (TextView) headerView.findViewById(R.id.tip);
        lastUpdateView = (TextView) headerView.findViewById(R.id.lastUpdate);
        refreshProgress = (ProgressBar) headerView.findViewById(R.id.refreshing);

        headerPaddingTop = headerView.getPaddingTop();
        // The header has no parent yet, so measureView supplies its own measure specs to get a
        // usable height.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();

        // A header measuring 60 px gets top padding -60, shifting its content up by its whole
        // height.
        setHeaderPadding(-headerHeight);

        // With isSelectable false, the footer cannot be clicked or selected as a row. Adding it in
        // the constructor keeps it ahead of any setAdapter call.
        addFooterView(footerView, null, false);
        // The list is its own scroll listener; a caller's setOnScrollListener would replace it and
        // stop automatic loading.
        setOnScrollListener(this);
    }

    /**
     * Calling this directly does not set isLoading, so it bypasses the single-request guard.
     */
    public void triggerLoad(){
        if(loadListener != null){
            loadListener.onLoad();
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        checkLoadMore(view, scrollState);
    }

    /**
     * Runs on scroll-state changes, not on every onScroll, so loading starts when a drag or fling
     * ends rather than mid-scroll.
     */
    private void checkLoadMore(AbsListView view, int scrollState) {
        if (autoLoadEnabled) {
            footerView.setVisibility(View.VISIBLE);
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                try {
                    // With ten rows the footer sits at position 10. When scrolling stops with
                    // position 10 as the last visible one, isLoading is set and one load starts;
                    // further stops do nothing until handleDataChanged clears the flag.
                    if (!isLoading && view.getLastVisiblePosition() == view.getPositionForView(footerView) && !noMoreData) {
                        isLoading = true;
                        triggerLoad();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    protected void handleDataChanged() {
        // Runs on every adapter change, including one that adds no rows, so unless noMoreData is
        // set the next stop at the footer requests again.
        super.handleDataChanged();
        // New adapter data ends the running load, so the footer can start the next one.
        isLoading = false;
    }

    private void setHeaderPadding(int top) {
        headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(), headerView.getPaddingBottom());
        headerView.invalidate();
    }

    /**
     * 提醒加载更多的监听器
     */
    public interface OnLoadListener {
        public void onLoad();
    }

    /**
     * 刷新的监听器
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    private void measureView(View view) {
        android.view.ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 has mode UNSPECIFIED, so the width is measured without a limit.
        int w = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int h;
        int childHeight = p.height;

        // A fixed positive height is used exactly; otherwise the view reports its natural
        // wrap-content height.
        if (childHeight > 0) {
            h = MeasureSpec.makeMeasureSpec(childHeight,
                    MeasureSpec.EXACTLY);
        } else {
            h = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }

        view.measure(w, h);
    }


}
