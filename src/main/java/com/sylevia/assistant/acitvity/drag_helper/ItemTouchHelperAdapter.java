package com.sylevia.assistant.acitvity.drag_helper;

/**
 * An adapter whose rows an ItemTouchHelper can move and dismiss.
 */
public interface ItemTouchHelperAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
