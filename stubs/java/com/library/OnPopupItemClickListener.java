// Stands in for PopupView (com.library, jitpack wbaizx/PopupView), which no registry serves: the item callback.
package com.library;

public interface OnPopupItemClickListener {
    /** index: the id of the PopupView; pos: the chosen item's position; itemString: its text. */
    void onItemClickListener(int index, int pos, CharSequence itemString);
}
