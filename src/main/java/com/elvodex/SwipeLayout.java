package com.elvodex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * Swipe-to-reveal row. The last child is the surface, the first child the bottom view (e.g. a
 * delete menu placed at the right edge with layout_gravity="right"). Dragging the surface to the
 * left reveals the bottom view; it can also be opened and closed by code.
 */
public class SwipeLayout extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mDragging = false;
    private boolean mOpen = false;
    private SwipeListener mSwipeListener;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    public View getBottomView() {
        return getChildAt(0);
    }

    /**
     * Told when the layout becomes open or closed (used by {@link SwipeItemMangerImpl}).
     */
    public void setSwipeListener(SwipeListener listener) {
        mSwipeListener = listener;
    }

    public boolean isOpen() {
        return mOpen;
    }

    public void open() {
        setOpen(true);
    }

    public void close() {
        setOpen(false);
    }

    private void setOpen(boolean open) {
        boolean changed = mOpen != open;
        mOpen = open;
        setSurfaceOffset(open ? -getBottomView().getWidth() : 0);
        if (changed && mSwipeListener != null) {
            if (open) {
                mSwipeListener.onOpen(this);
            } else {
                mSwipeListener.onClose(this);
            }
        }
    }

    /**
     * The bottom view only takes touches while it is (partly) revealed.
     */
    private void setSurfaceOffset(float offset) {
        getSurfaceView().setTranslationX(offset);
        getBottomView().setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setSurfaceOffset(mOpen ? -getBottomView().getWidth() : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (mDragging) {
                    float offset = mStartOffset + ev.getX() - mDownX;
                    setSurfaceOffset(Math.max(-getBottomView().getWidth(), Math.min(0, offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // open when more than half of the bottom view is revealed
                    setOpen(getSurfaceView().getTranslationX() < -getBottomView().getWidth() / 2f);
                } else if (mOpen) {
                    close();
                } else {
                    performItemClick();
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                setOpen(mOpen);
                mDragging = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartOffset = getSurfaceView().getTranslationX();
        mDragging = false;
    }

    /**
     * A horizontal move beyond the touch slop starts a drag; the parent list may then not scroll.
     */
    private void checkDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * A tap on a closed row is passed on as an item click of the list holding it.
     */
    private void performItemClick() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
    }

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }
}
