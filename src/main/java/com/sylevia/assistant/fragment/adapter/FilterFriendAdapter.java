/*
 * Shows WechatFriend entries as toggleable chips. A tap flips the item's isSelect flag in the
 * shared list and redraws every row. The selection lives in the data objects themselves, so
 * whoever owns the list reads the choices back from those same objects.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.WechatFriend;

import java.util.List;

public class FilterFriendAdapter extends RecyclerView.Adapter {
    private List<WechatFriend> mDatas;
    Context mContext;

    public FilterFriendAdapter(List<WechatFriend> mDatas, Context mContext) {
        this.mContext = mContext;
        this.mDatas = mDatas;

    }


    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filterfriend, parent, false);

        return new MyViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((MyViewHolder) holder).firendname.setText(mDatas.get(position).Flag == mDatas.get(position).Nickname ? mDatas.get(position).Flag : mDatas.get(position).Nickname);
        // Both branches set the background and the text colour, because a recycled view would
        // otherwise keep the colours of its previous item.
        if (mDatas.get(position).isSelect) {
            ((MyViewHolder) holder).firendname.setBackgroundResource(R.drawable.shape_filter_checked);
            ((MyViewHolder) holder).firendname.setTextColor(Color.parseColor("#FFFFFFFF"));
        } else {
            ((MyViewHolder) holder).firendname.setBackgroundResource(R.drawable.shape_filter_normal);
            ((MyViewHolder) holder).firendname.setTextColor(Color.parseColor("#FF333333"));
        }
        ((MyViewHolder) holder).firendname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes the list item directly, not the view, so the choice survives recycling
                // and is visible to the list's owner.
                mDatas.get(position).isSelect = !mDatas.get(position).isSelect;
                // The whole list is rebound instead of a single item, and this call brings the
                // chip's new colours on screen.
                FilterFriendAdapter.this.notifyDataSetChanged();
            }
        });
    }

    @Override

    public int getItemCount() {

        return mDatas.size();

    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView firendname;

        public MyViewHolder(View view) {

            super(view);

            firendname = view.findViewById(R.id.firendname);

        }

    }

}
