// Stands in for PopupView (com.library, jitpack wbaizx/PopupView), which no registry serves: a drop-down chooser.
package com.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows the chosen item; a tap opens the list under it and reports the item picked. */
public class PopupView extends TextView {

    private final List<CharSequence> mItems = new ArrayList<>();
    private OnPopupItemClickListener mListener;

    public PopupView(Context context) {
        this(context, null);
    }

    public PopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> showList());
    }

    private void showList() {
        if (mItems.isEmpty()) {
            return;
        }
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, mItems));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            setPostion(position);
            if (mListener != null) {
                mListener.onItemClickListener(getId(), position, mItems.get(position));
            }
        });
        popup.show();
    }

    public void setOnItemClickListener(OnPopupItemClickListener listener) {
        mListener = listener;
    }

    public void clearData() {
        mItems.clear();
    }

    /** Adds the items; the shown choice stays if it is still among them, else the first is shown. */
    public void setItemsFromList(List<CharSequence> items) {
        mItems.addAll(items);
        for (CharSequence item : mItems) {
            if (item.toString().contentEquals(getText())) {
                return;
            }
        }
        setPostion(0);
    }

    /** Shows the item at the position as chosen, without reporting it. */
    public void setPostion(int position) {
        if (position >= 0 && position < mItems.size()) {
            setText(mItems.get(position));
        }
    }
}
