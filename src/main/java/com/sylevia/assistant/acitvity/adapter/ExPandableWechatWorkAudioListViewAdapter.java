/*
 * Adapter that feeds an ExpandableListView with audio recordings grouped under FatherData headers,
 * each holding a list of AudioDataItem children. Group rows show a day label built from the group
 * title, a child count, an expand arrow and a select-all checkbox. Child rows show time, duration,
 * user name and a voice button that animates while the item's isPlaying flag is set. Most taps are
 * not handled here: they become Handler Messages that carry the group and child positions in
 * arg1/arg2, tapping the row body posts a MessageSoundPool on EventBus, and delete removes the
 * file and its database row itself. All rows read and write the selection flags in the shared
 * data_list, then call notifyDataSetChanged so the list redraws from those flags.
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

import com.ditclear.swipelayout.SwipeDragLayout;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.customcontrol.VoiceButtonStyleTwo;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.TimeFormat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ExPandableWechatWorkAudioListViewAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Indexed first by groupPosition, then by child index within getList(). Listeners read this
     * field when clicked, so after flashData they resolve positions against the new list.
     */
    private ArrayList<FatherData> data_list = new ArrayList<FatherData>();
    /**
     * Receives every Message the rows send; listeners call sendMessage on it directly, so it must
     * be non-null before any row is tapped.
     */
    Handler handler;

    public ExPandableWechatWorkAudioListViewAdapter(Context context, ArrayList<FatherData> data, Handler handler1) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so selection flags toggled here are seen by the caller's
        // own reference too.
        this.data_list = data;
        this.handler = handler1;
    }

    //更新数据源
    public void flashData(ArrayList<FatherData> data) {
        this.data_list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return data_list.size();
    }

    /**
     * Holds the group row's child views so findViewById runs only when a row is first inflated; it
     * is stored as the row's plain tag.
     */
    private class HodlerViewFather{
        TextView titlev;
        ImageView group_state;
        SmoothCheckBox checkBox;
        TextView groupitemcount;
        RelativeLayout heander_list;
    }

    /**
     * Holds the child row's views; its type differs from the group holder, and getChildView casts
     * the recycled row's tag to it.
     */
    private class HolderView {
        SwipeDragLayout swipeDragLayout;
        TextView user_name;
        TextView wechat_share;
        TextView wechat_add;
        RelativeLayout wechat_share_layout;
        RelativeLayout wechat_add_layout;
        RelativeLayout file_flag_layout;
        RelativeLayout item_container;
        TextView delete;
        TextView edit;

        VoiceButtonStyleTwo audio_content;
        SmoothCheckBox audio_select;
        TextView audio_time;
        CircleImageView audio_icon;
        TextView audio_len;

    }

    //listview分组标题区
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HodlerViewFather hodlerViewFather = null;
        if (null == convertView) {
            hodlerViewFather = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.item_useraudio_father, parent, false);
            hodlerViewFather.titlev = convertView.findViewById(R.id.alarm_clock_father_tv);
            hodlerViewFather.group_state=  convertView.findViewById(R.id.group_state);
            hodlerViewFather.checkBox = convertView.findViewById(R.id.audio_select);
            hodlerViewFather.groupitemcount= convertView.findViewById(R.id.groupitemcount);
            hodlerViewFather.heander_list= convertView.findViewById(R.id.heander_list);
            convertView.setTag( hodlerViewFather);
            // Keyed tags record the group position and -1 for a group row, while child rows store
            // their child index under the same key; nothing in this class reads them back.
            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, -1);
        } else {
            hodlerViewFather = ( HodlerViewFather) convertView.getTag();
        }
        // The arrow is reset on every bind because a recycled row may carry the other group's
        // state.
        if(isExpanded)
        {
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_down);
        } else {
            hodlerViewFather.group_state.setImageResource(R.mipmap.spinner_up);
        }
        // The count is the number of children in the group, e.g. a group holding 4 recordings
        // shows 4.
        hodlerViewFather.groupitemcount.setText(data_list.get(groupPosition).getList().size()+"");
        // The group checkbox mirrors the group's isSelect flag, which the two checkbox listeners
        // keep in step with the children.
        if(data_list.get(groupPosition).getIsSelect()  == true) {
            hodlerViewFather.checkBox.setChecked(true);
        } else {
            hodlerViewFather.checkBox.setChecked(false);
        }


        // The title is parsed to milliseconds and compared with midnight boundaries: yesterday
        // starts 86,400,000 ms before today's midnight and the day before yesterday 172,800,000 ms
        // before it.
        long date=  TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
        long todayzero = TimeFormat.getTodayZero();
        long yestodayzero = todayzero - 3600*24*1000;
        long beforyestodayzero = todayzero - 3600*24*2*1000;

        // Titles from this year get a relative label when they fall on one of the last three days,
        // otherwise the first five characters are dropped; titles from other years are shown
        // unchanged.
        if(TimeFormat.isThisYear(date)){
            if(date>= todayzero){
                // The label keeps the title from its first space onward; if the title has no
                // space, indexOf gives -1, Math.max turns it into 0, and the whole title follows
                // the label.
                hodlerViewFather.titlev.setText("今天"+ data_list.get(groupPosition).getTitle().substring(Math.max(data_list.get(groupPosition).getTitle().indexOf(" "), 0)));
            } else if(date >= yestodayzero){
                hodlerViewFather.titlev.setText("昨天"+ data_list.get(groupPosition).getTitle().substring(Math.max(data_list.get(groupPosition).getTitle().indexOf(" "), 0)));
            } else if(date >= beforyestodayzero){
                hodlerViewFather.titlev.setText("前天"+ data_list.get(groupPosition).getTitle().substring(Math.max(data_list.get(groupPosition).getTitle().indexOf(" "), 0)));
            } else {
                hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
            }
        } else {
            hodlerViewFather.titlev.setText(data_list.get(groupPosition).getTitle());
        }

        // The listener is set again on each bind so it captures this call's groupPosition. A tap
        // flips the group flag and forces every child to the new state, selecting all when the
        // group was unselected.
        hodlerViewFather.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getIsSelect()) {
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); ++i) {
                        data_list.get(groupPosition).getList().get(i).isSelected = false;
                    }
                    data_list.get(groupPosition).setIsSelect(false);
                } else {
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); ++i) {
                        data_list.get(groupPosition).getList().get(i).isSelected = true;
                    }
                    data_list.get(groupPosition).setIsSelect(true);
                }
                ((BaseExpandableListAdapter) ExPandableWechatWorkAudioListViewAdapter.this).notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 2817;
                handler.sendMessage(msg);
            }
        });

        return convertView;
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

    /**
     * Ids are plain positions, so group id 2 always means the third group of whatever list is
     * bound at the time.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    //listview分组内容区
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // A recycled child row reuses its holder, and every field below is rebound because the row
        // may have shown another item.
        HolderView holderView;
        if (null == convertView) {
            holderView = new HolderView();
            convertView = mInflater.inflate(R.layout.item_swipe_wechatmusic_content, parent, false);
            holderView.user_name = convertView.findViewById(R.id.user_name);
            holderView.audio_time = convertView.findViewById(R.id.audio_time);
            holderView.audio_icon = convertView.findViewById(R.id.audio_icon);
            holderView.audio_content = convertView.findViewById(R.id.audio_content);
            holderView.audio_select = convertView.findViewById(R.id.audio_select);
            holderView.wechat_share = convertView.findViewById(R.id.wechat_share);
            holderView.wechat_add = convertView.findViewById(R.id.wechat_add);
            holderView.swipeDragLayout = convertView.findViewById(R.id.swip_layout_collect);
            holderView.edit = convertView.findViewById(R.id.edit);
            holderView.delete = convertView.findViewById(R.id.delete);
            holderView.audio_len = convertView.findViewById(R.id.audio_len);
            holderView.item_container = convertView.findViewById(R.id.item_container);
            holderView.wechat_share_layout = convertView.findViewById(R.id.wechat_share_layout);
            holderView.wechat_add_layout = convertView.findViewById(R.id.wechat_add_layout);
            holderView.file_flag_layout = convertView.findViewById(R.id.file_flag_layout);

            convertView.setTag(holderView);

            convertView.setTag(R.id.alarm_clock_father_tv, groupPosition);
            convertView.setTag(R.id.item_container, childPosition);
        } else {
            holderView = (HolderView) convertView.getTag();
        }


        if (data_list.get(groupPosition).getList().get(childPosition).isSelected)
            holderView.audio_select.setChecked(true);
        else {
            holderView.audio_select.setChecked(false);
        }


        holderView.audio_time.setText(TimeFormat.getDateToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));


        // The same duration drives the voice button and the text label, so a value of 12 shows 12"
        // beside the button.
        int averageLen  = data_list.get(groupPosition).getList().get(childPosition).duration;
        holderView.audio_content.setVoiceLengthText(averageLen);
        holderView.audio_len.setText(averageLen+"\"");

        // Starting or stopping on every bind keeps a recycled row from carrying on the animation
        // of the item it showed before.
        if (data_list.get(groupPosition).getList().get(childPosition).isPlaying) {
            holderView.audio_content.start();
        } else {
            holderView.audio_content.stop();
        }

        // Each action below sends its own message code with the positions in arg1/arg2, so the
        // handler must look them up in the same list this adapter is bound to.
        holderView.wechat_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 770;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });

        holderView.wechat_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share also copies the item's path and name into the Bundle, so the handler can
                // use them without indexing the list.
                String path = data_list.get(groupPosition).getList().get(childPosition).path;
                String name = data_list.get(groupPosition).getList().get(childPosition).name;
                Message message = new Message();
                Bundle data = new Bundle();
                data.putString("path", path);
                data.putString("name", name);
                message.setData(data);
                message.what = 8;
                message.arg1 = groupPosition;
                message.arg2 = childPosition;
                handler.sendMessage(message);

            }
        });

        holderView.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                msg.what = 5;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });

        // A final copy of the holder lets the delete listener close this row's swipe layout.
        final HolderView childrenView = holderView;
        holderView.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit sends only a toast text under code 4 and no positions, so the handler
                // cannot tell which item was edited.
                Bundle data = new Bundle();
                data.putString("toast", "edit clicked");
                Message message = new Message();
                message.what = 4;
                message.setData(data);
                handler.sendMessage(message);
            }
        });

        holderView.file_flag_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg=new Message();
                msg.what = 2565;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });


        holderView.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data = new Bundle();
                // The toast text is built before deletion, from the item's name followed by the
                // word for deleted.
                data.putString("toast", data_list.get(groupPosition).getList().get(childPosition).name + "被删除");
                childrenView.swipeDragLayout.close();
                File file = new File(data_list.get(groupPosition).getList().get(childPosition).path);
                // The file and the database row, looked up by name with the key audiofav, are
                // removed only when the file exists; the toast message is sent either way.
                if (file.exists()) {
                    file.delete();
                    LocalDatabase databaseManager = LocalDatabase.getInstance(context, "audio");
                    // 从数据库中删除该文件
                    databaseManager.deleteDataByName(data_list.get(groupPosition).getList().get(childPosition).name, "audiofav");
                }
                // The entry stays in data_list, so this rebind redraws the same items with the
                // swipe layout closed.
                notifyDataSetChanged();
                Message message = new Message();
                message.what = 4;
                message.setData(data);
                handler.sendMessage(message);
            }
        });


        // Tapping the row body goes through EventBus rather than the handler, posting action 1
        // with the item's name and path to whichever subscriber handles sound playback.
        holderView.item_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageSoundPool message = new MessageSoundPool();
                message.action = 1;
                message.name = data_list.get(groupPosition).getList().get(childPosition).name;
                message.path = data_list.get(groupPosition).getList().get(childPosition).path;
                EventBus.getDefault().post(message);
            }
        });

        holderView.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecking a child always clears the group flag. Checking one sets the group
                // flag, then the loop clears it again if any child is still unchecked. Example:
                // with 3 children and 2 already checked, checking the third leaves the group
                // selected; if one stays unchecked, the group flag ends false.
                if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = false;
                    data_list.get(groupPosition).setIsSelect(false);
                } else {

                    data_list.get(groupPosition).getList().get(childPosition).isSelected = true;
                    data_list.get(groupPosition).setIsSelect(true);

                    for(int k = 0;k<data_list.get(groupPosition).getList().size();++k){
                        if(data_list.get(groupPosition).getList().get(k).isSelected==false){
                            data_list.get(groupPosition).setIsSelect(false);
                        }
                    }
                }
                ((BaseExpandableListAdapter) ExPandableWechatWorkAudioListViewAdapter.this).notifyDataSetChanged();

                // Sends 2817 after the flags settle, so the handler sees the updated selection.
                Message msg = new Message();
                msg.what = 2817;
                handler.sendMessage(msg);


            }
        });
        String filepath = data_list.get(groupPosition).getList().get(childPosition).name;
        String userflag_name = data_list.get(groupPosition).getList().get(childPosition).userFlag;
        AudioDataItem m3uTmp= data_list.get(groupPosition).getList().get(childPosition);
        String name = m3uTmp.userName;
        // Only the user name is written from this item's remaining fields; the other lookups above
        // it set nothing on the row.
        holderView.user_name.setText(name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView report taps on child rows to its own click
        // callbacks.
        return true;
    }
}
