/*
 * Backs a two-level expandable list from a list of FatherData groups, each holding AudioDataItem
 * children, and draws day headers and file rows with recycled views. Counts, items and ids are
 * read straight from the current list on every call, so flashData only has to swap the list and
 * trigger a redraw. Every data change, whether from flashData or from an outside
 * notifyDataSetChanged call, also posts a message to the owner's handler, and share taps post
 * another, so the handler must be set before the first refresh or tap.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.TimeFormat;

import java.io.File;
import java.util.ArrayList;

/**
 * Day groups of files, one row (name, size, time, share) per file. The owner's handler gets 8
 * with "path" and "name" when a file's share is tapped, and 257 after each data change so it can
 * switch the empty-list background.
 */
public class FilesExPandableListViewAdapterV2 extends BaseExpandableListAdapter {
    /**
     * Built once from the constructor's context and reused for every header and row inflated
     * below.
     */
    private LayoutInflater mInflater;
    Handler handler;
    /**
     * Held by reference, not copied, and replaced whole by flashData; every getter reads it live,
     * so it must be non-null, even if empty, before the list asks for counts.
     */
    private ArrayList<FatherData> data_list;

    public FilesExPandableListViewAdapterV2(Context context, ArrayList<FatherData> data_list, Handler handler) {
        mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler;
    }

    /**
     * The override below turns this redraw into a notice to the owner as well.
     */
    public void flashData(ArrayList<FatherData> data_list) {
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Overriding here means any refresh, including ones the owner starts itself, reaches the
        // handler; a new Message is built each time because a sent Message belongs to the queue
        // until it is handled.
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);
    }

    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return data_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions and hasStableIds is false, so the list view cannot rely on an id
        // pointing to the same group after a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in every group, so they are unique only together with the group
        // position.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class HolderGroup {
        TextView title, count;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HolderGroup holder;
        // Views are inflated and looked up only when no recycled header is offered; a recycled one
        // carries its holder in its tag.
        if (convertView == null) {
            holder = new HolderGroup();
            convertView = mInflater.inflate(R.layout.item_media_group, parent, false);
            holder.title = convertView.findViewById(R.id.group_title);
            holder.count = convertView.findViewById(R.id.group_count);
            // Files are shared one at a time; the group has no select box.
            convertView.findViewById(R.id.group_select).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (HolderGroup) convertView.getTag();
        }
        holder.title.setText(data_list.get(groupPosition).getTitle());
        // Shows the group's current child total, so a day with 3 files reads "3".
        holder.count.setText("" + data_list.get(groupPosition).getList().size());
        return convertView;
    }

    private class HolderChild {
        TextView name, size, time, share;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderChild holder;
        if (convertView == null) {
            holder = new HolderChild();
            convertView = mInflater.inflate(R.layout.item_file_row, parent, false);
            holder.name = convertView.findViewById(R.id.file_name);
            holder.size = convertView.findViewById(R.id.file_size);
            holder.time = convertView.findViewById(R.id.file_time);
            holder.share = convertView.findViewById(R.id.file_share);
            convertView.setTag(holder);
        } else {
            holder = (HolderChild) convertView.getTag();
        }
        // Final so the share listener captures this row's item; binding a recycled row sets a new
        // listener, so a tap always reports the item bound last.
        final AudioDataItem item = data_list.get(groupPosition).getList().get(childPosition);
        holder.name.setText(item.name);
        // Size text comes from a File built on the item's path at each bind rather than from a
        // value stored on the item.
        holder.size.setText(FolderParsing.formetFileSize(new File(item.path)));
        holder.time.setText(TimeFormat.getDateToString(item.timestamp));
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Message and Bundle per tap, because the same row can be tapped again
                // before the first message is handled.
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("path", item.path);
                data.putString("name", item.name);
                message.setData(data);
                message.what = 8;
                handler.sendMessage(message);
            }
        });
        return convertView;
    }
}
