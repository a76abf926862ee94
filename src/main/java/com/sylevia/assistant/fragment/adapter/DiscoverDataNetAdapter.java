/*
 * Shows a list of menu entries, each with an icon, a title and a remark, and opens a screen when
 * an entry is tapped. The screen is chosen by testing the entry's lowercased href for a series of
 * keywords in a fixed order. The first keyword that matches wins, and an href that contains "http"
 * but no earlier keyword opens a generic web view. The list is read each time a row is bound and
 * again on each click, so the adapter and the caller share the same list.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
 * Every entry in the list uses one row layout, so no view types are defined.
 */
public class DiscoverDataNetAdapter extends RecyclerView.Adapter{
    Context mContext;
    /**
     * This is the caller's own list, not a copy, so changes made to it appear once the
     * RecyclerView is notified.
     */
    private List<HomeMenuListResp.DataBean.Menu1Bean> mDatas;
    Handler mHandler;
    /**
     * The context is used for Glide and to start activities, so it must stay valid for as long as
     * the adapter is in use.
     */
    public DiscoverDataNetAdapter(List<HomeMenuListResp.DataBean.Menu1Bean> list,
                                  Context context, Handler mHandler){
        this.mContext=context;
        this.mDatas=list;
        this.mHandler=mHandler;
    }
    /**
     * The parent is passed only so the row gets its layout params; attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_menuv2,parent,false);
        return new MyViewHolder(view);
    }

    /**
     * The click listener captures the position from bind time, so a click reads whichever entry
     * sits at that index when the tap happens.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Both the memory cache and the disk cache are turned off, so the icon is fetched from its
        // source again on every bind.
        Glide.with(mContext).load(mDatas.get(position).getImage()).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(((MyViewHolder)holder).menu_icon);
        ((MyViewHolder)holder).menu_name.setText(mDatas.get(position).getTitle());
        ((MyViewHolder)holder).menu_content.setText(mDatas.get(position).getRemark());
        ((MyViewHolder)holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mDatas.get(position).getHref().toLowerCase().contains("wximage")){
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityPic.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context
                    // that is not an Activity, and mContext may be such a context.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("wxvideo")){
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityVideoV2.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("wxfile")){
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityFiles.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("qqvoice")){
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityQQAudio.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("qqimage")){
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityQQPicV2.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("qqvideo")){
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityQQVideoV2.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("qqfile")){
                    Intent i = new Intent();
                    i.setClass(mContext, ActivityQQFiles.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("xcxvoice")){
                    Intent i =new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(mContext, WechatMusicActivity.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("qwvoice")){
                    Intent i =new Intent();
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setClass(mContext, WechatWorkAudioActivity.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    mContext.startActivity(i);

                }else if(mDatas.get(position).getHref().toLowerCase().contains("qunvoice")){
                    // This branch ignores the entry's href and loads the fixed Constants.URL_qun
                    // page instead. A guide suffix is appended to the title.
                    Intent i =new Intent();
                    i.setClass(mContext, InfoWebviewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("url",Constants.URL_qun);
                    i.putExtra("title",mDatas.get(position).getTitle()+"操作指引");
                    mContext.startActivity(i);

                }else if(mDatas.get(position).getHref().toLowerCase().contains("scvoice")){
                    Intent i =new Intent();
                    i.setClass(mContext, WechatFavAudioActivityV2.class);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(i);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("wxvoice")){
                    // "wxvoice" is checked after "qwvoice", "xcxvoice", "qunvoice" and "scvoice".
                    // None of those strings contains "wxvoice", so for them the order only matters
                    // when one href holds several keywords.
                    Intent i =new Intent();
                    i.setClass(mContext, NewWechatAudioActivityV2.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    mContext.startActivity(i);


                }else if(mDatas.get(position).getHref().toLowerCase().contains("http")){
                    // This is the only branch that forwards the href itself. It also passes the
                    // entry's token flag so the web view can decide whether to send a token.
                    Intent i =new Intent();
                    i.setClass(mContext, WebviewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("title",mDatas.get(position).getTitle());
                    i.putExtra("url",mDatas.get(position).getHref());
                    i.putExtra("token",mDatas.get(position).isNeed_token());//是否需要token
                    mContext.startActivity(i);


                }
            }
        });
    }

    /**
     * The count is taken from the shared list, so the list must be non-null and must not shrink
     * without the RecyclerView being notified.
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    /**
     * The four child views are looked up once per inflated row, so binding only sets their
     * contents. The layout must contain all four ids.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView menu_name;
        TextView menu_content;
        ImageView menu_icon;
        public MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            menu_name=view.findViewById(R.id.menu_name);
            menu_content=view.findViewById(R.id.menu_content);
            menu_icon=view.findViewById(R.id.menu_icon);

        }
    }
}
