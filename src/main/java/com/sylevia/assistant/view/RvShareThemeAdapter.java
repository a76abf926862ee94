package com.sylevia.assistant.view;

import android.content.Context;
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
import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.bean.UploadVoiceResp;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.WxShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * Share targets for an uploaded voice. Types 0 and 1 send it to a WeChat chat or the timeline
 * (as music when "shareMusic" is 1, else as a web page) and post what = 1; types 2 and 3 post
 * 513 (QQ) and 514 (QZone) for the owner to share.
 */
public class RvShareThemeAdapter extends RecyclerView.Adapter<RvShareThemeAdapter.RvViewHolder> {
    private List<ShareDataBean> mList;
    Context context;
    Handler handler;
    UploadVoiceResp.DataBean shareData;

    public RvShareThemeAdapter(List<ShareDataBean> mList, Context context, Handler handler, UploadVoiceResp.DataBean shareData) {
        this.mList = mList;
        this.context = context;
        this.handler = handler;
        this.shareData = shareData;
    }

    @Override
    public RvViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_window_item, parent, false);
        return new RvViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RvViewHolder holder, final int position) {
        holder.mTextView.setText(mList.get(position).getTitle());
        Glide.with(context).load(mList.get(position).getIcon()).into(holder.iv);
        holder.parentItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int type = mList.get(position).getShareType();
                Message msg = new Message();
                if (type == 0 || type == 1) {
                    shareToWechat(type == 1);
                    msg.what = 1;
                } else {
                    msg.what = type == 2 ? 513 : 514;
                }
                handler.sendMessage(msg);
            }
        });
    }

    void shareToWechat(boolean isTimeline) {
        if ((int) SharedPreferencesHelper.getInstance().getData("shareMusic", 2) != 1) {
            WxShareUtils.shareWeb(context, Constants.APPID, shareData.getVoice_share_url(), shareData.getShare_title(), shareData.getWords(), null, isTimeline);
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APPID, true);
        api.registerApp(Constants.APPID);
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = shareData.getVoice_share_url();
        music.musicDataUrl = shareData.getVoice_url();
        WXMediaMessage msg = new WXMediaMessage(music);
        msg.title = shareData.getShare_title();
        msg.description = shareData.getWords();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "music" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class RvViewHolder extends RecyclerView.ViewHolder {
        TextView mTextView;
        ImageView iv;
        RelativeLayout parentItem;

        RvViewHolder(View view) {
            super(view);
            iv = view.findViewById(R.id.logo);
            mTextView = view.findViewById(R.id.title);
            parentItem = view.findViewById(R.id.payItem);
        }
    }
}
