/*
 * Lists pay methods in a RecyclerView and keeps a single-choice flag on the shared PaymentBean
 * objects. Binding draws each row's chosen state from its bean; a tap rewrites every bean's flag
 * so only the tapped one is chosen, redraws all rows and reports the index to the owner's handler.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.PaymentRespBean;

import java.util.List;

/**
 * Pay methods on the pay screen. A tap marks that method alone as chosen and sends what = 17 with
 * arg1 set to the row index.
 */
public class PayMethodV2Adapter extends RecyclerView.Adapter<PayMethodV2Adapter.MethodViewHolder> {
    /**
     * Held by reference, so is_choose flags written by taps change the owner's beans too.
     */
    private List<PaymentRespBean.DataBean.PaymentBean> mList;
    Context context;
    Handler handler;

    public PayMethodV2Adapter(List<PaymentRespBean.DataBean.PaymentBean> mList, Context context, Handler handler) {
        this.mList = mList;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public MethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_window_item, parent, false);
        return new MethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MethodViewHolder holder, final int position) {
        holder.title.setText(mList.get(position).getTitle());
        Glide.with(context).load(mList.get(position).getImage()).into(holder.logo);
        // setSelected exposes the choice as the row's selected view state, which state-based
        // backgrounds can draw.
        holder.payItem.setSelected(mList.get(position).isIs_choose());
        holder.payItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every flag is rewritten, so tapping row 2 of 3 leaves false, false, true and
                // clears any earlier choice.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setIs_choose(i == position);
                }
                // The whole list is redrawn because two rows change look: the old choice and the
                // new one.
                notifyDataSetChanged();
                Message msg = new Message();
                msg.what = 17;
                // position is the index captured at bind time; the full redraw rebinds every row,
                // keeping it current.
                msg.arg1 = position;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MethodViewHolder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView title;
        RelativeLayout payItem;

        MethodViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            title = view.findViewById(R.id.title);
            payItem = view.findViewById(R.id.payItem);
        }
    }
}
