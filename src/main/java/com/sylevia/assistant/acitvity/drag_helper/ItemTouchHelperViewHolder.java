package com.sylevia.assistant.acitvity.drag_helper;

/**
 * A row told when an ItemTouchHelper picks it up and puts it down.
 */
public interface ItemTouchHelperViewHolder {
    void onItemSelected();

    void onItemClear();
}
