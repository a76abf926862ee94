/*
 * Turns a list of menu entries from a server menu response into clickable tiles in a RecyclerView.
 * Each tile loads its image from the entry's URL, shows its title and picks a corner background
 * from its position near the end of the list. A click looks for a keyword in the entry's href and
 * opens the matching screen, passing the title along. Keywords are tested in a fixed order and the
 * first match wins, so the order of the else-if chain decides where an href that contains two
 * keywords goes.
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

public class DiscoverDataNetG2Adapter extends RecyclerView.Adapter{
    /**
     * The caller's list reference is kept as given, so the caller must call the notify methods
     * after changing it. It must be non-null, because getItemCount and every bind read its size.
     */
    private List<HomeMenuListResp.DataBean.Menu2Bean> mDatas;
    /**
     * Used both as the Glide request owner and to start the target activities on click.
     */
    Context mContext;
    Handler mHandler;

    public DiscoverDataNetG2Adapter(List<HomeMenuListResp.DataBean.Menu2Bean> mDatas, Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mHandler = mHandler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent so the parent's layout params apply, but passes false
        // because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_menu, parent, false);
        return new MyViewHolder (view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The background is chosen by distance from the end of the list. With 10 items, position 6
        // gets the bottom-left shape and position 9 gets the bottom-right shape. With fewer than 4
        // items, size-4 is negative and never matches. With exactly one item, position 0 equals
        // size-1 and gets the bottom-right shape.
        if(position==mDatas.size()-4){
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        }else if(position==mDatas.size()-1){
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        }else{
            ((MyViewHolder) holder).container.setBackground(((MyViewHolder) holder).defaultBg);
        }
        // With memory caching skipped and disk caching off, every bind, including a scroll back
        // into view, fetches the icon again from its source.
        Glide.with(mContext).load(mDatas.get(position).getImage())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(((MyViewHolder) holder).menu_icon);
        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getTitle());
        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Matching lowercases the href first, so keywords are case-insensitive and may
                    // sit anywhere in the string. The href must be non-null, because toLowerCase
                    // is called on it for each test.
                    if(mDatas.get(position).getHref().toLowerCase().contains("wximage")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, ActivityPic.class);
                        // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an
                        // Activity, and starting an activity from any other context requires it.
                        // Every branch sets it.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("wxvideo")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, ActivityVideoV2.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("wxfile")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, ActivityFiles.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("qqvoice")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, ActivityQQAudio.class);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("qqimage")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, ActivityQQPicV2.class);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("qqvideo")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, ActivityQQVideoV2.class);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("qqfile")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, ActivityQQFiles.class);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("xcxvoice")){
                        // The order of setFlags, putExtra and setClass makes no difference,
                        // because the intent is only read when startActivity runs.
                        Intent intent_main = new Intent();
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_main.putExtra("title",mDatas.get(position).getTitle());
                        intent_main.setClass(mContext, WechatMusicActivity.class);
                        mContext.startActivity(intent_main);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("qwvoice")){
                        Intent intent_main = new Intent();
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_main.putExtra("title",mDatas.get(position).getTitle());
                        intent_main.setClass(mContext, WechatWorkAudioActivity.class);
                        mContext.startActivity(intent_main);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("qunvoice")){
                        // Unlike the other branches, this one ignores the entry's title. It opens
                        // a fixed guide page from Constants with a fixed title, so the server text
                        // only picks the route.
                        Intent intent_main = new Intent();
                        intent_main.setClass(mContext, InfoWebviewActivity.class);
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        intent_main.putExtra("url", Constants.URL_qun);
                        intent_main.putExtra("title","微信群语音合并转发操作指引");
                        mContext.startActivity(intent_main);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("scvoice")) {
                        Intent intent_main = new Intent();
                        intent_main.setClass(mContext, WechatFavAudioActivityV2.class);
                        intent_main.putExtra("title", mDatas.get(position).getTitle());
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent_main);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("wxvoice")){
                        Intent intent=new Intent();
                        intent.setClass(mContext, NewWechatAudioActivityV2.class);
                        intent.putExtra("title",  mDatas.get(position).getTitle());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }else if(mDatas.get(position).getHref().toLowerCase().contains("http")){
                        Intent intent_main = new Intent();
                        intent_main.setClass(mContext, WebviewActivity.class);
                        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent_main.putExtra("title", mDatas.get(position).getTitle());
                        intent_main.putExtra("url", mDatas.get(position).getHref());
                        intent_main.putExtra("token", mDatas.get(position).isNeed_token());
                        mContext.startActivity(intent_main);
                    }

            }
        });
    }

    @Override
    public int getItemCount() {
        // The list size is returned as is, so every entry gets a tile and an empty list shows
        // nothing.
        return mDatas.size();
    }

    /**
     * Looks up the tile's child views once per inflated view, so binds do not call findViewById
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        Drawable defaultBg;
        TextView menu_name;
        ImageView menu_icon;
        public MyViewHolder(View view)  {
            super(view);
            container=view.findViewById(R.id.container);
            // The background is captured right after inflation, before any bind changes it, so it
            // keeps the layout's own drawable for onBindViewHolder to put back.
            defaultBg = container.getBackground();
            menu_name = view.findViewById(R.id.menu_name);
            menu_icon = view.findViewById(R.id.menu_icon);

        }
    }
}
