/*
 * Shows menu entries that each have a remote icon, a label and an optional red dot, and opens the
 * entry's link in a web view screen when tapped. onBindViewHolder sets corner backgrounds by
 * position, loads the icon from the entry's image address and swaps in a local resource icon for
 * ids 3000 and 3001. It shows the dot while the entry's new-message flag is set. A tap on any
 * entry whose id is not -1000 starts WebviewActivity with the title, URL and need-token value. If
 * the dot was showing, the tap also clears the flag, posts a type 3 MainAcitivityMsg on the
 * default EventBus and rebinds the whole list.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.bean.BannerInfo;
import com.sylevia.assistant.bean.eventbusmsg.MainAcitivityMsg;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DiscoverDataOtherAdapter extends RecyclerView.Adapter {
    Context mContext;
    private List<BannerInfo> mDatas;
    Handler mHandler;

    public DiscoverDataOtherAdapter(List<BannerInfo> datas, Context context, Handler handler) {
        mContext = context;
        mDatas = datas;
        mHandler = handler;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_discover_menu, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Log.d("xxx", mDatas.size() + "  other");
        // Same corner rule as the first adapter: with 6 entries, position 2 gets the bottom-left
        // drawable and position 5 the bottom-right. Other items go back to defaultBg so that
        // recycled holders lose any corner drawable.
        if(position==mDatas.size()-4){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        }
        else if(position==mDatas.size()-1){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        } else {
            ((MyViewHolder)holder).container.setBackground(((MyViewHolder)holder).defaultBg);
        }
        // The remote image address is loaded with both caches off, so it is fetched again on every
        // bind.
        RequestBuilder requestBuilder = Glide.with(mContext)
                .load(mDatas.get(position).getBanner_img())
                .skipMemoryCache(true);//不做内存缓存
        //不做硬盘缓存
        ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)).into(((MyViewHolder) holder).menu_icon);


        // 这两项使用本地资源图标
        if (mDatas.get(position).getId() == 3000) {
            // A new Glide request into the same ImageView replaces the one started just above, so
            // ids 3000 and 3001 end up showing the bundled resource icon.
            RequestBuilder requestBuilder2 = Glide.with(mContext)
                    .load(mDatas.get(position).getResId())
                    .skipMemoryCache(true);//不做内存缓存
            //不做硬盘缓存
            ((RequestBuilder) requestBuilder2.diskCacheStrategy(DiskCacheStrategy.NONE)).into(((MyViewHolder) holder).menu_icon);
        }
        if (mDatas.get(position).getId() == 3001) {
            RequestBuilder requestBuilder2 = Glide.with(mContext)
                    .load(mDatas.get(position).getResId())
                    .skipMemoryCache(true);//不做内存缓存
            //不做硬盘缓存
            ((RequestBuilder) requestBuilder2.diskCacheStrategy(DiskCacheStrategy.NONE)).into(((MyViewHolder) holder).menu_icon);
        }

        // Both branches are needed: a recycled holder would otherwise keep the dot from whichever
        // entry it showed before.
        if (mDatas.get(position).getNewMessage()) {
            ((MyViewHolder) holder).red_dot.setVisibility(View.VISIBLE);
        } else {
            ((MyViewHolder) holder).red_dot.setVisibility(View.GONE);
        }

        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getBanner_name());
        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entries with id -1000 do nothing when tapped; every other id opens its
                // banner_href in the web view.
                if (mDatas.get(position).getId() != -1000) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, WebviewActivity.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    vip_intent.putExtra("url", mDatas.get(position).getBanner_href());
                    // Passes the entry's need-token value through unchanged for the web view
                    // screen to read.
                    vip_intent.putExtra("token", mDatas.get(position).getNeedToken());
                    mContext.startActivity(vip_intent);

                    // Only a tap on an entry that is still flagged does this; the flag is cleared
                    // first, so the rebind from notifyDataSetChanged hides the dot.
                    if (mDatas.get(position).getNewMessage()) {

                        mDatas.get(position).setNewMessage(false);
                        MainAcitivityMsg msg = new MainAcitivityMsg();
                        msg.type = 3;
                        // Subscribers to MainAcitivityMsg on the default bus receive type 3 after
                        // an unread entry is opened.
                        EventBus.getDefault().post(msg);

                        DiscoverDataOtherAdapter.this.notifyDataSetChanged();
                    }


                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView red_dot;
        RelativeLayout container;
        TextView menu_name;
        ImageView menu_icon;
        Drawable defaultBg;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            red_dot = itemView.findViewById(R.id.new_message);

            container=itemView.findViewById(R.id.container);
            // Captured before any bind runs, so it holds the layout's own background for
            // non-corner items.
            defaultBg = container.getBackground();
            menu_name = itemView.findViewById(R.id.menu_name);
            menu_icon = itemView.findViewById(R.id.menu_icon);

        }
    }
}
