/*
 * Pull-to-refresh header that inflates a layout with an arrow, a progress bar and a hint text, and
 * switches them according to a RefreshState. setState compares the new state with the previous one
 * to pick the arrow animation, then stores it. The list view that owns the header changes its
 * height through setVisibleHeight while the user drags.
 */
package com.beltebex.privatebultler.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltebex.privatebutler.main.activity.R;

/**
 * 下拉刷新加载更多头部
 *
 *
 */
public class KJListViewHeader extends LinearLayout {
    private LinearLayout layout;
    private ImageView arrowImageView;
    private ProgressBar progressBar;
    private TextView hintTextView;
    private RefreshState mState = RefreshState.STATE_NORMAL;

    private Animation rotateUpAnim;
    private Animation rotateDownAnim;

    /**
     * Duration in milliseconds of each arrow flip.
     */
    private final int ROTATE_ANIM_DURATION = 180;

    public KJListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化
     *
     * @param context
     */
    private void initView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layout = (LinearLayout) View.inflate(context, R.layout.pagination_listview_header, null);
        addView(layout, lp);
        // Bottom gravity keeps the inflated content at the bottom, so shrinking the visible height
        // hides it from the top.
        setGravity(Gravity.BOTTOM);

        arrowImageView = (ImageView) findViewById(R.id.pagination_header_arrow);
        hintTextView = (TextView) findViewById(R.id.pagination_header_hint_textview);
        progressBar = (ProgressBar) findViewById(R.id.pagination_header_progressbar);

        /**
         * 箭头图片进行旋转动画，避免多次定义Animation变量
         */
        rotateUpAnim = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
        rotateUpAnim.setFillAfter(true);
        rotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
        rotateDownAnim.setFillAfter(true);
    }

    public void setState(RefreshState state) {
        // Repeating the current state does nothing, so animations are not restarted while
        // dragging.
        if (state == mState) return;

        /**
         *  显示进度 隐藏箭头
         */
        if (state == RefreshState.STATE_REFRESHING) {
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // 显示箭头 隐藏进度条
            arrowImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Going back from READY to NORMAL rotates the arrow from -180 to 0 degrees. For
                // example, NORMAL to READY to NORMAL flips the arrow up and then back down.
                if (mState == RefreshState.STATE_READY) {
                    arrowImageView.startAnimation(rotateDownAnim);
                }
                if (mState == RefreshState.STATE_REFRESHING) {
                    arrowImageView.clearAnimation();
                }
                hintTextView.setText("下拉可以刷新");// 默认显示
                break;
            case STATE_READY:
                if (mState != RefreshState.STATE_READY) {
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(rotateUpAnim);
                    hintTextView.setText("松开可以刷新");// 下拉到一定程度显示 松开即可刷新
                }
                break;
            case STATE_REFRESHING:
                hintTextView.setText("正在刷新…");// 正在刷新的时候显示
                break;
            default:

        }

        // mState is updated last because the switch above needs the previous state.
        mState = state;
    }


    /**
     * 设置当前结点的显示高度 如果高度小于0 ，则高度为0
     * @param height 设置高度
     */
    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0 before being written into the inner layout's
        // LayoutParams.
        if (height < 0)
            height = 0;
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout
                .getLayoutParams();
        lp.height = height;
        layout.setLayoutParams(lp);
    }
    /**
     * 获得当前结点的可见高度
     */
    public int getVisibleHeight() {
        // Returns the inner layout's laid-out height, not the header's own height.
        return layout.getHeight();
    }

    public static enum RefreshState {
        STATE_NORMAL, STATE_READY, STATE_REFRESHING,
    }
}
