/*
 * Builds a dropdown panel holding two labels that act as a single choice. Tapping either label
 * gives it the checked style, resets the other to the normal style, and reports a code to the
 * chooser listener. Both labels keep the layout's default style until one is tapped.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.norbevex.dropdownmenu.contract.DropdownContent;
import com.norbevex.dropdownmenu.listener.OnChooseListener;

import java.util.List;

public class CustomListStringContent implements DropdownContent<String> {

    private Context mContext;
    private List<String> mSelections;
    private Handler mHandler;
    private TextView group_bydate;
    private TextView group_byuser;

    /**
     * The context is kept so that onCreateDropdownView can inflate the panel layout later.
     */
    public CustomListStringContent(Context context, Handler mHandler) {
        mContext = context;
        this.mHandler = mHandler;
    }

    @Override
    public View onCreateDropdownView(final OnChooseListener<String> onChooseListener) {
        // Inflated without a parent, so the returned view is unattached until the dropdown host
        // adds it.
        View root = LayoutInflater.from(mContext).inflate(R.layout.item_filter_string, null);

        group_bydate = root.findViewById(R.id.group_bydate);
        group_byuser = root.findViewById(R.id.group_byuser);

        // Both click handlers restyle both labels, so only the tapped one shows as checked.
        // group_bydate emits "1" and group_byuser emits "2".
        group_bydate.setOnClickListener(view -> {
            group_bydate.setBackgroundResource(R.drawable.shape_filter_checked);
            group_bydate.setTextColor(Color.WHITE);
            group_byuser.setBackgroundResource(R.drawable.shape_filter_normal);
            group_byuser.setTextColor(Color.parseColor("#666666"));
            onChooseListener.onChoose("1");
        });

        group_byuser.setOnClickListener(view -> {
            group_byuser.setBackgroundResource(R.drawable.shape_filter_checked);
            group_byuser.setTextColor(Color.WHITE);
            group_bydate.setBackgroundResource(R.drawable.shape_filter_normal);
            group_bydate.setTextColor(Color.parseColor("#666666"));
            onChooseListener.onChoose("2");
        });
        return root;
    }
}
