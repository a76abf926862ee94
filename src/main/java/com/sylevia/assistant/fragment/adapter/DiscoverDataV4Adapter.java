/*
 * Renders a list of menu entries as icon-and-title tiles in a RecyclerView and sends a tap to a
 * screen chosen from the entry's href. onCreateViewHolder inflates one tile layout, and
 * MyViewHolder looks up its child views. onBindViewHolder loads the icon with Glide, sets the
 * title and installs a click listener. The listener tests the lowercased href against a fixed
 * chain of substrings and starts the matching screen, usually passing the entry title. If nothing
 * matches, an href containing "http" opens a web view with the href as its url and the entry's
 * token flag.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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

public class DiscoverDataV4Adapter extends RecyclerView.Adapter {

    /**
     * Menu entries held by the reference passed to the constructor; getItemCount and every bind
     * and click read this same list.
     */
    private List<HomeMenuListResp.DataBean.Menu1Bean> mDatas;
    Handler mHandler;
    Context mContext;


    /**
     * Stores the references without checks; a null list would throw on the first getItemCount
     * call.
     */
    public DiscoverDataV4Adapter(List<HomeMenuListResp.DataBean.Menu1Bean> mDatas,
                                 Context context, Handler handler) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mHandler = handler;
    }

    /**
     * Every view type gets the same item_discover_menu layout; attachToRoot is false so
     * RecyclerView attaches the view itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_discover_menu, parent, false);

        return new MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Memory cache is skipped and disk caching is off, so each bind fetches getImage() again,
        // for example when a tile scrolls back into view.
        RequestBuilder builder = Glide.with(mContext)
                .load(mDatas.get(position).getImage())
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        builder.into(((MyViewHolder) holder).menu_icon);
        ((MyViewHolder) holder).menu_name.setText(mDatas.get(position).getTitle());
        ((MyViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
            // The listener captures position from this bind and reads mDatas when the tap happens,
            // so the entry at that index at tap time decides the target.
            @Override
            public void onClick(View view) {
                // The href is lowercased before every test, so "WXImage" and "wximage" match
                // alike. Tests run top to bottom and the first substring hit wins. For example, an
                // href holding both "wxvideo" and "wximage" opens ActivityPic, because "wximage"
                // is tested first. The href must be non-null, because toLowerCase is called on it
                // directly.
                if (mDatas.get(position).getHref().toLowerCase().contains("wximage")) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, ActivityPic.class);
                    intent.putExtra("title", mDatas.get(position).getTitle());
                    // NEW_TASK lets startActivity work when mContext is not an Activity context;
                    // every branch sets it, before or after setClass.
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
                } else {

                    // Fallback for hrefs that match no keyword. "http" may appear anywhere in the
                    // string, not just as a prefix. An href matching neither a keyword nor "http"
                    // makes the tap do nothing.
                    if (mDatas.get(position).getHref().toLowerCase().contains("http")) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, WebviewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("title", mDatas.get(position).getTitle());
                        // The original href is passed, not the lowercased copy used for matching,
                        // so the URL keeps its case.
                        intent.putExtra("url", mDatas.get(position).getHref());
                        // The entry's isNeed_token boolean goes under the "token" extra for
                        // WebviewActivity to read.
                        intent.putExtra("token", mDatas.get(position).isNeed_token());
                        mContext.startActivity(intent);
                    }
                }
            }
        });

    }

    /**
     * One tile per list entry; an empty list shows no tiles.
     */
    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    /**
     * Holds the tile's child views, looked up by id once per inflated tile, so later binds reuse
     * the same references instead of searching the view tree again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView red_dot;
        RelativeLayout container;
        TextView menu_name;
        ImageView menu_icon;

        public MyViewHolder(View view) {
            super(view);
            red_dot = view.findViewById(R.id.new_message);
            container = view.findViewById(R.id.container);
            menu_name = view.findViewById(R.id.menu_name);
            menu_icon = view.findViewById(R.id.menu_icon);
        }
    }
}
