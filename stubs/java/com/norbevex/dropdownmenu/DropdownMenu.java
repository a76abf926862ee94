// Stands in for the dropdown menu library (com.norbevex.dropdownmenu), which no registry serves: drops the content
// view below the header when the header is tapped, and reports the choice.
package com.norbevex.dropdownmenu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.norbevex.dropdownmenu.contract.DropdownContent;
import com.norbevex.dropdownmenu.contract.DropdownHeader;
import com.norbevex.dropdownmenu.listener.OnChooseListener;

public class DropdownMenu<T> {

    private final DropdownHeader<T> mHeader;
    private PopupWindow mPopupWindow;
    private OnChooseListener<T> mOnChooseListener;

    private DropdownMenu(DropdownHeader<T> header, DropdownContent<T> content) {
        mHeader = header;
        View contentView = content.onCreateDropdownView(this::choose);
        // Taps on the content stay there; taps on the shade below it close the menu.
        contentView.setClickable(true);
        FrameLayout holder = new FrameLayout(contentView.getContext());
        holder.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.setOnClickListener(v -> mPopupWindow.dismiss());
        mPopupWindow = new PopupWindow(holder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setBackgroundDrawable(contentView.getContext().getDrawable(R.drawable.ddm_shadow));
        mPopupWindow.setOnDismissListener(() -> mHeader.onChange(false));
        header.setupShowListener(this::toggle);
    }

    public void setOnChooseListener(OnChooseListener<T> listener) {
        mOnChooseListener = listener;
    }

    private void toggle(View anchor) {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        }
        mPopupWindow.showAsDropDown(anchor);
        mHeader.onChange(true);
    }

    private void choose(T value) {
        mPopupWindow.dismiss();
        mHeader.onChoose(value);
        if (mOnChooseListener != null) {
            mOnChooseListener.onChoose(value);
        }
    }

    public static class Builder<T> {
        private DropdownHeader<T> mHeader;
        private DropdownContent<T> mContent;

        public Builder<T> header(DropdownHeader<T> header) {
            mHeader = header;
            return this;
        }

        public Builder<T> content(DropdownContent<T> content) {
            mContent = content;
            return this;
        }

        public DropdownMenu<T> build() {
            return new DropdownMenu<>(mHeader, mContent);
        }
    }
}
