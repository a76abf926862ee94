/*
 * Shows menu entries from SettingMenuBean as RecyclerView rows and routes each tap by the entry's
 * href. Binding sets each row's unread dot, divider, title, icon and remark, and posts a type 0
 * MainAcitivityMsg on EventBus for every unread row. A tap on an http href opens WebviewActivity,
 * clears the unread flag, posts a type 1 message and rebinds all rows. Other hrefs open app
 * screens, call AppMarketUtils.gotoMarket, or send message 1638 or 1911 to the Handler passed in.
 * The list is shared with the caller, so changes must go through addData or deleateData to keep
 * the rows in step.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.ActivityPayV2;
import com.sylevia.assistant.acitvity.ActivityShareRecord;
import com.sylevia.assistant.acitvity.AppSettingActivity;
import com.sylevia.assistant.acitvity.CollectionActivity;
import com.sylevia.assistant.bean.SettingMenuBean;
import com.sylevia.assistant.bean.eventbusmsg.MainAcitivityMsg;
import com.sylevia.assistant.tools.AppMarketUtils;
import com.sylevia.assistant.tools.MMKVUtils;
import com.sylevia.assistant.tools.StringUtil;
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction;
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SettingMenuAdapter extends RecyclerView.Adapter {

    /**
     * Receives message 1638 from "#share" taps and 1911 after the "#zxzh" dialog is confirmed, so
     * it must be non-null before either can happen.
     */
    Handler mHandler;
    /**
     * The caller's list is stored as is, so the caller and this adapter see the same items,
     * including the setNew_message changes made on tap.
     */
    private List<SettingMenuBean.DataBean.MenuBean> mDatas;
    private Context mContext; //上下文

    public SettingMenuAdapter(List<SettingMenuBean.DataBean.MenuBean> datas, Context context, Handler handler) {
        mDatas = datas;
        mContext = context;
        this.mHandler = handler;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_menu, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Each bind of an unread row posts a new type 0 event, so scrolling the row back into view
        // or any notifyDataSetChanged posts it again.
        if(mDatas.get(position).isNew_message()){
            ((MyViewHolder) holder).dot.setVisibility(View.VISIBLE);
            //发送事件广播
            MainAcitivityMsg mainAcitivityMsg=new MainAcitivityMsg();
            mainAcitivityMsg.type=0;
            EventBus.getDefault().post(mainAcitivityMsg);
            }else{
            ((MyViewHolder) holder).dot.setVisibility(View.GONE);
        }if(mDatas.get(position).isShow_line()){
            ((MyViewHolder) holder).content_space.setVisibility(View.VISIBLE);
        }else{
            ((MyViewHolder) holder).content_space.setVisibility(View.GONE);
        }if(mDatas.get(position).getHref().equals("")){
            ((MyViewHolder) holder).space.setVisibility(View.GONE);
            ((MyViewHolder) holder).main_content.setVisibility(View.GONE);
        }else{
            ((MyViewHolder) holder).space.setVisibility(View.GONE);
            ((MyViewHolder) holder).main_content.setVisibility(View.VISIBLE);
        }
        ((MyViewHolder) holder).menu_name.setText(""+mDatas.get(position).getTitle());
        // Both the memory and the disk cache are bypassed, so the icon is loaded again from its
        // source on every bind.
        Glide.with(mContext).load(mDatas.get(position).getImage()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(((MyViewHolder) holder).logo_setting);
        // extra_info is hidden when the remark, passed through StringUtil.toString with an empty
        // fallback, has no characters, and is shown with the remark otherwise.
        if( StringUtil.toString( mDatas.get(position).getRemark(),"").length()<1){
            ((MyViewHolder) holder).extra_info.setVisibility(View.GONE);
        }else{
            ((MyViewHolder) holder).extra_info.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).extra_info.setText( mDatas.get(position).getRemark());
        }
        ((MyViewHolder) holder).layout_setting.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // The position is read again at tap time because the bound position can go stale
                // after inserts or removals. NO_POSITION means the row is no longer tied to the
                // data, so the tap is ignored.
                final int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The checks run in this order on the lower-cased href and match substrings. An
                // href containing "http" opens the web view even if it also holds a # keyword, and
                // an href matching none of them, including an empty one, does nothing.
                if(mDatas.get(position).getHref().toLowerCase().contains("http")){
                    Intent intent=new Intent();
                    intent.setClass(mContext, WebviewActivity.class);
                    // NEW_TASK lets the start work even when mContext is not an Activity context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url",mDatas.get(position).getHref());
                    intent.putExtra("title",mDatas.get(position).getTitle());
                    intent.putExtra("token",mDatas.get(position).isNeed_token());
                    mContext.startActivity(intent);
                    // The flag is cleared before notifyDataSetChanged, so the rebind neither shows
                    // the dot nor posts another type 0 event for this row.
                    if(mDatas.get(position).isNew_message()){
                        mDatas.get(position).setNew_message(false);
                        //发送事件广播
                        MainAcitivityMsg readMsg=new MainAcitivityMsg();
                        readMsg.type=1;
                        EventBus.getDefault().post(readMsg);
                        notifyDataSetChanged();
                    }
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#love")){
                    Intent intent=new Intent();
                    intent.setClass(mContext, CollectionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#share")){
                    Message message = new Message();
                    // The adapter only forwards the tap. The Handler's owner decides what 1638
                    // triggers.
                    message.what = 1638;
                    mHandler.sendMessage(message);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#usercenter")){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityPayV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#setting")){
                    Intent intent=new Intent();
                    intent.setClass(mContext, AppSettingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#haoping")){
                    AppMarketUtils.gotoMarket(mContext);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#myshare")){
                    Intent intent=new Intent();
                    intent.setClass(mContext, ActivityShareRecord.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else if(mDatas.get(position).getHref().toLowerCase().contains("#zxzh")){
                    new MaterialDialog.Builder(mContext)
                            .title("注销账号")
                            .content("确定要注销账号么？账号注销将不再保留任何账号的缓存信息(包含你的识别记录)，请谨慎操作。")
                            .positiveText("确定")
                            .negativeText("取消")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // All five MMKV writes finish before message 1911 is sent, so
                                    // whatever handles 1911 reads the values already reset.
                                    MMKVUtils.put("is_login",false);
                                    MMKVUtils.put("is_vip", 0);
                                    MMKVUtils.put("zt_id", "");
                                    MMKVUtils.put("xc_access_token", "");
                                    MMKVUtils.put("is_first",true);
                                    dialog.dismiss();
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = 1911;
                                    mHandler.sendMessage(msg);
                                }
                            }).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * This only notifies. The caller must already have inserted the item into the shared list at
     * position, or the item count and the notification disagree.
     */
    public void addData(int position) {
        notifyItemInserted(position);
    }

    /**
     * The item is removed from the shared list before notifying, so getItemCount already reflects
     * the removal. A position out of range throws from the list.
     */
    public void deleateData(int position) {
        mDatas.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Each row view is looked up once when the holder is created, so binds reuse the references
     * instead of searching the layout.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView dot;
        LinearLayout content_space;
        LinearLayout space;
        RelativeLayout main_content;
        TextView extra_info;
        TextView menu_name;
        ImageView logo_setting;
        ImageView action_settings;
        RelativeLayout layout_setting;

        public MyViewHolder(View view) {
            super(view);
            dot=view.findViewById(R.id.dot);
            content_space=view.findViewById(R.id.content_space);
            space=view.findViewById(R.id.space);
            main_content=view.findViewById(R.id.main_content);
            extra_info=view.findViewById(R.id.extra_info);
            menu_name=view.findViewById(R.id.menu_name);
            logo_setting=view.findViewById(R.id.logo_setting);
            action_settings=view.findViewById(R.id.action_settings);
            layout_setting=view.findViewById(R.id.layout_setting);
        }
    }


    /**
     * 将unix时间戳转日期
     */
    public static String getDateToString(long timeMillis) {
        // A new formatter is built on each call and uses the default time zone and locale, so the
        // same millis can print differently on another device.
        Date d = new Date(timeMillis);
        return new SimpleDateFormat("yyyy-MM-dd,HH:mm:ss").format(d);
    }

    /**
     * 将unix时间戳转时间
     */
    public static String getTimeToString(long timeMillis) {
        // Only the time of day is kept, so the same clock reading on different days gives the same
        // text.
        Date d = new Date(timeMillis);
        return new SimpleDateFormat("HH:mm:ss").format(d);
    }
}
