/*
 * Keeps the account header in step with the dropdown: a chosen account's display name fills the
 * text, the arrow follows the open state, and a tap passes the root view to the show listener.
 */
package com.sylevia.assistant.fragment.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevex.dropdownmenu.contract.DropdownHeader;
import com.norbevex.dropdownmenu.listener.OnShowListener;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.WechatAccount;

/**
 * Header of the account menu: shows the chosen account and turns its arrow while the menu is
 * open. Tapping it opens the menu below it.
 */
public class AnimatedHeader implements DropdownHeader<WechatAccount> {
    private ViewGroup mRoot;
    private TextView header_text;
    private ImageView header_arrow;

    public AnimatedHeader(ViewGroup root) {
        mRoot = root;
        // Both children are looked up once, so root must already contain header_text and
        // header_arrow.
        header_text = root.findViewById(R.id.header_text);
        header_arrow = root.findViewById(R.id.header_arrow);
    }

    @Override
    public void onChoose(WechatAccount value) {
        header_text.setText(value.AcountShow);
    }

    @Override
    public void onChange(boolean isExpand) {
        // The rotation target is absolute, so repeated calls with the same state leave the arrow
        // where it is.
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
