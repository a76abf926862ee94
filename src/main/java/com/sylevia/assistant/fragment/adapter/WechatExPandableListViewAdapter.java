/*
 * Turns a list of FatherData groups, each holding audio recordings, into rows for an
 * ExpandableListView. Group rows show a date-based title, a total count and a select-all checkbox.
 * Child rows show one recording's duration, owner label, favourite state and action buttons. Row
 * views are reused through holder objects kept in the view tag. Most clicks change the shared
 * data_list in place and then report to the caller's Handler with a numeric what code, and
 * positions in arg1/arg2, leaving persistence and playback to the handler's owner. The add action
 * posts a MessageSoundPool on the default EventBus instead, and sharing goes through
 * showFileNameDialog and then shareToWx.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.UserAudioActivityV2;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.FatherData;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.customcontrol.VoiceButtonStyleThree;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FileTypeUtils;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.tools.WxShareUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WechatExPandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the caller's list itself, since the constructor and flashData assign the reference
     * without copying it. Selection and favourite changes made by the click listeners are
     * therefore seen by whoever owns the list.
     */
    private ArrayList<FatherData> data_list = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Every click listener calls sendMessage on this handler, so it must be non-null before any
     * row is clicked.
     */
    Handler handler;
    /**
     * Set at construction and by setIsShow, and read only while binding child rows.
     */
    boolean isShowAll;

    public WechatExPandableListViewAdapter(Context context, ArrayList<FatherData> mlist, Handler handler, boolean isShowAll) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        data_list = mlist;
        this.handler = handler;
        this.isShowAll = isShowAll;
    }

    /**
     * Swaps in the new list and calls notifyDataSetChanged, so group and child rows are rebound
     * from it on the next layout pass.
     */
    public void flashData(ArrayList<FatherData> mlist) {
        data_list = mlist;
        this.notifyDataSetChanged();
    }
    /**
     * Doesn't notify the list, so the new flag only shows when rows are next bound.
     */
    public void setIsShow(boolean isShow) {
        isShowAll = isShow;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks the item up by group and then by child index, so a position out of range throws
        // IndexOutOfBoundsException.
        return data_list.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is just the child's position, so it is unique only inside one group and follows
        // the position, not the recording.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        HolderView holderView;
        // A fresh view is inflated only when there is none to reuse; its child widgets are looked
        // up once and cached in a HolderView stored as the view's tag.
        if (convertView == null) {
            holderView = new HolderView();
            convertView = mInflater.inflate(R.layout.item_wechat_swipe_menu_content, parent, false);
            holderView.childSplit = convertView.findViewById(R.id.childSplit);
            holderView.user_flag_layput = convertView.findViewById(R.id.user_flag_layput);
            holderView.user_flag = convertView.findViewById(R.id.user_flag);
            holderView.audio_name = convertView.findViewById(R.id.audio_name);
            holderView.audio_content = convertView.findViewById(R.id.audio_content);
            holderView.audio_select = convertView.findViewById(R.id.audio_select);
            holderView.wechat_share = convertView.findViewById(R.id.wechat_share);
            holderView.swipeDragLayout = convertView.findViewById(R.id.swip_layout);
            holderView.menu_layout = convertView.findViewById(R.id.menu_layout);
            holderView.wechat_add = convertView.findViewById(R.id.wechat_add);
            holderView.loadmore = convertView.findViewById(R.id.loadmore);
            holderView.wechat_fav = convertView.findViewById(R.id.wechat_fav);
            holderView.item_container = convertView.findViewById(R.id.item_container);
            holderView.wechat_add_layout = convertView.findViewById(R.id.wechat_add_layout);
            holderView.wechat_share_layout = convertView.findViewById(R.id.wechat_share_layout);
            holderView.wechat_fav_layout = convertView.findViewById(R.id.wechat_fav_layout);
            holderView.like_icon = convertView.findViewById(R.id.like_icon);
            holderView.open_user_all = convertView.findViewById(R.id.open_user_all);

            holderView.audio_len = convertView.findViewById(R.id.audio_len);

            convertView.setTag(holderView);
            // These keyed position tags are written only when a view is first inflated, not when
            // it is reused for another row.
            convertView.setTag(R.id.alarm_clock_father_tv, Integer.valueOf(groupPosition));
            convertView.setTag(R.id.item_container, Integer.valueOf(childPosition));
        } else {
            holderView = (HolderView) convertView.getTag();
        }
        int sec;
        holderView.audio_select.setChecked(data_list.get(groupPosition).getList().get(childPosition).isSelected);
        if (isShowAll) {
            holderView.audio_name.setText(TimeFormat.getDateToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
        } else {
            holderView.audio_name.setText(TimeFormat.getDateToString(data_list.get(groupPosition).getList().get(childPosition).timestamp));
        }

        // Starts from the stored duration. When that is 0, the length is read from the file with
        // AudioTools.getAmrDuration; on an IOException the trace is printed and sec stays 0.
        sec = data_list.get(groupPosition).getList().get(childPosition).duration;
        if (data_list.get(groupPosition).getList().get(childPosition).duration == 0) {
            try {
                sec = AudioTools.getAmrDuration(data_list.get(groupPosition).getList().get(childPosition).path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A favorite of 0 shows the empty heart and the "add" label; any other value shows the
        // filled heart.
        if (data_list.get(groupPosition).getList().get(childPosition).favorite == 0) { //未被收藏
            Glide.with(context).load(R.mipmap.love_d).into(holderView.like_icon);
            holderView.wechat_fav.setText("添加收藏");
        } else {
            Glide.with(context).load(R.mipmap.love_s).into(holderView.like_icon);
            holderView.wechat_fav.setText("已经收藏");
        }

        // Durations are capped at 60 for display: a stored duration of 75 gives sec 60, so the
        // voice button gets 60 and the length label reads 60".
        if (sec > 60) {
            sec = 60;
        }
        holderView.audio_content.setVoiceLengthText(sec);
        holderView.audio_len.setText(sec + "\"");
        // Listeners are set again on every bind, so a reused view always acts on the positions of
        // the row it now shows.
        holderView.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting one item always clears the group flag. Selecting scans the group,
                // clears the flag at the first unselected item, and sets it only if the last item
                // is reached with every item selected. With three items where items 0 and 2 are
                // already selected, clicking item 1 lets the loop reach i = 2 and mark the group
                // selected.
                if (data_list.get(groupPosition).getList().get(childPosition).isSelected) {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected  = false;
                    data_list.get(groupPosition).setIsSelect(false);
                } else {
                    data_list.get(groupPosition).getList().get(childPosition).isSelected = true;
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        if (!data_list.get(groupPosition).getList().get(i).isSelected) {
                            data_list.get(groupPosition).setIsSelect(false);
                            break;
                        } else {
                            if (i == data_list.get(groupPosition).getList().size() - 1&&data_list.get(groupPosition).getList().get(i).isSelected) {
                                data_list.get(groupPosition).setIsSelect(true);
                            }
                        }

                    }
                }
                // Redrawing lets the group checkbox pick up the recomputed flag before the handler
                // is told with what = 1.
                notifyDataSetChanged();
                Message mesage = new Message();
                mesage.what = 1;
                handler.sendMessage(mesage);
            }
        });
        // Both branches are needed because a reused view may still be animating from the row it
        // showed before.
        if (data_list.get(groupPosition).getList().get(childPosition).isPlaying) {
            holderView.audio_content.start();
        } else {
            holderView.audio_content.stop();
        }

        // Opens UserAudioActivityV2 with the item's userFlag, userName and privateDir as extras.
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
        holderView.open_user_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserAudioActivityV2.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("userFlag", data_list.get(groupPosition).getList().get(childPosition).userFlag);
                bundle.putString("userName", data_list.get(groupPosition).getList().get(childPosition).userName);
                bundle.putString("privatedir", data_list.get(groupPosition).getList().get(childPosition).privateDir);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Sends what = 9 with the item's name and flag in the message bundle instead of positions.
        holderView.user_flag_layput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 9;
                Bundle bundle = new Bundle();
                bundle.putString("name", data_list.get(groupPosition).getList().get(childPosition).userName);
                bundle.putString("flag", data_list.get(groupPosition).getList().get(childPosition).userFlag);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        });
        // Opens the file-name dialog only when LeakPermissionDiag.checkRight() passes; otherwise
        // it sends what = 4100 and shares nothing.
        holderView.wechat_share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String audio = data_list.get(groupPosition).getList().get(childPosition).path;
                String audioname = data_list.get(groupPosition).getList().get(childPosition).name;
                if (LeakPermissionDiag.checkRight()) {
                    showFileNameDialog(audioname, audio);
                } else {
                    Message msg = new Message();
                    msg.what = 4100;
                    handler.sendMessage(msg);
                }
            }
        });
        // Flips favorite to 1 from 0, and to 0 from any other value. It doesn't redraw, so the
        // heart icon changes when the row is next bound, and the handler gets what = 3 with the
        // positions.
        holderView.wechat_fav_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getList().get(childPosition).favorite == 0) { //未被收藏
                    data_list.get(groupPosition).getList().get(childPosition).favorite = 1;
                } else {
                    data_list.get(groupPosition).getList().get(childPosition).favorite = 0;
                }
                Message msg = new Message();
                msg.what = 3;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });
        // Only reports what = 5 with the positions; whether the row animates depends on the
        // isPlaying flag the next time it is bound.
        holderView.audio_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 5;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });
        // Posts an EventBus message with action 33 carrying the item's name and path, without
        // going through the handler.
        holderView.wechat_add_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageSoundPool messageSoundPool = new MessageSoundPool();
                messageSoundPool.action = 33;
                messageSoundPool.name = data_list.get(groupPosition).getList().get(childPosition).name;
                messageSoundPool.path = data_list.get(groupPosition).getList().get(childPosition).path;
                EventBus.getDefault().post(messageSoundPool);
            }
        });
        // Reports what = 277 with the group and child positions of the row whose load-more text
        // was tapped.
        holderView.loadmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 277;
                msg.arg1 = groupPosition;
                msg.arg2 = childPosition;
                handler.sendMessage(msg);
            }
        });

        // When userFlag, with spaces removed, contains userName, also with spaces removed, a name
        // longer than three characters is shown as "好友 " plus the name from index 3 on. For
        // example, "abcdef" becomes "好友 def". Otherwise the full name is shown. A null userFlag or
        // userName throws here.
        String showName = data_list.get(groupPosition).getList().get(childPosition).userName;
        if (data_list.get(groupPosition).getList().get(childPosition).userFlag.replace(" ", "").contains(data_list.get(groupPosition).getList().get(childPosition).userName.replace(" ", ""))) {
            if (showName.length() > 3)
                holderView.user_flag.setText("好友 " + showName.substring(3));
            else holderView.user_flag.setText(showName);
        } else holderView.user_flag.setText(showName);
        // Logs the group's loaded item count and the 1-based child position on each bind.
        Log.i("getChildView", "getChildView: "  + data_list.get(groupPosition).getList().size());
        Log.i("getChildView", "childPosition: "  + (childPosition + 1));

        // The menu row shows only under the last loaded child, and only when the group's getSize
        // differs from the loaded list size. With getSize 50 and 20 items loaded, child 19 shows
        // it.
        if (data_list.get(groupPosition).getList().size() == childPosition + 1 && (data_list.get(groupPosition).getSize() != data_list.get(groupPosition).getList().size()))
            holderView.menu_layout.setVisibility(View.VISIBLE);
        else holderView.menu_layout.setVisibility(View.GONE);

        // The separator takes the space colour between children and the grey colour under the
        // group's last child.
        if (!isLastChild)
            holderView.childSplit.setBackgroundColor(context.getResources().getColor(R.color.space));
        else
            holderView.childSplit.setBackgroundColor(context.getResources().getColor(R.color.common_grey_color));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts the items loaded into the group's list, which can differ from the total getSize
        // shown in the group header.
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
        // A group keeps its id across reloads, so an expanded group stays expanded where it moves.
        return data_list.get(groupPosition).getTitle().hashCode();
    }

    /**
     * Group rows follow the same holder pattern as child rows, using a HodlerViewFather cached in
     * the tag.
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HodlerViewFather holder;
        if (convertView == null) {
            holder = new HodlerViewFather();
            convertView = mInflater.inflate(R.layout.wechat_main_father, parent, false);
            holder.count_group = convertView.findViewById(R.id.count_group);
            holder.father_content = convertView.findViewById(R.id.father_content);
            holder.audio_select = convertView.findViewById(R.id.audio_select);
            holder.titlev = convertView.findViewById(R.id.alarm_clock_father_tv);
            holder.group_state = convertView.findViewById(R.id.group_state);
            convertView.setTag(holder);
            holder.titlev = convertView.findViewById(R.id.alarm_clock_father_tv);
            // As with child rows, these keyed tags are written only when the view is inflated.
            convertView.setTag(R.id.alarm_clock_father_tv, Integer.valueOf(groupPosition));
            convertView.setTag(R.id.swip_layout, Integer.valueOf(-1));
        } else {
            holder = (HodlerViewFather) convertView.getTag();
        }
        // The checkbox mirrors the group's isSelect flag, which child clicks recompute.
        if (data_list.get(groupPosition).getIsSelect()) {
            holder.audio_select.setChecked(true);
        } else {
            holder.audio_select.setChecked(false);
        }
        // Toggling the group sets every item to the new state, then sends what = 7 with the group
        // in arg1 and 1 (all selected) or 0 (all cleared) in arg2. No notifyDataSetChanged is
        // called here, so child checkboxes change when rows are next bound.
        holder.audio_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data_list.get(groupPosition).getIsSelect()) {
                    data_list.get(groupPosition).setIsSelect(false);
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        data_list.get(groupPosition).getList().get(i).isSelected = false;
                    }
                    Message message = new Message();
                    message.what = 7;
                    message.arg1 = groupPosition;
                    message.arg2 = 0;
                    handler.sendMessage(message);
                } else {
                    data_list.get(groupPosition).setIsSelect(true);
                    for (int i = 0; i < data_list.get(groupPosition).getList().size(); i++) {
                        data_list.get(groupPosition).getList().get(i).isSelected = true;
                    }
                    Message message = new Message();
                    message.what = 7;
                    message.arg1 = groupPosition;
                    message.arg2 = 1;
                    handler.sendMessage(message);
                }
            }
        });
        // The arrow icon and the background colour follow the expanded state passed in by the
        // list.
        if (isExpanded) {
            holder.group_state.setImageResource(R.mipmap.spinner_down);
            holder.father_content.setBackgroundColor(context.getResources().getColor(R.color.common_list_parent_group_expand));
        } else {
            holder.group_state.setImageResource(R.mipmap.spinner_up);
            holder.father_content.setBackgroundColor(context.getResources().getColor(R.color.common_list_parent_group_not_expand));
        }

        // Only titles containing '-' are parsed as dates. They are compared with midnight today
        // and with points 86,400,000 ms and 172,800,000 ms earlier. Titles from this year on or
        // after those points get today/yesterday/the-day-before labels plus the text from the
        // first space; if the title has no space at index above 0, the whole title follows the
        // label. Older titles from this year drop their first five characters, and titles from
        // other years are shown unchanged.
        if (data_list.get(groupPosition).getTitle().contains("-")) {
            long currentTime = TimeFormat.getStringToDate(data_list.get(groupPosition).getTitle());
            long zeroToday = TimeFormat.getTodayZero();
            long zeroYesterday = zeroToday - 24 * 60 * 60 * 1000;
            long zeroBeifore = zeroToday - 2 * 24 * 60 * 60 * 1000;
            if (TimeFormat.isThisYear(currentTime)) {
                if (currentTime >= zeroToday)
                    holder.titlev.setText("今天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ") > 0 ? data_list.get(groupPosition).getTitle().indexOf(" ") : 0));
                else if (currentTime >= zeroYesterday)
                    holder.titlev.setText("昨天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ") > 0 ? data_list.get(groupPosition).getTitle().indexOf(" ") : 0));
                else if (currentTime >= zeroBeifore)
                    holder.titlev.setText("前天" + data_list.get(groupPosition).getTitle().substring(data_list.get(groupPosition).getTitle().indexOf(" ") > 0 ? data_list.get(groupPosition).getTitle().indexOf(" ") : 0));
                else holder.titlev.setText(data_list.get(groupPosition).getTitle().substring(5));
            } else
                holder.titlev.setText(data_list.get(groupPosition).getTitle());
        } else
            holder.titlev.setText(data_list.get(groupPosition).getTitle());

        // Shows getSize, the group's total count, not the number of children loaded.
        holder.count_group.setText(data_list.get(groupPosition).getSize() + "");
        return convertView;
    }

    /**
     * Declaring stable ids tells the list it may match rows across refreshes by the ids from
     * getGroupId and getChildId.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets child clicks reach the list's child click listener.
        return true;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // Delegates to BaseExpandableListAdapter, which reports a single group view type, 0.
        return super.getGroupType(groupPosition);
    }

    /**
     * Caches the widgets of one child row so that rebinding doesn't repeat findViewById.
     */
    private class HolderView {
        SmoothCheckBox audio_select;
        VoiceButtonStyleThree audio_content;
        TextView audio_name;
        TextView audio_len;
        TextView user_flag;
        TextView wechat_share;
        RelativeLayout swipeDragLayout;
        TextView wechat_add;
        TextView wechat_fav;
        RelativeLayout menu_layout;
        RelativeLayout item_container;
        RelativeLayout wechat_add_layout;
        RelativeLayout wechat_share_layout;
        RelativeLayout wechat_fav_layout;
        ImageView like_icon;
        RelativeLayout user_flag_layput;
        RelativeLayout open_user_all;
        TextView loadmore;
        LinearLayout childSplit;
    }

    /**
     * Caches the widgets of one group header row.
     */
    private class HodlerViewFather {
        TextView count_group;
        TextView titlev;
        ImageView group_state;
        SmoothCheckBox audio_select;
        RelativeLayout father_content;
    }

    /**
     * Holds the last file name confirmed in the share dialog, always ending in ".mp3", and passes
     * it to shareToWx.
     */
    String mFilename;

    /**
     * Shares the recording at parentPath under fileName through an ACTION_SEND chooser.
     */
    private void shareToWx(String parentPath, String fileName) {
        String filepath;
        String path = parentPath;
        // Non-amr recordings are converted to mp3 before sharing
        if (!"amr".equals(FileTypeUtils.getFileType(path))) {
            // For fileName "clip.mp3", Silk2mp3.convert writes the temp-dir file "clip.mp3" and
            // uses "clip.mp3pcm" as its third path. That pcm file is deleted right after, and the
            // mp3 becomes the file that is shared.
            filepath = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName;
            Silk2mp3.convert(path, Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName + "pcm");
            File file = new File(filepath + "pcm");
            file.delete();
            path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + fileName.replace(".amr", ".mp3");
        }

        File file = new File(path);
        WxShareUtils.checkFileUriExposure();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(file);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The wildcard type lets any app that accepts a stream appear in the chooser. After the
        // chooser starts, StatService records event "00002" with its label.
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "分享"));
        StatService.onEvent(context, "00002", "原声");
    }

    /**
     * Proposes a share name, lets the user edit it, and on confirm shares the file at path under
     * that name.
     */
    public void showFileNameDialog(String name, final String path) {
        String tilte = "请输入分享显示的文件名";
        String shareName = name;
        final InputDialog customDialog = new InputDialog(context, R.style.custom_dialog);
        final EditText editText = (EditText) customDialog.getEditText();
        long currentTime = System.currentTimeMillis();
        // A name already ending in ".mp3" only has any ".amr" removed; any other name loses ".amr"
        // and gains ".mp3". So "rec.amr" becomes "rec.mp3", and "rec" becomes "rec.mp3".
        if (shareName.endsWith(".mp3"))
            shareName = shareName.replace(".amr", "");
        else shareName = shareName.replace(".amr", "") + ".mp3";
        editText.setText(shareName);
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed name is forced to end in ".mp3" before sharing, so "voice" becomes
                // "voice.mp3". The original path is passed to shareToWx, and the dialog closes
                // after the chooser has been started.
                mFilename = editText.getText().toString();
                if (!mFilename.endsWith(".mp3")) {
                    mFilename = mFilename + ".mp3";
                }
                shareToWx(path, mFilename);
                customDialog.dismiss();
            }
        });
        // Cancel only closes the dialog; nothing is shared and mFilename keeps its previous value.
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.setTile(tilte);
        customDialog.show();
    }
}
