/*
 * Binds the sort options to rows and reports taps through the handler; each row highlights its
 * name and shows the order arrow only when its item is the chosen one.
 */
package com.sylevia.assistant.fragment.adapter;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.PopListItem;

import java.util.List;

/**
 * The sort menu. A tap sends 6 with arg1 = the item's type and arg2 = its order; tapping the chosen
 * item again turns its order round (0 ascending, 1 descending).
 */
public class PopWinListAdpater extends RecyclerView.Adapter<PopWinListAdpater.ViewHolder> {

    /**
     * Items are shared with the owner, and taps change orderType on these objects directly.
     */
    private List<PopListItem> mDatas;
    Handler handler;

    public PopWinListAdpater(List<PopListItem> datas, Handler handler) {
        this.mDatas = datas;
        this.handler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PopListItem item = mDatas.get(position);
        holder.name.setText(item.name);
        holder.name.setSelected(item.isChoose);
        // INVISIBLE rather than GONE keeps the arrow's space in the row whether the item is chosen
        // or not.
        holder.order.setVisibility(item.isChoose ? View.VISIBLE : View.INVISIBLE);
        // orderType 0 picks the up arrow, any other value the down arrow.
        holder.order.setImageResource(item.orderType == 0 ? R.mipmap.order_up : R.mipmap.order_down);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An item that is not chosen sends its stored order unchanged; a chosen item with
                // orderType 0 flips to 1 and sends arg2 = 1. Neither isChoose nor the row changes
                // here, so the display updates only when the list is bound again.
                if (item.isChoose) {
                    item.orderType = item.orderType == 0 ? 1 : 0;
                }
                Message message = new Message();
                message.what = 6;
                message.arg1 = item.type;
                message.arg2 = item.orderType;
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView order;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            order = view.findViewById(R.id.order);
        }
    }
}
