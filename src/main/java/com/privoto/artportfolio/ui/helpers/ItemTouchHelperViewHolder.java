package com.privoto.artportfolio.ui.helpers;

/*
    The methods defined here will be implemented on the ViewHolder.
    We add these methods to separate the logic behind ItemTouchHelper from our Adapter
 */

public interface ItemTouchHelperViewHolder {

    /**
     * Pairs with onItemClear, which should undo whatever this changes.
     */
    void onItemSelected();
    void onItemClear();
}
