/*
 * Draws product cards of the pay screen from the shared MenuBean list, each showing name, price
 * and remark, with the selected card marked through its view state. A tap rewrites every card's
 * selected flag so only that card is chosen, then posts a message; the adapter does not redraw
 * itself, so the new look appears only once the owner refreshes the list.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.ProductListRespBean;

import java.util.List;

/**
 * Product cards of the pay screen. A tap selects that card alone and sends what = 1; the owner
 * redraws the cards.
 */
public class PricesetAdapter extends RecyclerView.Adapter<PricesetAdapter.PriceViewHolder> {
    /**
     * Held by reference, so selected flags changed on tap are visible to the owner reading the
     * same beans.
     */
    private List<ProductListRespBean.DataBean.MenuBean> mList;
    Context context;
    Handler handler;

    public PricesetAdapter(List<ProductListRespBean.DataBean.MenuBean> mList, Context context, Handler handler) {
        this.mList = mList;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public PriceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_priceset, parent, false);
        return new PriceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PriceViewHolder holder, final int position) {
        ProductListRespBean.DataBean.MenuBean menu = mList.get(position);
        holder.name.setText(menu.getProduct_name());
        // The yuan sign is prefixed to the price as given, so a price of 30 shows "¥30".
        holder.price.setText("¥" + menu.getPrice());
        holder.remark.setText(menu.getRemark());
        // Drives the card's selected view state from the bean on every bind, including recycled
        // views.
        holder.itemView.setSelected(menu.getSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping card 1 of 3 leaves flags false, true, false, clearing the previous
                // choice.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelected(i == position);
                }
                // No notifyDataSetChanged precedes this message, so the cards keep their old look
                // until the owner redraws them.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class PriceViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;
        TextView remark;

        PriceViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.product_name);
            price = view.findViewById(R.id.product_price);
            remark = view.findViewById(R.id.product_remark);
        }
    }
}
