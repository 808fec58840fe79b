package com.elvodex;

/**
 * SwipeAdapterInterface used to indicate the function that a adapter should hold.
 */
public interface SwipeAdapterInterface {

    /**
     * return the {@link SwipeLayout} resource id, int the view item.
     * @param position item position.
     * @return the resource id of the {@link SwipeLayout}.
     */
    int getSwipeLayoutResourceId(int position);
}
