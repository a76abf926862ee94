/*
 * Shows a list of SoundPoolBean entries by their showname and keeps at most one of them selected.
 * A tap on a row flips the isSelected flags in the shared list. notifyDataSetChanged then rebinds
 * every row, so selected rows get the divider colour as background and the rest become
 * transparent. The list passed in is not copied, so the flags are visible to the caller.
 */
package com.sylevia.assistant.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.SoundPoolBean;

import java.util.List;

public class FloatCircleContentAdapter extends RecyclerView.Adapter {
    Context mContext;
    private List<SoundPoolBean> mDatas;

    public FloatCircleContentAdapter(List<SoundPoolBean> mDatas, Context context) {
        this.mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_float_content, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The list is read by position on each bind, so changes the caller makes to it show up on
        // the next refresh.
        myViewHolder.menu_name.setText(mDatas.get(position).showname);

        if (mDatas.get(position).isSelected) {
            myViewHolder.container.setBackgroundResource(R.color.divider_color_f4f4f4);
        } else {
            // "#00000000" is fully transparent, which clears any highlight left on a reused view
            // holder.
            myViewHolder.container.setBackgroundColor(Color.parseColor("#00000000"));
        }

        myViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tapping a selected item deselects it, otherwise it becomes the only selection
                if(mDatas.get(position).isSelected){
                    mDatas.get(position).isSelected = !mDatas.get(position).isSelected;
                }else {
                    // Every flag is cleared before the tapped one is set, so no two rows are ever
                    // selected at the same time.
                    for (int i = 0; i < mDatas.size(); i++) {
                        mDatas.get(i).isSelected = false;
                    }
                    mDatas.get(position).isSelected = true;
                }
                // A full refresh is needed because a tap can change two rows: the one newly
                // selected and the one that was selected before.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView menu_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            menu_name = itemView.findViewById(R.id.name);
        }
    }
}
