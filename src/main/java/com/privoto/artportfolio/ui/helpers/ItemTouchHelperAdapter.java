package com.privoto.artportfolio.ui.helpers;

/**
 * Interface to listen for a move event from a {@link android.support.v7.widget.helper.ItemTouchHelper.Callback}.
 */
public interface ItemTouchHelperAdapter {
    /**
     * Called while an item is dragged from one adapter position to another.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
