/*
 * Shows one row per AddressInfoModel with an avatar, a name and a count, and opens
 * UserAudioActivityV2 for the row that is tapped. Avatars load through Glide from the model's
 * image path, or from a bundled default image when that path is empty. The context given to the
 * three-argument constructor is used both to load images and to start the activity, so rows should
 * only be bound after it has been set.
 */
package com.sylevia.assistant.acitvity.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.UserAudioActivityV2;
import com.sylevia.assistant.bean.AddressInfoModel;
import com.sylevia.assistant.tools.StringUtil;
import com.scwang.smartrefresh.layout.adapter.SmartRecyclerAdapter;
import com.scwang.smartrefresh.layout.adapter.SmartViewHolder;

import java.util.List;

/**
 * Every row inflates item_addressinfo, and SmartRecyclerAdapter calls onBindViewHolder with the
 * model for each position.
 */
public class AddressInfoListAdapter extends SmartRecyclerAdapter<AddressInfoModel> {

    Context context;
    Handler handler;

    public AddressInfoListAdapter() {
        super(R.layout.item_addressinfo);
    }

    /**
     * The context stored here is what showImgInfo and the row click use later. The one-argument
     * constructor leaves it unset.
     */
    public AddressInfoListAdapter(List<AddressInfoModel> mDatas, Context context, Handler handler) {
        super(mDatas, R.layout.item_addressinfo);
        this.context = context;
        this.handler = handler;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, AddressInfoModel model, int position) {
        ImageView img=(ImageView)holder.findView(R.id.user_img);
        TextView user_name=(TextView)holder.findView(R.id.user_name);
        TextView user_audio_count=(TextView)holder.findView(R.id.user_audio_count);

        showImgInfo(model.userImg,img);
        user_name.setText(model.userName);
        // The count is joined to a fixed suffix, so an audioCount of 5 becomes "5 " followed by
        // that suffix.
        user_audio_count.setText(model.audioCount+" 条语音");

        RelativeLayout layout_item=(RelativeLayout) holder.findView(R.id.layout_item);
        // A new listener is set on every bind and replaces the previous one, so a recycled row
        // always opens the model it currently shows.
        layout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, UserAudioActivityV2.class);
                // started from an adapter context, which may not be an activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extras carry the model's userFlag and userName, and privatedir is always
                // passed as an empty string.
                Bundle bundle = new Bundle();
                bundle.putString("userFlag", model.userFlag);
                bundle.putString("userName", model.userName);
                bundle.putString("privatedir", "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    private void showImgInfo(final String imgPath, final ImageView img)
    {

        // Both branches load something into the view, so a recycled ImageView never keeps the
        // avatar of the row it showed before.
        if(StringUtil.isEmpty(imgPath))
        {

            Glide.with(context).load(R.mipmap.default_img).into(img);
        }
        else
        {
            Glide.with(context).load(imgPath).into(img);

        }

    }

}
