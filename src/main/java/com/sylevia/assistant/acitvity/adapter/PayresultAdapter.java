/*
 * Shows the price menus of an order status response as rows and keeps single selection on the
 * PriceMenusBean objects themselves. Binding reflects each bean's flag on its row; a tap clears
 * every flag but the tapped one and redraws, and no message is sent, so the owner learns the
 * choice by reading the beans.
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
import com.sylevia.assistant.bean.QueryOrderStatusBean;

import java.util.List;

/**
 * Price menus offered after an order (result and promotion screens). A tap selects that menu
 * alone; the owner pays for the selected one.
 */
public class PayresultAdapter extends RecyclerView.Adapter<PayresultAdapter.MenuViewHolder> {
    /**
     * Held by reference, so the selected flags set here are the ones the owner reads when paying.
     */
    private List<QueryOrderStatusBean.DataBean.PriceMenusBean> mList;

    public PayresultAdapter(List<QueryOrderStatusBean.DataBean.PriceMenusBean> mList, Context context, Handler handler) {
        this.mList = mList;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_priceset, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder holder, final int position) {
        QueryOrderStatusBean.DataBean.PriceMenusBean menu = mList.get(position);
        holder.name.setText(menu.getProduct_name());
        holder.remark.setText(menu.getRemark());
        // The bean's flag becomes the row's selected view state, which its background can draw.
        holder.itemView.setSelected(menu.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 3 menus, tapping index 0 leaves true, false, false, dropping any earlier
                // choice.
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setSelected(i == position);
                }
                // Full redraw so both the newly selected row and the one it replaced repaint.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class MenuViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView remark;

        MenuViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.product_name);
            remark = view.findViewById(R.id.product_remark);
            // Shares item_priceset with PricesetAdapter but hides the price view, so these rows
            // show only name and remark.
            view.findViewById(R.id.product_price).setVisibility(View.GONE);
        }
    }
}
