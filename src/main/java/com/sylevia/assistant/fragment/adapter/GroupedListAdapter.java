/*
 * Shows FatherData groups of AudioDataItem children, and each group has a header with a select-all
 * checkbox and a footer. A header tap sets every child to the group's new state. A child tap
 * toggles that child and sets the group flag to whether every child is now selected. Both kinds of
 * tap send message 2 to the handler and redraw the list, and a tap on a child's name area sends
 * message 8 with the group and child positions. mGroups is the caller's own list, so clear()
 * empties it for the caller too.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.tools.TimeFormat;

import java.util.ArrayList;

public class GroupedListAdapter extends GroupedRecyclerViewAdapter {

    protected ArrayList<FatherData> mGroups;

    Handler handler;

    public GroupedListAdapter(Context context, ArrayList<FatherData> groups, Handler handler) {
        super(context);
        this.mGroups = groups;
        this.handler = handler;
    }

    @Override
    public int getGroupCount() {

        // A null group list counts as zero groups instead of throwing.
        return mGroups == null ? 0 : mGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<AudioDataItem> children = mGroups.get(groupPosition).getList();
        // A group whose child list is null shows no children. The header click listener, however,
        // still reads that list's size.
        return children == null ? 0 : children.size();
    }

    /**
     * 清空数据源.
     */


    public void clear() {
        // Empties the list object the caller passed in, not a copy, and then tells the grouped
        // adapter to rebuild.
        mGroups.clear();
        notifyDataChanged();
    }

    /**
     * 刷新数据.
     *
     * @param groups
     */
    public void setGroups(ArrayList<FatherData> groups) {
        // Only replaces the reference. Taps on the old views then act on the new list.
        this.mGroups = groups;
        notifyDataChanged();
    }


    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group has a header, and that header holds its select-all checkbox.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        // Every group also gets a footer, but onBindFooterViewHolder puts nothing in it.
        return true;
    }

    /**
     * 返回组头的layout.
     *
     * @param viewType 组头类型
     * @return
     */
    @Override
    public int getHeaderLayout(int viewType) {

        return R.layout.adapter_mp3_header;

    }

    /**
     * 返回组尾的layout.
     *
     * @param viewType 组尾类型
     * @return
     */
    @Override
    public int getFooterLayout(int viewType) {

        return R.layout.adapter_mp3_footer;
    }

    /**
     * 返回子项的layout.
     *
     * @param viewType 子项类型
     * @return
     */
    @Override
    public int getChildLayout(int viewType) {
        return R.layout.adapter_mp3_child;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, final int groupPosition) {

        final FatherData data = mGroups.get(groupPosition);
        holder.setText(R.id.title, data.getTitle());
        // Both states are set explicitly because header views are recycled across groups.
        if (data.getIsSelect()) {
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(true);
        } else {
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(false);
        }
        holder.get(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The children take the inverse of the group's current flag before that flag is
                // flipped. For an unselected group, all children become true and then the group
                // becomes true. Flipping the flag first would give the children the old value.
                for (int i = 0; i < mGroups.get(groupPosition).getList().size(); i++) {
                        mGroups.get(groupPosition).getList().get(i).isSelected = !mGroups.get(groupPosition).getIsSelect();
                }
                mGroups.get(groupPosition).setIsSelect(!mGroups.get(groupPosition).getIsSelect());

                // Message 2 tells the handler that the selection changed. It carries no arguments,
                // so the handler has to walk the groups itself.
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                // Redraws every header and child, so the header and child checkboxes match the
                // data.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        // The footer only uses the layout and binds no data.
        final FatherData data = mGroups.get(groupPosition);
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, final int groupPosition, final int childPosition) {
        final AudioDataItem child = mGroups.get(groupPosition).getList().get(childPosition);
        holder.setText(R.id.name, child.userName);
        // The timestamp is formatted by TimeFormat for display.
        holder.setText(R.id.time, TimeFormat.getDateToString(child.timestamp));
        // Sizes use decimal units and integer division, so the value is truncated. For example,
        // 2,500,000 bytes shows as 2MB. Because each test is strictly greater, exactly 1000 bytes
        // shows as 1000B.
        if(child.size>1000000000L){
            holder.setText(R.id.size, child.size/1000000000L+"GB");
        }else if(child.size>1000000L){
            holder.setText(R.id.size, child.size/1000000L+"MB");
        }else if(child.size>1000L){
            holder.setText(R.id.size, child.size/1000L+"KB");
        }else {
            holder.setText(R.id.size, child.size+"B");
        }
        // The duration is divided by 1000 and truncated, so 65400 shows as 65s.
        holder.setText(R.id.duration, child.duration/1000+"s");
        if (child.isSelected) {
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(true);
        } else {
            ((SmoothCheckBox)holder.get(R.id.audio_select)).setChecked(false);
        }
        holder.get(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles only this child. The group flag is worked out again below.
                mGroups.get(groupPosition).getList().get(childPosition).isSelected = mGroups.get(groupPosition).getList().get(childPosition).isSelected ? false : true;

                // f stays true only if no child is unselected. An empty child list therefore makes
                // the group count as selected.
                boolean f = true;
                for (int i = 0; i < mGroups.get(groupPosition).getList().size(); i++) {
                    if (mGroups.get(groupPosition).getList().get(i).isSelected == false) {
                        f = false;
                    }
                }
                // Keeps the header checkbox in step. Unselecting one child clears the group flag,
                // and selecting the last unselected child sets it.
                mGroups.get(groupPosition).setIsSelect(f);

                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
                notifyDataSetChanged();
            }
        });

        holder.get(R.id.name_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Message 8 passes the group index in arg1 and the child index in arg2, so the
                // handler can find the tapped item in the groups list.
                Message message=new Message();
                message.what=8;
                message.arg1=groupPosition;
                message.arg2=childPosition;
                handler.sendMessage(message);
            }
        });
    }

}
