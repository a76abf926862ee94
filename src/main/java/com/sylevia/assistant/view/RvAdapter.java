/*
 * Binds share targets to rows that show an icon and a title, and performs the share when a row is
 * tapped. getShareType selects the action. Types 0 and 1 share the invite web page through
 * WxShareUtils.shareWeb and differ only in the final boolean. Type 2 opens WebviewActivity on the
 * poster page. After every tap, whatever the type, a message with what=1 goes to the handler the
 * caller supplied.
 */
package com.sylevia.assistant.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.WxShareUtils;

import java.util.List;

public class RvAdapter extends RecyclerView.Adapter<RvAdapter.RvViewHolder> {
    private List<ShareDataBean> mList;
    Context context;
    /**
     * Receives a what=1 message after each row tap, so the owner can react to the tap.
     */
    Handler handler;

    public RvAdapter(List<ShareDataBean> mList, Context context, Handler handler) {
        this.mList = mList;
        this.context = context;
        this.handler = handler;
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
                if (mList.get(position).getShareType() == 0) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx_v2);
                    // The link is the stored "myInviteURL". If none is stored, the fallback is the
                    // download page with this device's Android ID as the code parameter. Type 1
                    // below makes the same call with true instead of false.
                    WxShareUtils.shareWeb(context, Constants.APPID, (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", Constants.BASE_REQUEST_URL + "/html/download.html" + "?code=" + PhoneInfoUtils.getAndroidId(context)), context.getResources().getString(R.string.share_title_string), context.getResources().getString(R.string.share_content_string), bitmap, false);
                } else if (mList.get(position).getShareType() == 1) {
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.share_wx_v2);
                    WxShareUtils.shareWeb(context, Constants.APPID, (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", Constants.BASE_REQUEST_URL + "/html/download.html" + "?code=" + PhoneInfoUtils.getAndroidId(context)), context.getResources().getString(R.string.share_title_string), context.getResources().getString(R.string.share_content_string), bitmap, true);
                } else if (mList.get(position).getShareType() == 2) {
                    Intent intent = new Intent();
                    intent.setClass(context, WebviewActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is not an
                    // Activity, such as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", "二维码海报");
                    intent.putExtra("url", Constants.BASE_SHARE_URL + "/my/tuiguang");
                    intent.putExtra("token", true);
                    context.startActivity(intent);
                }
                // Sent for every share type, including values other than 0 to 2 that trigger no
                // share.
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks up the logo, title and payItem views once per inflated row, so binding does not repeat
     * findViewById.
     */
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
