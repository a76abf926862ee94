/*
 * Binds AudioDataItem objects into draggable rows that show the user name, a formatted timestamp,
 * the duration, a voice button and a selection checkbox. Every bind redraws the button and the
 * checkbox from the item's isPlaying and isSelected flags. Clicks change those flags in place and
 * then call notifyDataSetChanged, so all rows are rebound from the new state. Each click also
 * sends a Message to the supplied handler: 2817 after a selection toggle, 770 for add, 8 for share
 * and 5 for a playback tap. The last three carry the item's name and path in a Bundle.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.DraggableModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.customcontrol.VoiceButtonStyleTwo;
import com.sylevia.assistant.tools.TimeFormat;

import java.util.List;

/**
 * DraggableModule lets BaseQuickAdapter support drag reordering on this adapter. Rows are drawn
 * with item_swipe_useraudiov2_content.
 */
public class DragAndSwipeAdapter extends BaseQuickAdapter<AudioDataItem, BaseViewHolder> implements DraggableModule {

    Handler handler;
    Context context;

    public DragAndSwipeAdapter( List<AudioDataItem> data,Handler handler,Context context) {
        super(R.layout.item_swipe_useraudiov2_content, data);
        this.handler=handler;
        this.context=context;

    }

    /**
     * BaseQuickAdapter calls convert for each row it binds. Every listener is attached again here
     * and replaces the one left by the item the recycled view showed before.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder helper, AudioDataItem audioDataItem) {

        // The row's adapter position is written into the item on every bind, so the value is only
        // current as of the item's latest bind.
        audioDataItem.layoutId=helper.getAdapterPosition();

        helper.setText(R.id.user_flag, audioDataItem.userName);
        helper.setText(R.id.audio_time, TimeFormat.getTimeString(audioDataItem.timestamp));

        ((VoiceButtonStyleTwo)helper.getView(R.id.audio_content)).setVoiceLengthText(audioDataItem.duration);
        // The duration is followed by a double-quote character, so a duration of 12 is shown as
        // 12".
        helper.setText(R.id.audio_len,audioDataItem.duration+"\"");


        // The animation is started or stopped on every bind so that a recycled button never keeps
        // the state of the row it showed before.
        if(audioDataItem.isPlaying){
            ((VoiceButtonStyleTwo)helper.getView(R.id.audio_content)).start();
        }else{
            ((VoiceButtonStyleTwo)helper.getView(R.id.audio_content)).stop();

        }

        helper.getView(R.id.audio_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's selection is flipped and all rows are rebound so the checkbox is
                // redrawn from the flag. Code 2817 is then sent with no data attached.
                audioDataItem.isSelected=!audioDataItem.isSelected;
                notifyDataSetChanged();

                notifyDataSetChanged();

                Message message=new Message();
                message.what=2817;
                handler.sendMessage(message);
            }
        });
        // The checkbox is always set from the stored flag and never from its own state.
        if(audioDataItem.isSelected){
            ((SmoothCheckBox)helper.getView(R.id.audio_select)).setChecked(true);
        }else{
            ((SmoothCheckBox)helper.getView(R.id.audio_select)).setChecked(false);
        }

        //点击添加
        ((RelativeLayout)helper.getView(R.id.wechat_add_layout)).setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //点击添加

                Message message=new Message();
                Bundle bundle=new Bundle();

                bundle.putString("name",audioDataItem.name);
                bundle.putString("path",audioDataItem.path);

                message.what=770;

                message.setData(bundle);

                handler.sendMessage(message);
            }

        });
        //点击分享
        ((RelativeLayout)helper.getView(R.id.wechat_share_layout)).setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                //点击分享

                Message message=new Message();
                Bundle bundle=new Bundle();

                bundle.putString("path",audioDataItem.path);
                bundle.putString("name",audioDataItem.name);
                message.setData(bundle);

                message.what=8;

                handler.sendMessage(message);
            }
        });

        ((VoiceButtonStyleTwo) helper.getView(R.id.audio_content)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 5 is sent with the item's path and name before isPlaying is flipped. The
                // flag changes only on this item, and the rebind that follows starts or stops this
                // button's animation.
                Message message = new Message();
                message.what = 5;

                Bundle bundle = new Bundle();
                bundle.putString("path", audioDataItem.path);
                bundle.putString("name", audioDataItem.name);

                message.setData(bundle);
                handler.sendMessage(message);

                audioDataItem.isPlaying = !audioDataItem.isPlaying;

                notifyDataSetChanged();
            }
        });
    }



}
