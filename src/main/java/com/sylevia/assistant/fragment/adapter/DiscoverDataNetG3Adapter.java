/*
 * Binds a list of menu entries into item_discover_menu views and turns each tap into an activity
 * launch. When an item is bound, its icon is loaded by Glide with no caching and its title is set.
 * The item's background is reset and then given a corner drawable if it sits at one of two fixed
 * positions from the end of the list. On a tap, the lowercased href is tested against a fixed
 * sequence of substrings, and the first match chooses the target activity and its extras.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.ActivityFiles;
import com.sylevia.assistant.acitvity.ActivityPic;
import com.sylevia.assistant.acitvity.ActivityQQAudio;
import com.sylevia.assistant.acitvity.ActivityQQFiles;
import com.sylevia.assistant.acitvity.ActivityQQPicV2;
import com.sylevia.assistant.acitvity.ActivityQQVideoV2;
import com.sylevia.assistant.acitvity.ActivityVideoV2;
import com.sylevia.assistant.acitvity.InfoWebviewActivity;
import com.sylevia.assistant.acitvity.WechatFavAudioActivityV2;
import com.sylevia.assistant.acitvity.WechatMusicActivity;
import com.sylevia.assistant.acitvity.WechatWorkAudioActivity;
import com.sylevia.assistant.bean.HomeMenuListResp;
import com.sylevia.assistant.fragment.NewWechatAudioActivityV2;
import com.sylevia.assistant.tools.Constants;

import java.util.List;

/**
 * Extends the raw Adapter, so onBindViewHolder receives a plain ViewHolder and casts it. The cast
 * holds because onCreateViewHolder only ever creates MyViewHolder.
 */
public class DiscoverDataNetG3Adapter extends RecyclerView.Adapter {
    Handler mHandler;
    Context mContext;

    /**
     * Stored as the reference passed in. getItemCount and every bind and click read this same
     * list, so changes to it show up only after the adapter is notified.
     */
    private List<HomeMenuListResp.DataBean.Menu3Bean> mDatas;


    public DiscoverDataNetG3Adapter(List<HomeMenuListResp.DataBean.Menu3Bean> datas, Context context, Handler handler) {
        this.mContext = context;
        this.mDatas = datas;
        this.mHandler = handler;
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the item pick up the parent's layout params
        // while RecyclerView does the attaching itself.
        View inflater = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_menu, parent, false);
        return new MyViewHolder(inflater);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {


        ((MyViewHolder) holder).container.setBackground(((MyViewHolder) holder).defaultBackground);
        // The line before restores the holder's original background, because a recycled holder may
        // still carry a corner drawable from an earlier position. With 12 items, position 8 gets
        // the bottom-left drawable and position 11 the bottom-right one. With fewer than 4 items
        // the size − 4 test matches no position.
        if (position == (mDatas.size() - 4)) {
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        }
        if (position == (mDatas.size() - 1)) {
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        }

        // Skipping the memory cache and using DiskCacheStrategy.NONE means the image at getImage()
        // is fetched again on every bind, including when a scrolled-off item is recycled back into
        // view.
        Glide
                .with(mContext)
                .load(mDatas.get(position).getImage())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(((MyViewHolder) holder).menu_icon);
        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getTitle());


        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            // The listener keeps the position it was given at bind time, so it reads mDatas at
            // that index when tapped. Each getHref() must be non-null, or toLowerCase() throws.
            @Override
            public void onClick(View view) {
                // The branches are tested in order and the first match wins. An href containing
                // both "wximage" and "http" opens ActivityPic, because the "http" check comes
                // last. An href that matches none of them does nothing when tapped.
                if (mDatas.get(position).getHref().toLowerCase().contains("wximage")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityPic.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    // mContext may not be an Activity, and starting an activity from a
                    // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("wxvideo")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityVideoV2.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("wxfile")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityFiles.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qqvoice")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQAudio.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qqimage")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQPicV2.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qqvideo")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQVideoV2.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qqfile")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQFiles.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("xcxvoice")) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setClass(mContext, WechatMusicActivity.class);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qwvoice")) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatWorkAudioActivity.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qunvoice")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, InfoWebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // This branch ignores the item's own title and href. It opens
                    // InfoWebviewActivity with the fixed Constants.URL_qun and a hardcoded Chinese
                    // title instead.
                    intent.putExtra("url", Constants.URL_qun);
                    intent.putExtra("title", "微信群语音合并转发操作指引");
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("scvoice")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WechatFavAudioActivityV2.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("wxvoice")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, NewWechatAudioActivityV2.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("http")) {
                    // Fallback for web links: the raw, non-lowercased href is passed as "url"
                    // together with the item's need_token flag as "token".
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    intent.putExtra("url", mDatas.get(position).getHref());
                    intent.putExtra("token", mDatas.get(position).isNeed_token());
                    mContext.startActivity(intent);
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        // Reading the size of the shared list means an empty list shows no items and binds
        // nothing.
        return mDatas.size();
    }

    /**
     * Holds the views found once per inflated item, so a bind does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView menu_name;
        ImageView menu_icon;
        RelativeLayout container;
        Drawable defaultBackground;

        public MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            // Captured at construction, before any bind can set a corner drawable, so it is the
            // layout's own background. onBindViewHolder uses it to undo corners left by recycling.
            defaultBackground = container.getBackground();
            menu_name = itemView.findViewById(R.id.menu_name);
            menu_icon = itemView.findViewById(R.id.menu_icon);
        }
    }

}
