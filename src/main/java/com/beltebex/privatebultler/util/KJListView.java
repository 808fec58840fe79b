/*
 * Extends ListView so that pulling down opens a header and triggers onRefresh, and tapping the
 * footer text triggers onLoadMore. onTouchEvent tracks vertical drag to resize the header,
 * startRefresh and startLoadMore notify the listener, and the caller ends both with
 * stopRefreshData when data arrives. mPullRefreshing keeps a second refresh from starting while
 * one runs, and mVisibleHeight holds the header's current height so drag and release can decide
 * what to do.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beltebex.privatebultler.util.KJListViewHeader.RefreshState;
import com.beltebex.privatebutler.main.activity.R;

/**
 * 下拉刷新、点击底部“查看更多”加载更多的ListView。
 * 头部占第0行，所以条目的position比数据下标大1。
 */
public class KJListView extends ListView {
    // 下拉距离与头部高度变化的比例
    private static final float OFFSET_RADIO = 1.8f;

    private final KJListViewHeader mHeaderView;
    private final TextView mFooterView;
    /**
     * Full height of the header, measured once in the constructor; dragging past it arms a
     * refresh.
     */
    private int mHeaderViewHeight;
    /**
     * Current shown height of the header, kept at zero or more by setHeaderHeight.
     */
    private int mVisibleHeight;
    /**
     * -1 means no drag is in progress; ACTION_MOVE takes its starting point from there if no
     * ACTION_DOWN was seen.
     */
    private float mLastY = -1;
    private KJListViewListener mListener;
    private boolean mPullRefreshing = false;
    private boolean mEnablePullLoad = false;
    protected boolean mEnablePullRefresh = true;
    private String mRefreshTime;

    public KJListView(Context context) {
        this(context, null);
    }

    public KJListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new KJListViewHeader(context);
        // Measured with unspecified size before it is hidden, so its natural height is known.
        mHeaderView.measure(0, 0);
        mHeaderViewHeight = mHeaderView.getMeasuredHeight();
        mHeaderView.setVisibleHeight(0);
        addHeaderView(mHeaderView, null, false);

        // 底部“查看更多”，隐藏时外层高度为0
        LinearLayout footer = new LinearLayout(context);
        mFooterView = new TextView(context);
        mFooterView.setId(R.id.more);
        mFooterView.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels using the screen density.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(0, padding, 0, padding);
        mFooterView.setText("查看更多");
        mFooterView.setVisibility(View.GONE);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(mFooterView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setKJListViewListener(KJListViewListener listener) {
        mListener = listener;
    }

    /**
     * 是否显示“查看更多”
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /**
     * 上次刷新时间（头部布局没有显示时间的位置，只记录）
     */
    public void setRefreshTime(String time) {
        mRefreshTime = time;
    }

    /**
     * 显示刷新头部并回调 onRefresh；正在刷新时不再重复刷新
     */
    public void startRefresh() {
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        mHeaderView.setState(RefreshState.STATE_REFRESHING);
        setHeaderHeight(mHeaderViewHeight);
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /**
     * 数据返回后结束刷新和加载更多；dataCount为当前已加载的条数，为0时不显示“查看更多”
     */
    public void stopRefreshData(int dataCount) {
        stopRefresh();
        stopLoadMore();
        // With load more enabled, a dataCount of 0 hides the footer, while 20 shows it again.
        mFooterView.setVisibility(mEnablePullLoad && dataCount > 0 ? View.VISIBLE : View.GONE);
    }

    protected void stopRefresh() {
        mPullRefreshing = false;
        mHeaderView.setState(RefreshState.STATE_NORMAL);
        // Collapsing the header to 0 means the next pull starts from a closed header.
        setHeaderHeight(0);
    }

    protected void stopLoadMore() {
        mFooterView.setText("查看更多");
    }

    private void startLoadMore() {
        mFooterView.setText("正在加载…");
        if (mListener != null) {
            mListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        // Clamped so a fast upward drag cannot give a negative height.
        mVisibleHeight = Math.max(0, height);
        mHeaderView.setVisibleHeight(mVisibleHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Acts only at the top of the list and while not refreshing, and only when pulling
                // down or when the header is already partly open, so an upward drag can also close
                // it. The drag is divided by 1.8, e.g. a 90 px finger move grows the header by 50
                // px.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mVisibleHeight > 0 || deltaY > 0)) {
                    // 在顶部下拉：拉开头部，超过头部高度时松开即可刷新
                    setHeaderHeight(mVisibleHeight + (int) (deltaY / OFFSET_RADIO));
                    // Crossing the full header height switches to the ready state, so the release
                    // in ACTION_UP will start a refresh.
                    mHeaderView.setState(mVisibleHeight > mHeaderViewHeight
                            ? RefreshState.STATE_READY : RefreshState.STATE_NORMAL);
                    // Keeps the header pinned at the top while it grows.
                    setSelection(0);
                    // Consuming the move stops the list from scrolling its rows during the pull.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                if (!mPullRefreshing && mVisibleHeight > 0) {
                    // A release beyond the full height starts a refresh; otherwise the partly
                    // opened header snaps shut.
                    if (mVisibleHeight > mHeaderViewHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface KJListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
