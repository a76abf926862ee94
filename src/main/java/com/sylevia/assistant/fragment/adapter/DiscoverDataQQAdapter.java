/*
 * Turns a list of BannerInfo entries into menu tiles and sends each tap to an action chosen by the
 * entry's id. Ids 0 to 8 each open one fixed screen and pass the banner name as "title". Ids 10086
 * and 10087 post messages 513 and 514 to the Handler given to the constructor. Any other id above
 * 8 opens a web view with the entry's href and token flag. The first nine positions show a local
 * resource icon, and later ones show the banner image. The corner backgrounds of the bottom tiles
 * depend on the list size.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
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
import com.sylevia.assistant.acitvity.WechatMusicActivity;
import com.sylevia.assistant.acitvity.WechatWorkAudioActivity;
import com.sylevia.assistant.bean.BannerInfo;

import java.util.List;

public class DiscoverDataQQAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so every bind and every click reads the caller's current list.
     */
    private List<BannerInfo> mDatas;
    Context mContext;

    /**
     * Receives message 513 or 514 when the tile with id 10086 or 10087 is tapped.
     */
    Handler mHandler;

    public DiscoverDataQQAdapter(List<BannerInfo> mDatas, Context context, Handler mHandler) {
        mContext = context;
        this.mDatas = mDatas;
        this.mHandler = mHandler;
    }


    @Override

    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches the row itself when it lays it
        // out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discover_menu, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Position size-4 gets the bottom-left corner and size-1 the bottom-right, so with 12
        // items position 8 and position 11 are rounded. With fewer than 4 items the first test
        // never matches. Every other position gets the background saved in the holder, because a
        // recycled view would otherwise keep a corner drawable from an earlier bind.
        if (position == mDatas.size() - 4) {
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        } else if (position == mDatas.size() - 1) {
            ((MyViewHolder) holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        } else {
            ((MyViewHolder) holder).container.setBackground(((MyViewHolder) holder).defaultBackground);
        }
        // Positions 0 to 8 load the entry's resource id. Glide's memory and disk caches are both
        // turned off for these icons.
        if(position<9){
            Glide.with(mContext)
                    .load(mDatas.get(position).getResId())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(((MyViewHolder) holder).menu_icon);
        }else{
            // Positions from 9 on load the banner image reference, again without memory or disk
            // caching.
            Glide.with(mContext).load(mDatas.get(position).getBanner_img())
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(((MyViewHolder) holder).menu_icon);
            // For id 10086 a second request is started into the same ImageView, and Glide cancels
            // the first request. The tile therefore ends up showing the resource icon instead of
            // the banner image.
            if(mDatas.get(position).getId()==10086){
                Glide.with(mContext).load(mDatas.get(position).getResId())
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(((MyViewHolder) holder).menu_icon);
            }
        }

        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getBanner_name());
        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is looked up again when the tap happens, using the position captured
                // at bind time. Only the first id that matches in this chain acts.
                if (mDatas.get(position).getId() == 0) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityPic.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity,
                    // and starting an activity from a non-Activity context requires it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 1) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityVideoV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 2) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityFiles.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 3) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQAudio.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 4) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQPicV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 5) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQVideoV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                } else if (mDatas.get(position).getId() == 6) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityQQFiles.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 7) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatMusicActivity.class);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 8) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(mContext, WechatWorkAudioActivity.class);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(intent);
                }else if (mDatas.get(position).getId() == 10086) {
                    // The message carries only what=513, so the Handler has to know from the code
                    // alone which tile was tapped.
                    Message message = new Message();
                    message.what = 513;
                    mHandler.sendMessage(message);
                }else if (mDatas.get(position).getId() == 10087) {
                    Message message = new Message();
                    message.what = 514;
                    mHandler.sendMessage(message);
                }else if ((mDatas.get(position).getId() != -1000) && (mDatas.get(position).getId() > 8)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", mDatas.get(position).getBanner_name());
                    // The web view gets the target address from the banner's href, and "token"
                    // passes the entry's needToken value.
                    intent.putExtra("url", mDatas.get(position).getBanner_href());
                    intent.putExtra("token", mDatas.get(position).getNeedToken());
                    mContext.startActivity(intent);
                }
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

        ImageView menu_icon;

        Drawable defaultBackground;

        public MyViewHolder(View view) {

            super(view);

            container = view.findViewById(R.id.container);

            // Read right after inflation, before any corner drawable is set, so it holds the
            // layout's own background for later resets.
            defaultBackground = container.getBackground();

            menu_name = view.findViewById(R.id.menu_name);

            menu_icon = view.findViewById(R.id.menu_icon);

        }

    }

}
