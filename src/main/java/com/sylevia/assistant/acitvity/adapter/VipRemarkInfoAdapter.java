/*
 * Shows a list of membership remarks in a RecyclerView, one item_vipremark row per entry with its
 * title and remark text. The list passed to the constructor is read on every bind and every count,
 * so the caller keeps owning it and has to notify the adapter after changing it.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.VipRemarkInfoRespBean;

import java.util.List;

/**
 * Lists what membership gives, one title and remark per row. Display only.
 */
public class VipRemarkInfoAdapter extends RecyclerView.Adapter<VipRemarkInfoAdapter.RemarkViewHolder> {
    /**
     * Held by reference, not copied; getItemCount returns its current size, and an empty list
     * shows no rows.
     */
    private List<VipRemarkInfoRespBean.VipRemark> mList;

    public VipRemarkInfoAdapter(List<VipRemarkInfoRespBean.VipRemark> mList, Context context, Handler handler) {
        this.mList = mList;
    }

    @Override
    public RemarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vipremark, parent, false);
        return new RemarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RemarkViewHolder holder, int position) {
        // Each bind reads the entry at the row's position; holders are recycled, so both texts are
        // set every time to overwrite the previous row's values.
        holder.title.setText(mList.get(position).title);
        holder.remark.setText(mList.get(position).remark);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RemarkViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView remark;

        RemarkViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.vip_remark_title);
            remark = view.findViewById(R.id.vip_remark_content);
        }
    }
}
