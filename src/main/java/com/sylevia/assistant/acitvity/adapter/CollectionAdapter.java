/*
 * Shows a flat list of AudioDataItem in which items marked isHeader appear as title rows and all
 * other items appear as content rows. A content row collapses to nothing when its isShow flag is
 * false. Tapping a title row sets isShow to true on every item and sends message code 3 to the
 * supplied handler. The adapter does not refresh itself after that tap, so the handler's owner has
 * to rebind the list for the rows to reappear. The list is kept as given and its items' flags are
 * changed in place, so the caller and the adapter see the same state.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.AudioDataItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * This is a raw RecyclerView.Adapter, so onBindViewHolder has to cast each holder to the type that
 * getItemViewType chose.
 */
public class CollectionAdapter extends RecyclerView.Adapter {

    /**
     * These are the view-type codes that getItemViewType returns and that both onCreateViewHolder
     * and onBindViewHolder test.
     */
    private static final int VIEW_TYPE_ITEM_TIME = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    /**
     * The caller's list is stored by reference, and title clicks write isShow directly into its
     * items.
     */
    private List<AudioDataItem> mDatas;
    Context context;
    Handler handler;

    public CollectionAdapter(List<AudioDataItem> mDatas, Context context, Handler handler) {
        this.mDatas = mDatas;
        this.context=context;
        this.handler=handler;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView audio_name;
        CircleImageView userlogo_setting;
        public RelativeLayout item_container;

        public MyViewHolder(View itemView) {
            super(itemView);
            audio_name = itemView.findViewById(R.id.audio_name);
            userlogo_setting=itemView.findViewById(R.id.audio_icon);
            item_container=itemView.findViewById(R.id.item_container);

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {


        // Any view type other than 0 gets a content holder, which inflates
        // item_swipe_menu_content.
        if (i == VIEW_TYPE_ITEM_TIME) {
            return new TitleHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_item_lineaer_title, viewGroup, false));
        } else {
            return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_swipe_menu_content, viewGroup, false));
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The view type is worked out again from the same item here, so each cast matches the
        // holder built for that type.
        if (getItemViewType(i) == VIEW_TYPE_ITEM_TIME) {
            TitleHolder titleHolder = (TitleHolder) viewHolder;
            titleHolder.mTextTitle.setText(mDatas.get(i).title);

            titleHolder.title_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loop sets isShow on header items as well as content items, and the
                    // adapter is not notified. Only message 3 tells the handler that the data
                    // changed.
                    for (int p = 0; p < mDatas.size(); p++) {
                        mDatas.get(p).isShow = true;
                    }
                    Message message=new Message();
                    message.what=3;
                    handler.sendMessage(message);
                }
            });
        } else if (getItemViewType(i) == VIEW_TYPE_ITEM_CONTENT) {
            // A content row with isShow false is collapsed rather than removed, so positions and
            // the item count stay the same.
            if (mDatas.get(i).isShow) {
                MyViewHolder contentViewHolder = (MyViewHolder) viewHolder;
                setVisibility(true, contentViewHolder.item_container);
                contentViewHolder.audio_name.setText(mDatas.get(i) + "元");
            } else {
                MyViewHolder contentViewHolder = (MyViewHolder) viewHolder;
                setVisibility(false, contentViewHolder.item_container);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item with isHeader true maps to 0 (title row), and every other item maps to 1
        // (content row).
        if (mDatas.get(position).isHeader) {
            return VIEW_TYPE_ITEM_TIME;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }

    class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;
        SliderLayout sliderLayout;
        PagerIndicator pagerIndicator;
        LinearLayout title_holder;

        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_adapter_title_name);
            title_holder = itemView.findViewById(R.id.title_holder);
        }
    }



    /**
     * A visible target gets full width with its height wrapping its content. A hidden target is
     * set to GONE with a width and height of 0, so it takes up no space. Fresh FrameLayout params
     * replace the target's existing params on every call.
     */
    public void setVisibility(boolean visible, View target)
    {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if(visible){
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            target.setVisibility(View.VISIBLE);

        }else {
            target.setVisibility(View.GONE);
            layoutParams.height = 0;
            layoutParams.width = 0;

        }

        target.setLayoutParams(layoutParams);
    }

}
