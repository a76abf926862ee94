package com.sylevia.assistant.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbevex.dropdownmenu.contract.DropdownHeader;
import com.norbevex.dropdownmenu.listener.OnShowListener;
import com.sylevia.assistant.R;

/**
 * Header of the sort and time menus: turns its arrow while the menu is open. Its text is the
 * owner's to set, since the chosen values are codes ("1", "7", "start|end").
 */
public class AnimatedStringHeader implements DropdownHeader<String> {
    private ViewGroup mRoot;
    private ImageView header_arrow;

    public AnimatedStringHeader(ViewGroup root) {
        mRoot = root;
        header_arrow = root.findViewById(R.id.header_arrow);
    }

    @Override
    public void onChoose(String value) {
    }

    @Override
    public void onChange(boolean isExpand) {
        header_arrow.animate().rotation(isExpand ? 180 : 0).setDuration(200).start();
    }

    @Override
    public void setupShowListener(final OnShowListener listener) {
        mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onShow(mRoot);
            }
        });
    }
}
