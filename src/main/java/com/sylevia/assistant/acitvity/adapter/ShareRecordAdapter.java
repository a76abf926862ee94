/*
 * Shows the user's shared works in a RecyclerView, each row with a cover, title, description, a
 * relative creation time and a selection checkbox. Row data lives in the list given to the
 * constructor. The checkbox flips the item's isSelected flag and posts message code 2 to the
 * Handler, while tapping the row's setting layout opens ActivityPlayer with the item's fields as
 * extras. addData and deleateData pair list changes with the matching notify calls.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.ActivityPlayer;
import com.sylevia.assistant.bean.ShareRecordResp;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.tools.StringUtil;
import com.sylevia.assistant.tools.TimeFormat;

import java.util.List;

public class ShareRecordAdapter extends RecyclerView.Adapter {


    private List<ShareRecordResp.DataBean> mDatas;
    private Context mContext;

    Handler mHandler;


    public ShareRecordAdapter(List<ShareRecordResp.DataBean> datas, Context mContext, Handler mHandler) {
        this.mDatas = datas;
        this.mContext = mContext;
        this.mHandler = mHandler;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sharerecord, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MyViewHolder myHolder = (MyViewHolder) holder;
        myHolder.time.setText(mDatas.get(position).getCreate_time());
        long time = TimeFormat.getServerSrringToDate(mDatas.get(position).getCreate_time());
        long todayZero = TimeFormat.getTodayZero();
        // This is 86,400,000 ms; the product fits in int before widening to long, so it does not
        // overflow. Example: if todayZero is T, a time of T minus one hour is at least T minus
        // 86,400,000, so it is labelled as yesterday.
        long oneDay = 24 * 60 * 60 * 1000;
        long yesterdayZero = todayZero - oneDay;
        long beforeyesterdayZero = yesterdayZero - oneDay;
        //今年？
        if (TimeFormat.isThisYear(time)){
            // 今天？
            if (time >= todayZero){
                // The labels mean today, yesterday and the day before yesterday. The split assumes
                // create_time holds a date and a time separated by a space. Index 1 is the time
                // part, and a string without a space throws ArrayIndexOutOfBoundsException.
                myHolder.time.setText(
                        "今天 " + mDatas.get(position).getCreate_time().split(" ")[1]);
            }else if (time >= yesterdayZero){  //昨天？
                myHolder.time.setText("昨天 " + mDatas.get(position).getCreate_time().split(" ")[1]);
            }else if (time >= beforeyesterdayZero){  //前天？
                myHolder.time.setText("前天 " + mDatas.get(position).getCreate_time().split(" ")[1]);
            }else{
                myHolder.time.setText(TimeFormat.getDayStringWitoutYear(time));
            }
        }else{ //不是今年
            myHolder.time.setText(mDatas.get(position).getCreate_time());
        }
        myHolder.title.setText(mDatas.get(position).getShare_title());
        String text = mDatas.get(position).getWords();
        // An empty description gets placeholder text in a grey filter colour. The else branch
        // restores the colour captured when the holder was created, since a recycled holder may
        // still be grey.
        if (StringUtil.isEmpty(text)){  //简介为空，显示"您的作品暂无简介哟"，颜色置灰色
            myHolder.content.setTextColor(mContext.getColor(R.color.common_activity_filter_font_color));
            text = "您的作品暂无简介哟";
        }else{
            myHolder.content.setTextColor(myHolder.defaultContentColors);
        }
        myHolder.content.setText(text);
        // Covers are loaded with a rounded-corner radius of 20 pixels.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20));
        Glide.with(mContext).load(mDatas.get(position).getCover_url()).apply(options).into(myHolder.logo);
        if (mDatas.get(position).isSelected){
            myHolder.checkBox.setChecked(true);
        }else{
            myHolder.checkBox.setChecked(false);
        }
        // The handler reads getAdapterPosition at click time, because the bound position may be
        // stale after inserts or removals. NO_POSITION means the holder no longer maps to a valid
        // item, so the click is ignored.
        myHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION){
                    return;
                }
                // Only the model flag is flipped here, with no notify call; the Handler is told
                // through code 2 with no payload.
                if (mDatas.get(pos).isSelected){
                    mDatas.get(pos).isSelected = false;
                }else{
                    mDatas.get(pos).isSelected = true;
                }
                Message message = new Message();
                message.what = 2;
                mHandler.sendMessage(message);
            }
        });
        myHolder.layout_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = myHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION){
                    return;
                }
                // Passes the item's fields as extras. FLAG_ACTIVITY_NEW_TASK lets startActivity
                // succeed even when mContext is not an Activity.
                Intent intent = new Intent();
                intent.setClass(mContext, ActivityPlayer.class);
                intent.putExtra("id", mDatas.get(pos).getId());
                intent.putExtra("path",mDatas.get(pos).getVoice_url());
                intent.putExtra("cover",mDatas.get(pos).getCover_url());
                intent.putExtra("author",mDatas.get(pos).getAuthor());
                intent.putExtra("content",mDatas.get(pos).getWords());
                intent.putExtra("weburl",mDatas.get(pos).getVoice_share_url());
                intent.putExtra("title",mDatas.get(pos).getShare_title());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Only notifies, so the caller must already have inserted the item at this position into the
     * same list this adapter holds.
     */
    public void addData(int position){
        notifyItemInserted(position);
    }

    /**
     * Removes from the list before notifying, so getItemCount already reflects the removal when
     * the RecyclerView asks. The position must be in range, or remove throws.
     */
    public void deleateData(int position){
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title;
        TextView time;
        TextView content;
        /**
         * Captured from the layout before any binding changes the colour, so onBindViewHolder can
         * restore it later.
         */
        ColorStateList defaultContentColors;
        SmoothCheckBox checkBox;

        RelativeLayout layout_setting;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkbox);
            content = itemView.findViewById(R.id.content);
            defaultContentColors = content.getTextColors();
            time = itemView.findViewById(R.id.time);
            logo = itemView.findViewById(R.id.logo);
            layout_setting = itemView.findViewById(R.id.layout_setting);
        }
    }

}
