/*
 * Passes the groups and handler straight to GroupedListAdapter and changes only hasFooter, which
 * answers false for every group position.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.os.Handler;

import com.sylevia.assistant.bean.FatherData;

import java.util.ArrayList;

/**
 * The MP3 groups of GroupedListAdapter without the group footers.
 */
public class Mp3NoFooterAdapter extends GroupedListAdapter {

    public Mp3NoFooterAdapter(Context context, ArrayList<FatherData> groups, Handler handler) {
        super(context, groups, handler);
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }
}
