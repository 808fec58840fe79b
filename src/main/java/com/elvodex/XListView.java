package com.elvodex;

import android.content.Context;
import android.util.AttributeSet;

import com.beltebex.privatebultler.util.KJListView;

/**
 * Pull-to-refresh / load-more ListView. The pull header and the "load more" footer are those of
 * {@link KJListView}; this class adds separate control of refreshing and loading.
 * The header is row 0, so item positions are one higher than data indexes.
 */
public class XListView extends KJListView {

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        setKJListViewListener(listener);
    }

    /**
     * enable or disable pull down refresh.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * stop refresh, reset header view.
     */
    @Override
    public void stopRefresh() {
        super.stopRefresh();
    }

    /**
     * stop load more, reset footer view.
     */
    @Override
    public void stopLoadMore() {
        super.stopLoadMore();
    }

    /**
     * implements this interface to get refresh/load more event.
     */
    public interface IXListViewListener extends KJListView.KJListViewListener {
    }
}
