/*
 * Tells ItemTouchHelper which grid cells may be dragged and dropped and passes each move to the
 * adapter. Cells that are not ItemTouchHelperViewHolders get no movement flags and refuse drops.
 * The holder is told at drag start through onItemSelected and at the end through onItemClear.
 */
package com.privoto.artportfolio.ui.helpers;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drags photos in any direction in a grid; the adapters start the drag from their own touch
 * listeners, and nothing swipes. Only holders that are ItemTouchHelperViewHolders move or take a
 * drop, so the trailing "add photo" cell stays last.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * The adapter that applies each move to its own data.
     */
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press dragging is off, so a drag starts only when code calls startDrag.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        // No swipe flags are given either, so onSwiped is never reached.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof ItemTouchHelperViewHolder)) {
            // Zero flags leave the cell where it is during any drag.
            return makeMovementFlags(0, 0);
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return target instanceof ItemTouchHelperViewHolder;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's answer tells ItemTouchHelper whether the items swapped; false leaves the
        // dragged cell where it was.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any state other than idle, here a drag, means the holder has just been picked up.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Calls super first to reset the cell's translation and elevation before the holder
        // restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
