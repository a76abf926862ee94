/*
 * Shows a list of menu entries built from BannerInfo objects and turns a tap on an entry into
 * either a screen launch or a message to the caller's Handler. onCreateViewHolder inflates one
 * item layout for each row. onBindViewHolder fills the icon, label and background from the entry
 * at that position, then attaches a click listener that reads the entry's id. Ids 0 to 10 each
 * start a fixed activity, and ids 10086 and 10087 each post a message with its own what code. The
 * constructor stores the list, context and handler references, so list changes made by the owner
 * show only after it notifies the adapter.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylevia.assistant.R;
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
import com.sylevia.assistant.bean.BannerInfo;
import com.sylevia.assistant.tools.Constants;

import java.util.List;

public class DiscoverDataAdapter extends RecyclerView.Adapter {
    Context mContext;
    /**
     * Backing list read at every bind and click; its size drives getItemCount and decides which
     * positions get corner backgrounds.
     */
    private List<BannerInfo> mDatas;
    /**
     * Receives the messages sent for ids 10086 and 10087, and sendMessage is called on it
     * directly, so it must be non-null whenever such ids are in the list.
     */
    Handler mHandler;

    public DiscoverDataAdapter(List<BannerInfo> datas, Context context, Handler handler) {
        mContext = context;
        mDatas = datas;
        mHandler = handler;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself; viewType
        // is ignored, so every item uses this one layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_discover_menu, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The entries at size-4 and size-1 get the bottom-left and bottom-right corner drawables;
        // with 8 entries those are positions 4 and 7. With fewer than 4 entries size-4 is
        // negative, so only the last item gets a corner. Every other item is reset to the saved
        // default, because a recycled holder would otherwise keep a corner drawable from an
        // earlier position.
        if(position==mDatas.size()-4){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_left);
        }
        else if(position==mDatas.size()-1){
            ((MyViewHolder)holder).container.setBackgroundResource(R.drawable.bg_discovery_item_bot_right);
        } else {
            ((MyViewHolder)holder).container.setBackground(((MyViewHolder)holder).defaultBackground);
        }
        // The icon comes from the entry's local resource id, and with both caches off it is
        // decoded again on every bind.
        RequestBuilder requestBuilder = Glide.with(mContext)
                .load(mDatas.get(position).getResId())
                .skipMemoryCache(true);//不做内存缓存
        //不做硬盘缓存
        ((RequestBuilder) requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)).into(((MyViewHolder) holder).menu_icon);

        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getBanner_name());
        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the entry's id, not on its position; the entry is looked up in
                // mDatas when the tap happens, using the position captured at bind time.
                if (mDatas.get(position).getId() == 0) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, ActivityPic.class);//显式intent
                    // NEW_TASK lets startActivity work even when mContext is not an Activity, such
                    // as an application context.
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The opened screen shows the entry's banner name as its title; every branch
                    // that starts an activity passes this except the id 9 branch.
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 1) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, ActivityVideoV2.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 2) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, ActivityFiles.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 3) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, ActivityQQAudio.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 4) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, ActivityQQPicV2.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);

                } else if (mDatas.get(position).getId() == 5) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, ActivityQQVideoV2.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 6) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, ActivityQQFiles.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 7) {
                    Intent vip_intent = new Intent();
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.setClass(mContext, WechatMusicActivity.class);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 8) {
                    Intent vip_intent = new Intent();
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.setClass(mContext, WechatWorkAudioActivity.class);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);

                } else if (mDatas.get(position).getId() == 9) {
                    Intent vip_intent = new Intent();
                    // Unlike the other branches, this one opens a web page from a fixed URL
                    // constant with a fixed title string instead of the entry's name.
                    vip_intent.setClass(mContext, InfoWebviewActivity.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    vip_intent.putExtra("url", Constants.URL_qun);
                    vip_intent.putExtra("title", "微信群语音合并转发操作指引");
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 10) {
                    Intent vip_intent = new Intent();
                    vip_intent.setClass(mContext, WechatFavAudioActivityV2.class);//显式intent
                    vip_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    vip_intent.putExtra("title", mDatas.get(position).getBanner_name());
                    mContext.startActivity(vip_intent);
                } else if (mDatas.get(position).getId() == 10086) {
                    // Ids 10086 and 10087 start nothing here; each sends its own what code to the
                    // Handler, so the owner of that Handler decides what happens.
                    Message message=new Message();
                    message.what = 0x201;
                    mHandler.sendMessage(message);
                }


                else if (mDatas.get(position).getId() == 10087) {
                    Message message=new Message();
                    message.what = 0x202;
                    mHandler.sendMessage(message);
                }else {
                    int id = mDatas.get(position).getId();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the shared list directly, so entries the owner adds appear after it calls a notify
        // method.
        return mDatas.size();
    }


    /**
     * Caches the views of one item so that binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        TextView menu_name;
        ImageView menu_icon;
        Drawable defaultBackground;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            container=itemView.findViewById(R.id.container);
            // Saved before any bind can change it, so this is the layout's own background and can
            // be restored on items that are not corners.
            defaultBackground = container.getBackground();
            menu_name = itemView.findViewById(R.id.menu_name);
            menu_icon = itemView.findViewById(R.id.menu_icon);


        }
    }
}
