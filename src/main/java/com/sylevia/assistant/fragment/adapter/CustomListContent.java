/*
 * Builds the account dropdown as a white ListView over the caller's account list; rows show name
 * and message count, and a tap moves the single isChecked flag to that row, redraws, then reports
 * the account.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norbevex.dropdownmenu.contract.DropdownContent;
import com.norbevex.dropdownmenu.listener.OnChooseListener;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.WechatAccount;

import java.util.List;

/**
 * The account menu: one row per WeChat account with its voice count, the first row standing for
 * all accounts. The chosen account is marked isChecked and reported.
 */
public class CustomListContent implements DropdownContent<WechatAccount> {

    private Context mContext;
    /**
     * Held by reference, so the isChecked flags set on a tap land in the caller's own account
     * objects.
     */
    private List<WechatAccount> mAccounts;

    public CustomListContent(Context context, List<WechatAccount> accounts) {
        mContext = context;
        mAccounts = accounts;
    }

    @Override
    public View onCreateDropdownView(final OnChooseListener<WechatAccount> onChooseListener) {
        ListView listView = new ListView(mContext);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(mContext.getResources().getDrawable(R.drawable.ddm_list_divider));
        final ArrayAdapter<WechatAccount> adapter = new ArrayAdapter<WechatAccount>(mContext, R.layout.ddm_item_drop_list, mAccounts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row layout's root must be a TextView, since the inflated view is cast to
                // one.
                TextView row = (TextView) super.getView(position, convertView, parent);
                WechatAccount account = getItem(position);
                // An account shown as Home with msgCount 12 reads "Home (12)".
                row.setText(account.AcountShow + " (" + account.msgCount + ")");
                // Colour is set on every bind, so a recycled row never keeps the previous
                // account's highlight.
                row.setTextColor(account.isChecked ? Color.parseColor("#1AAD19") : Color.parseColor("#333333"));
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing all flags first leaves exactly one account checked after the tap.
                for (WechatAccount account : mAccounts) {
                    account.isChecked = false;
                }
                mAccounts.get(position).isChecked = true;
                // Redrawing before the report means the highlight already matches the account
                // passed on.
                adapter.notifyDataSetChanged();
                onChooseListener.onChoose(mAccounts.get(position));
            }
        });
        return listView;
    }
}
