package com.elvodex;

import java.util.List;

/**
 * SwipeItemMangerInterface describes the operations for managing the open and closed
 * state of swipe items.
 */
public interface SwipeItemMangerInterface {

    /**
     * Close all items expect the specified item.
     *
     * @param layout the specified {@link SwipeLayout}
     */
    void closeAllExcept(SwipeLayout layout);

    /**
     * To close the specified item.
     *
     * @param position item position.
     */
    void closeItem(int position);

    /**
     * @return get the mode
     */
    SwipeItemMangerImpl.Mode getMode();

    /**
     * Get all opened item position
     *
     * @return list contains all opened item ids
     */
    List<Integer> getOpenItems();

    /**
     * Get open {@link SwipeLayout} instances.
     *
     * @return list contains all opend {@link SwipeLayout} instances.
     */
    List<SwipeLayout> getOpenLayouts();

    /**
     * return true if the item has been opened.
     * @param position item position.
     * @return open the view item or not.
     */
    boolean isOpen(int position);

    /**
     * Expand the item which is in the position.
     *
     * @param position item position.
     */
    void openItem(int position);

    /**
     * Remove the {@link SwipeLayout}(view item) from shown list, it declares arranging {@link SwipeLayout} is not useful
     * any more. Generally, it's called in the view recycling callback.
     *
     * @param layout willing to arrange to useless layout.
     */
    void removeShownLayouts(SwipeLayout layout);

    /**
     * Change the swipe mode
     *
     * @param mode {@link SwipeItemMangerImpl.Mode}
     */
    void setMode(SwipeItemMangerImpl.Mode mode);
}
