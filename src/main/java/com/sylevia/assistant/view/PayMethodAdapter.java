/*
 * Shows each payment option's title and image in a list row. A tap posts message code 3 to the
 * owner's handler with the row position in arg1, and handling it is left to the owner.
 */
package com.sylevia.assistant.view;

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

public class PayMethodAdapter extends RecyclerView.Adapter<PayMethodAdapter.RvViewHolder> {
    private List<PaymentRespBean.DataBean.PaymentBean> mList;
    Context context;
    Handler handler;

    public PayMethodAdapter(List<PaymentRespBean.DataBean.PaymentBean> mList,Context context,Handler handler) {
        this.mList = mList;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_window_item,parent,false);
        return new RvViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(RvViewHolder holder, final int position) {
        holder.mTextView.setText(mList.get(position).getTitle());
        // Glide loads the bean's image value into the logo asynchronously, tied to the given
        // context.
        Glide.with(context).load(mList.get(position).getImage()).into(holder.iv);
        holder.payItem.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Message message = new Message();
                message.what = 3;
                // The position captured at bind time is what the receiver uses to find the option
                // in its list.
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
}

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the logo, title and clickable container of one inflated bottom_window_item row.
     */
    class RvViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView mTextView;
        RelativeLayout payItem;
        RvViewHolder(View view) {

            super(view);
            iv = view.findViewById(R.id.logo);
            mTextView = view.findViewById(R.id.title);
            payItem = view.findViewById(R.id.payItem);
        }
    }
}
