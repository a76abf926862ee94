package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.VideoDataItem;
import com.sylevia.assistant.fragment.VideoDetail;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter{

    /**
     * The caller's list is stored as is, and getItemCount reads its size on each call.
     */
    private List<VideoDataItem> mDatas;
    Context mContext ;
    public VideoAdapter(List<VideoDataItem> datas, Context context){
        mContext = context;
        mDatas = datas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).tv_copyright.setText(mDatas.get(position).copyright);
        ((MyViewHolder) holder).tv_time.setText(mDatas.get(position).time);
        // Glide's default caching applies here, so a thumbnail that has already been fetched can
        // be reused.
        Glide.with(mContext).load(mDatas.get(position).url).into(((MyViewHolder) holder).iv);
        ((MyViewHolder) holder).iv.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, VideoDetail.class);
                // NEW_TASK lets mContext be a non-Activity context, and EXCLUDE_FROM_RECENTS keeps
                // the new task out of the recent-apps list.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                Bundle bundle = new Bundle();
                // The url is read from mDatas when the tap happens, using the position this row
                // was bound with.
                bundle.putString("img", mDatas.get(position).url);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_copyright;
        TextView tv_time;
        ImageView iv;

        public MyViewHolder(View view) {
            super(view);
            tv_copyright = view.findViewById(R.id.video_copyright);
            tv_time = view.findViewById(R.id.video_time);
            iv = view.findViewById(R.id.video_imageview);
        }
    }
}
