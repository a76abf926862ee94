/*
 * Binds a two-level list of audio recordings, grouped under FatherData titles, to an
 * ExpandableListView, with a swipe row for each recording and a checkbox on both levels. The
 * adapter works on the caller's list object directly, so the selection flags and deletions made in
 * its click handlers change that list in place. Group and child checkboxes are kept in step:
 * ticking a group marks every child, and a child click recomputes whether the whole group counts
 * as ticked. User actions (select, play, share, edit, delete) are not carried out here but posted
 * as Message objects to the Handler passed in, told apart by their what code.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ditclear.swipelayout.SwipeDragLayout;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.customcontrol.VoiceButtonStyleTwo;
import com.sylevia.assistant.tools.TimeFormat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * Group rows come from the data_list entries and child rows from each entry's getList(). Positions
 * index straight into these lists, so every callback assumes the list has not shrunk since the row
 * was bound.
 */
public class QQAudioExPandableListViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Receives every user action from the rows as a Message; it must be non-null, since each click
     * handler calls sendMessage on it without a check.
     */
    Handler handler;
    /**
     * Replaced by the constructor and by flashData. The adapter keeps the caller's list object
     * rather than a copy, so edits on either side are shared.
     */
    private ArrayList<FatherData> data_list = new ArrayList<>();

    public QQAudioExPandableListViewAdapter(Context context, ArrayList<FatherData> data_list,Handler handler) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data_list = data_list;
        this.handler = handler;
    }

    /**
     * Swaps in a new list and redraws every visible row. Rebinding also replaces the listeners,
     * whose captured positions otherwise refer to the previous list.
     */
    public void flashData(ArrayList<FatherData> data_list){
        this.data_list = data_list;
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    /**
     * Ids are just the child's position, and hasStableIds returns false, so ids do not identify an
     * item across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Caches the child row's views so a recycled row skips the findViewById calls; it is stored as
     * the row's default tag.
     */
    private class HolderView {
        SwipeDragLayout swipeDragLayout;
        TextView  edit, delete;
        CircleImageView audio_icon;
        public TextView audio_name;
        TextView user_flag,audio_len;
        VoiceButtonStyleTwo audio_content;
        SmoothCheckBox audio_select;
        RelativeLayout wechat_share_layout,wechat_add_layout;
    }

    /**
     * Builds or recycles a child row and rebinds its state. Rows are reused across positions, so
     * each visual field is set on every call, in both branches, to keep nothing from the previous
     * item.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean b, View rowView, ViewGroup parent) {
        final HolderView childrenView;
        if (rowView == null) {
            childrenView = new HolderView();
            rowView = mInflater.inflate(R.layout.item_swipe_qqaudio_content, parent, false);
            childrenView.user_flag = rowView.findViewById(R.id.user_flag);
            childrenView.audio_len = rowView.findViewById(R.id.audio_len);
            childrenView.audio_name = rowView.findViewById(R.id.audio_name);
            childrenView.audio_icon = rowView.findViewById(R.id.audio_icon);
            childrenView.audio_content = rowView.findViewById(R.id.audio_content);
            childrenView.audio_select = rowView.findViewById(R.id.audio_select);
            childrenView.wechat_share_layout = rowView.findViewById(R.id.wechat_share_layout);
            childrenView.wechat_add_layout = rowView.findViewById(R.id.wechat_add_layout);
            childrenView.swipeDragLayout = rowView.findViewById(R.id.swip_layout_collect);
            childrenView.edit = rowView.findViewById(R.id.edit);
            childrenView.delete = rowView.findViewById(R.id.delete);
            rowView.setTag(childrenView);
            rowView.setTag(R.id.alarm_clock_father_tv,groupPosition);
            rowView.setTag(R.id.item_container,childPosition);
        } else {
            childrenView = (HolderView) rowView.getTag();
        }

        // Mirrors the item's isSelected flag. The click handler below flips that flag and redraws,
        // rather than reading the checkbox's own state.
        if(data_list.get(groupPosition).getList().get(childPosition).isSelected){
            childrenView.audio_select.setChecked(true);
        }else{
            childrenView.audio_select.setChecked(false);
        }

        childrenView.wechat_add_layout.setVisibility(View.GONE);

        // The name label shows the recording's timestamp formatted as a date string, not its file
        // name.
        childrenView.audio_name.setText(TimeFormat.getDateToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
        String path1 = data_list.get(groupPosition).getList().get(childPosition).name;
        if(path1.toLowerCase().contains(".slk")){

        }
        // The duration feeds both the voice button and the length label; for example, a duration
        // of 12 shows as 12 followed by a double quote mark.
        int time = data_list.get(groupPosition).getList().get(childPosition).duration;
        childrenView.audio_content.setVoiceLengthText(time);
        childrenView.audio_len.setText(time + "\"");

        // Rebinding after the item's isPlaying flag changes starts or stops this row's voice
        // button.
        if(data_list.get(groupPosition).getList().get(childPosition).isPlaying){
            childrenView.audio_content.start();
        }else{
            childrenView.audio_content.stop();
        }

        // Only names that do not end in .slk get the amr icon, loaded through Glide into the round
        // image.
        if(!data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().endsWith(".slk")){
            Glide.with(context).load(R.mipmap.amr).into(childrenView.audio_icon);
            childrenView.audio_content.setVoiceLengthText(data_list.get(groupPosition).getList().get(childPosition).duration);
        }

        // Listeners are set again on every bind so that a recycled row's handlers capture the
        // current group and child positions, not those of its earlier item.
        childrenView.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting a child may complete the group, so the loop recomputes the group flag.
                // Deselecting can only break it, so the else branch clears the flag directly.
                if(!data_list.get(groupPosition).getList().get(childPosition).isSelected){
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = true;
                    // The first unselected child sets the group false and stops the loop; reaching
                    // the last child while it is selected sets the group true. Example: [off, on,
                    // on] with child 0 clicked becomes [on, on, on], and the group turns true at
                    // index 2; [off, off, on] becomes [on, off, on], and the loop stops at index 1
                    // with the group false.
                    for(int i=0;i<data_list.get(groupPosition).getList().size();i++){
                        if(!data_list.get(groupPosition).getList().get(i).isSelected){
                            data_list.get(groupPosition).setIsSelect(false);
                            break;
                        }

                        if(i ==  (data_list.get(groupPosition).getList().size()-1)
                                && data_list.get(groupPosition).getList().get(i).isSelected){
                            data_list.get(groupPosition).setIsSelect(true);
                        }
                    }
                }else{
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = false;
                    data_list.get(groupPosition).setIsSelect(false);
                }
                // Redraws all rows so the group header's checkbox shows the recomputed flag, then
                // posts code 0xb01 with no payload.
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 0xb01;
                handler.sendMessage(message);
            }
        });

        childrenView.wechat_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item's path and name in the bundle under code 0x8; nothing is shared
                // from here directly.
                String path = data_list.get(groupPosition).getList().get(childPosition).path;
                String name = data_list.get(groupPosition).getList().get(childPosition).name;
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("path",path);
                data.putString("name",name);
                message.setData(data);
                message.what = 0x8;
                handler.sendMessage(message);
            }
        });

        childrenView.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 0x5 carries the group and child positions in arg1 and arg2, so the receiver
                // can find the item in the same list.
                Message message = new Message();
                message.what = 0x5;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);
            }
        });

        childrenView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit and delete both post code 0x4; only delete sets obj, and edit's bundle
                // carries a fixed toast text.
                Bundle data = new Bundle();
                data.putString("toast","edit clicked");
                Message message = new Message();
                message.what = 0x4;
                message.setData(data);
                handler.sendMessage(message);
            }
        });
        childrenView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast text is built before the removal below, while the item is still at
                // this position.
                Bundle data = new Bundle();
                data.putString("toast",data_list.get(groupPosition).getList().get(childPosition).name+"被取删除");
                childrenView.swipeDragLayout.close();
                Message message = new Message();
                // The item goes along, so the activity drops it from its scan list too.
                message.obj = data_list.get(groupPosition).getList().get(childPosition);
                // The recording file is deleted from storage if it exists. The boolean result of
                // delete is ignored, so the list entry is removed even when the file could not be
                // deleted.
                File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
                if(file.exists())
                    file.delete();
                // A group whose only child is deleted is removed as a whole, so no empty group is
                // left. Otherwise only the child is removed, by object, which drops the first
                // element equal to it.
                if(data_list.get(groupPosition).getList().size()>1) {
                    data_list.get(groupPosition).getList().remove(data_list.get(groupPosition).getList().get(childPosition));
                }else{
                    data_list.remove(data_list.get(groupPosition));
                }
                message.what = 0x4;
                message.setData(data);
                handler.sendMessage(message);
            }
        });
        // The badge shows the item's userName, except for names containing .mp3, which show the
        // file name itself.
        String s = data_list.get(groupPosition).getList().get(childPosition).userName;
        if(data_list.get(groupPosition).getList().get(childPosition).name.toLowerCase().contains(".mp3")){
            s = data_list.get(groupPosition).getList().get(childPosition).name;
        }
        childrenView.user_flag.setText(s);
        return rowView;
    }

    /**
     * The count is read live from the group's list, so removals by the delete handler appear on
     * the next layout pass.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return data_list.get(groupPosition).getList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data_list.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    /**
     * Caches the group header's views in the same way HolderView does for child rows.
     */
    private class HodlerViewFather {
        TextView titlev,groupitemcount;
        ImageView group_state;
        SmoothCheckBox audio_select;
        RelativeLayout heander_list;
    }

    /**
     * Builds or recycles a group header: the arrow icon by expansion state, the checkbox from the
     * group's flag, then the child count and the title.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        final HodlerViewFather holder;
        if (convertView == null) {
            holder = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.activity_main_father, parent, false);

            holder.titlev = convertView.findViewById(R.id.alarm_clock_father_tv);
            holder.group_state = convertView.findViewById(R.id.group_state);
            holder.groupitemcount = convertView.findViewById(R.id.groupitemcount);
            holder.heander_list = convertView.findViewById(R.id.heander_list);
            holder.audio_select = convertView.findViewById(R.id.audio_select);
            convertView.setTag(holder);
            convertView.setTag(R.id.alarm_clock_father_tv,groupPosition);
            convertView.setTag(R.id.item_container,-1);
        } else {
            holder = (HodlerViewFather) convertView.getTag();
        }
        if (isExpanded) {
           holder.group_state.setImageResource(R.mipmap.spinner_down);
        } else {
           holder.group_state.setImageResource(R.mipmap.spinner_up);
        }

        if(data_list.get(groupPosition).getIsSelect()){
            holder.audio_select.setChecked(true);
        }else{
            holder.audio_select.setChecked(false);
        }

        // The concatenation with an empty string is needed: TextView.setText(int) would treat the
        // count as a string resource id.
        holder.groupitemcount.setText(""+data_list.get(groupPosition).getList().size());

        // Ticking the header toggles the group flag and copies the new value to every child, the
        // reverse of the child handler's recompute. For example, a group flagged false with
        // children [on, off] ends as true with [on, on].
        holder.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(data_list.get(groupPosition).getIsSelect()){

                    data_list.get(groupPosition).setIsSelect(false);
                    for(int i=0;i<data_list.get(groupPosition).getList().size();i++){
                        data_list.get(groupPosition).getList().get(i).isSelected = false;
                    }
                }else{
                    data_list.get(groupPosition).setIsSelect(true);
                    for(int i=0;i<data_list.get(groupPosition).getList().size();i++){
                        data_list.get(groupPosition).getList().get(i).isSelected = true;
                    }
                }
                // This is the same redraw and 0xb01 message as a child click, so the receiver sees
                // one code for any selection change.
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 0xb01;
                handler.sendMessage(message);
            }
        });


        holder.titlev.setText(data_list.get(groupPosition).getTitle());

        return convertView;
    }


    /**
     * Returning true lets child rows receive item clicks from the ExpandableListView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

}
