/*
 * Displays audio items as chat-style rows, each with a timestamp, a name, a length label, a bubble
 * whose width grows with clip length, and a selection checkbox. Selection is stored back on each
 * AudioDataItem so it survives view recycling. Bubble taps are not handled here. They go to the
 * supplied Handler as message 1, with the row position in arg1. The screen width read in the
 * constructor drives bubble sizing.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.library.bubbleview.BubbleTextView;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.tools.AudioTools;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WechatAudioAdapter extends RecyclerView.Adapter {

    private List<AudioDataItem> mDatas;
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    Handler mHandler;
    /**
     * This is the screen width in pixels, read once in the constructor, so a later rotation or
     * resize does not change bubble widths.
     */
    int width;

    public WechatAudioAdapter(List<AudioDataItem> datas, Context context, MediaPlayer mediaPlayer, Handler handler) {
        mDatas = datas;
        mContext = context;
        mMediaPlayer = mediaPlayer;
        this.mHandler = handler;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float density = metrics.density;
        width = metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wechataudio_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        //显示日期
        ((MyViewHolder) holder).tv_timestamp.setText(""+WechatAudioAdapter.getDateToString(mDatas.get(position).timestamp));
        // The label starts as the full date and then narrows. A timestamp after today's local
        // midnight shows only the time, and one after yesterday's midnight shows the time with the
        // 昨天, prefix. A timestamp exactly at midnight falls to the older case because both tests
        // are strict.
        if( (mDatas.get(position).timestamp-getMillisMidnight(0))>0){
            ((MyViewHolder) holder).tv_timestamp.setText(""+WechatAudioAdapter.getTimeToString(mDatas.get(position).timestamp));
        }else if( (mDatas.get(position).timestamp-getMillisMidnight(-1))>0){
            ((MyViewHolder) holder).tv_timestamp.setText("昨天,"+WechatAudioAdapter.getTimeToString(mDatas.get(position).timestamp));
        }
        ((MyViewHolder) holder).bubbleTextView.setText("");
        //显示音频名
        ((MyViewHolder) holder).tv_audioname.setText(mDatas.get(position).name);
        //显示音频时长
        int audiolength=0;
        // If reading the file throws, audiolength stays 0, which gives a 0' label and the
        // 100-pixel minimum bubble.
        try {
            audiolength= AudioTools.getAmrDuration(mDatas.get(position).path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The cap bounds the bubble width computed below at width/4 + 100. On a 1080-pixel screen,
        // 30 gives (int)(30/60.0*1080/2.0) = 270, which halves to 135, plus 100 gives 235 pixels.
        // A length of 60 gives 370 and 0 gives 100.
        if(audiolength>60){
            audiolength=60;
        }

        ((MyViewHolder) holder).tv_audiolength.setText(audiolength+"'");
        //设置气泡长度
        ((MyViewHolder) holder).bubbleTextView.setWidth((int) (audiolength/60.0*width/2.0)/2+100);
        //是否被选中
        ((MyViewHolder) holder).checkBox.setChecked(mDatas.get(position).isSelected);
        ((MyViewHolder) holder).checkBox.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The position is read fresh at tap time, and a row that is being removed ignores
                // the tap.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // The model flag and the box are flipped together. The model holds the state, so a
                // recycled row rebinds with the right check.
                if(mDatas.get(position).isSelected){
                    mDatas.get(position).isSelected=false;
                   ((CheckBox)view).setChecked(false);
                }else{
                    mDatas.get(position).isSelected=true;
                    ((CheckBox)view).setChecked(true);
                }
            }
        });
        ((MyViewHolder) holder).bubbleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                Message message = new Message();
                message.what = 1;
                // arg1 carries the row's current adapter position; the handler decides what to do
                // with it.
                message.arg1 = position;
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * This only notifies. The caller must already have inserted into the shared list at position.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * The item is removed from the shared list first, so the item count matches the removal
     * notice.
     */
    public void deleateData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_timestamp;
        BubbleTextView bubbleTextView;
        TextView tv_audiolength;
        TextView tv_audioname;
        CheckBox checkBox;

        public MyViewHolder(View view) {
            super(view);
            tv_timestamp = view.findViewById(R.id.audio_timestamp_tv);
            tv_audiolength = view.findViewById(R.id.audio_length);
            tv_audioname = view.findViewById(R.id.audio_name);
            bubbleTextView = view.findViewById(R.id.audio_content);
            checkBox = view.findViewById(R.id.audio_select);

        }
    }

    /**
     * 将unix时间戳转日期
     */
    public static String getDateToString(long timeMillis) {
        Date d = new Date(timeMillis);
        return new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss").format(d);
    }

    /**
     * 将unix时间戳转时间
     */
    public static String getTimeToString(long timeMillis) {
        Date d = new Date(timeMillis);
        return new SimpleDateFormat("HH:mm:ss").format(d);
    }

    /**
     * Returns local midnight shifted by day_offset days, so 0 gives the start of today and -1 the
     * start of yesterday. The time fields are zeroed after the day shift, so the result is the
     * first millisecond of that day.
     */
    private Long getMillisMidnight(int day_offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR,day_offset);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}
