/*
 * Tracks which adapter positions are swiped open and applies that state to whatever SwipeLayout
 * currently shows each position. bind is called from getView for each row. It restores the
 * layout's state from mOpenPositions and installs a listener that records later opens and closes
 * by the user. openItem, closeItem and setMode change the position set first and then the shown
 * layouts, and in Single mode at most one position stays open.
 */
package com.elvodex;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open/closed state of the swipe items of an adapter by position, so that recycled
 * rows show the right state. In {@link Mode#Single} opening one item closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public enum Mode {
        Single, Multiple
    }

    private final SwipeAdapterInterface mSwipeAdapter;
    private Mode mode = Mode.Single;
    /**
     * Holds positions rather than views, so the state survives view recycling.
     */
    private final Set<Integer> mOpenPositions = new HashSet<Integer>();
    // shown layouts and the position each one currently displays
    private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<SwipeLayout, Integer>();

    public SwipeItemMangerImpl(SwipeAdapterInterface swipeAdapter) {
        mSwipeAdapter = swipeAdapter;
    }

    /**
     * Binds the swipe layout in a row view to its position (called for each getView).
     */
    public void bind(View view, final int position) {
        SwipeLayout layout = (SwipeLayout) view.findViewById(mSwipeAdapter.getSwipeLayoutResourceId(position));
        // The listener is removed first because open and close fire it on a change. Without this,
        // restoring the state would update the position that the recycled layout showed before.
        layout.setSwipeListener(null);
        if (mOpenPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
        // A recycled layout is already a key, so put moves it to its new position.
        mShownLayouts.put(layout, position);
        layout.setSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                if (mode == Mode.Single) {
                    // Closing the others fires their onClose, which removes their positions. clear
                    // then drops any positions that have no shown layout, before this one is
                    // added.
                    closeAllExcept(layout);
                    mOpenPositions.clear();
                }
                mOpenPositions.add(position);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                mOpenPositions.remove(position);
            }
        });
    }

    @Override
    public void openItem(int position) {
        // Example in Single mode with {2} open: openItem(5) leaves {5}, opens the layouts showing
        // 5 and closes the rest.
        if (mode == Mode.Single) {
            mOpenPositions.clear();
        }
        mOpenPositions.add(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<Map.Entry<SwipeLayout, Integer>>(mShownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().open();
            } else if (mode == Mode.Single) {
                entry.getKey().close();
            }
        }
    }

    @Override
    public void closeItem(int position) {
        mOpenPositions.remove(position);
        for (Map.Entry<SwipeLayout, Integer> entry : new ArrayList<Map.Entry<SwipeLayout, Integer>>(mShownLayouts.entrySet())) {
            if (entry.getValue() == position) {
                entry.getKey().close();
            }
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout s : new ArrayList<SwipeLayout>(mShownLayouts.keySet())) {
            if (s != layout) {
                s.close();
            }
        }
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<Integer>(mOpenPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
        // Reads each layout's own state, so positions that are open but not shown are left out.
        for (SwipeLayout s : mShownLayouts.keySet()) {
            if (s.isOpen()) {
                layouts.add(s);
            }
        }
        return layouts;
    }

    @Override
    public boolean isOpen(int position) {
        return mOpenPositions.contains(position);
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        mOpenPositions.clear();
        // No layout equals null, so this closes every shown layout.
        closeAllExcept(null);
    }
}
