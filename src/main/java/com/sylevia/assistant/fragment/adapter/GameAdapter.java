/*
 * Shows GameDataItem entries as rows from game_item, each with the game's name and an icon that
 * Glide loads from the item's icon reference.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.GameDataItem;

import java.util.List;

public class GameAdapter extends RecyclerView.Adapter {

    private List<GameDataItem> mDatas;
    Context mContext;

    public GameAdapter(List<GameDataItem> mDatas, Context context) {
        mContext = context;
        this.mDatas = mDatas;
    }


    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_item, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).tv.setText(mDatas.get(position).gameName);
        // Unlike the menu adapter, this load keeps Glide's default memory and disk caching.
        Glide.with(mContext).load(mDatas.get(position).gameIcon).into(((MyViewHolder) holder).iv);
    }

    @Override
    public int getItemCount() {

        return mDatas.size();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv;
        ImageView iv;

        public MyViewHolder(View view) {

            super(view);

            // The game name is written into the view with id audio_timestamp_tv in game_item.
            tv = view.findViewById(R.id.audio_timestamp_tv);
            iv = view.findViewById(R.id.game_icon);
        }

    }

}
