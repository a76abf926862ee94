/*
 * Shows menu entries as tiles with an icon and a title, and opens a screen chosen from each
 * entry's href when a tile is tapped. onCreateViewHolder inflates a tile and MyViewHolder keeps
 * its views, along with the container's background as it came from the layout. onBindViewHolder
 * fills a tile and sets its corner background from the item's position. It also attaches a click
 * listener that tests the href against a fixed, ordered list of keywords and starts the first
 * matching activity, falling back to a web page for http links.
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
 * The adapter is declared with a raw type, so onBindViewHolder receives a plain ViewHolder and
 * casts it to MyViewHolder. The cast holds because onCreateViewHolder only ever creates
 * MyViewHolder instances.
 */
public class DiscoverDataNetG1Adapter extends RecyclerView.Adapter {

    Context mContext;
    /**
     * The list is stored exactly as it is passed in, and getItemCount and every bind read it live.
     * The list must therefore stay consistent with what the RecyclerView has been told about item
     * counts.
     */
    private List<HomeMenuListResp.DataBean.Menu1Bean> mDatas;
    Handler mHandler;

    public DiscoverDataNetG1Adapter(List<HomeMenuListResp.DataBean.Menu1Bean> mDatas, Context mContext, Handler mHandler) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mHandler = mHandler;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated against the parent so that it gets the parent's layout params, and
        // attachToRoot is false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_discover_menu, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override                                                   // position相当于数据mDatas的一个游标
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // Only two positions get special backgrounds: size - 4 gets the bottom-left corner and
        // size - 1 gets the bottom-right. For example, with 8 items, position 4 gets bottom-left
        // and position 7 gets bottom-right. With exactly 4 items, position 0 gets bottom-left.
        // With fewer than 4 items, size - 4 is negative, so only the last tile changes. The else
        // branch matters because holders are recycled: without it, a reused tile would keep a
        // corner background from an earlier position.
        if(position == mDatas.size() - 4){
            ((MyViewHolder)viewHolder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        } else if(position == mDatas.size() - 1){
            ((MyViewHolder)viewHolder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        } else {
            ((MyViewHolder)viewHolder).container.setBackground(((MyViewHolder)viewHolder).defaultBackground);
        }
        // Both the memory cache and the disk cache are bypassed, so the icon is fetched from its
        // source again on every bind, including when a tile scrolls back into view.
        Glide.with(mContext).load(mDatas.get(position).getImage()).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder)viewHolder).menu_icon);
        ((MyViewHolder) viewHolder).menu_name.setText( mDatas.get(position).getTitle());
        ((MyViewHolder)viewHolder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The href must be non-null. It is lowercased before each test, so matching
                // ignores case. The branches run in order and the first substring that matches
                // wins. For example, an href containing both "wxfile" and "qqvideo" opens
                // ActivityFiles.
                if (mDatas.get(position).getHref().toLowerCase().contains("wximage")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityPic.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity context, such as the application context.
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
                }else if (mDatas.get(position).getHref().toLowerCase().contains("xcxvoice")) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatMusicActivity.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qwvoice")) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatWorkAudioActivity.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getHref().toLowerCase().contains("qunvoice")) {
                    // This branch does not use the entry's title or href. It opens
                    // InfoWebviewActivity with a fixed URL from Constants and a fixed title.
                    Intent intent = new Intent();
                    intent.setClass(mContext, InfoWebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    mContext.startActivity(intent);
                }  else {
                    // 跳转到H5
                    if (mDatas.get(position).getHref().toLowerCase().contains("http")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        intent.putExtra("url", mDatas.get(position).getHref());
                        intent.putExtra("token", mDatas.get(position).isNeed_token());
                        mContext.startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // The count is read from the list on every call, so it matches the index range that
        // onBindViewHolder uses.
        return mDatas.size();
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView menu_name;
        ImageView menu_icon;
        RelativeLayout container;
        /**
         * This holds the drawable set in the item layout, and it is used to undo the corner
         * backgrounds on recycled holders.
         */
        Drawable defaultBackground;

        public MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            // This must be read in the constructor, before any bind calls setBackgroundResource.
            // Otherwise it would capture a corner drawable instead of the layout's own background.
            defaultBackground = container.getBackground();
            menu_name = view.findViewById(R.id.menu_name);
            menu_icon = view.findViewById(R.id.menu_icon);
        }
    }



}
