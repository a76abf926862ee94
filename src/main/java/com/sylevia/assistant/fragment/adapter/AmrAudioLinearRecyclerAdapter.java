/*
 * A RecyclerView adapter that shows a list of recorded audio items, with a banner carousel at
 * position 0, date header rows that stay pinned, and content rows with a voice bubble, a selection
 * checkbox and a share button. Every row reads its data from mDataList by adapter position. Taps
 * that need the host are sent as messages through mHandler: what=1 with the position for playback,
 * what=3 when sharing is refused. Sharing converts the item into an .mp3 in the temp play
 * directory and opens a system chooser, gated by a share counter, a register flag and a mode value
 * in shared preferences. Banner taps open either an in-app web view or an ACTION_VIEW intent.
 */
package com.sylevia.assistant.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mobstat.StatService;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.BannerInfo;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.customcontrol.VoiceButton;
import com.sylevia.assistant.jni.Silk2mp3;
import com.sylevia.assistant.tools.AudioTools;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * Pinned rows are the header rows, as decided by isPinnedPosition from the view type.
 */
public class AmrAudioLinearRecyclerAdapter extends PinnedHeaderAdapter<RecyclerView.ViewHolder> {
    /**
     * Indices map one-to-one to adapter positions, and index 0 is always drawn as the banner row
     * whatever that item holds.
     */
    private List<AudioDataItem> mDataList;
    private static final int VIEW_TYPE_ITEM_TIME = 0;
    private static final int VIEW_TYPE_ITEM_CONTENT = 1;
    private static final int VIEW_TYPE_ITEM_AD = 2;
    private Context mContext;
    /**
     * The same player instance is handed to every content row's bubble in onBindViewHolder.
     */
    private MediaPlayer mMediaPlayer;
    int playIndex = -1;
    /**
     * Receives what=1 with arg1 set to the tapped position, and what=3 when an unregistered user
     * has used up the free shares in mode 0.
     */
    Handler mHandler;
    private List<BannerInfo> bannerList;
    /**
     * Screen width in pixels, read once from the display metrics in the constructor.
     */
    int width;

    public AmrAudioLinearRecyclerAdapter(List<AudioDataItem> data, Context context, MediaPlayer mediaPlayer, Handler handler, List<BannerInfo> bannerList) {
        this.mDataList = data;
        mContext = context;
        mMediaPlayer = mediaPlayer;
        mHandler = handler;
        this.bannerList = bannerList;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;
        width = dm.widthPixels;
    }

    /**
     * Position 0 is never pinned, because getItemViewType always returns the banner type there.
     */
    @Override
    public boolean isPinnedPosition(int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TIME) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the list reference and redraws every row, because no finer change notification is
     * sent.
     */
    public void setData(List<AudioDataItem> data) {
        this.mDataList = data;
        notifyDataSetChanged();
    }

    /**
     * Any view type other than header or content gets the banner layout.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_ITEM_TIME:
                return new TitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_lineaer_title, parent, false));
            case VIEW_TYPE_ITEM_CONTENT:
                return new ContentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.wechataudio_item_test, parent, false));
            default:
                return new ADHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_item_lineaer_title_and_ad, parent, false));
        }
    }

    /**
     * Keeps the page listener it last registered, so a later bind can remove it before adding a
     * new one.
     */
    static class ADHolder extends RecyclerView.ViewHolder {
        SliderLayout sliderLayout;
        PagerIndicator pagerIndicator;
        ViewPagerEx.OnPageChangeListener pageListener;

        ADHolder(View itemView) {
            super(itemView);
            sliderLayout = itemView.findViewById(R.id.home_slider_ad);
            pagerIndicator = itemView.findViewById(R.id.custom_indicator);
        }
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        TextView mTextTitle;
        SliderLayout sliderLayout;
        PagerIndicator pagerIndicator;

        /**
         * Only the title text view is looked up from the layout.
         */
        TitleHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_adapter_title_name);
        }
    }

    static class ContentHolder extends RecyclerView.ViewHolder {
        TextView tv_audioname;
        VoiceButton bubbleTextView;
        SmoothCheckBox checkBox;
        ImageButton shareBtn;

        ContentHolder(View itemView) {
            super(itemView);
            tv_audioname = itemView.findViewById(R.id.audio_name);
            bubbleTextView = itemView.findViewById(R.id.audio_content);
            checkBox = itemView.findViewById(R.id.audio_select);
            shareBtn = itemView.findViewById(R.id.wechat_share);
        }
    }

    /**
     * Dispatches on the view type. The click listeners capture the position at bind time, so they
     * act on whatever item sits at that index when tapped.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == VIEW_TYPE_ITEM_TIME) {
            final TitleHolder holders = (TitleHolder) holder;
            holders.mTextTitle.setText(mDataList.get(position).title);
        } else if (getItemViewType(position) == VIEW_TYPE_ITEM_CONTENT) {
            final ContentHolder holders = (ContentHolder) holder;
            holders.tv_audioname.setText("" + TimeFormat.getTimeToString(mDataList.get(position).timestamp));

            // Compares the timestamp with today's midnight and then yesterday's midnight. Each
            // branch writes the same formatted time that was already set above.
            if (mDataList.get(position).timestamp - getMillisMidnight(0) > 0) {
                //获取内容录音日期
                holders.tv_audioname.setText("" + TimeFormat.getTimeToString(mDataList.get(position).timestamp));
            } else if (mDataList.get(position).timestamp - getMillisMidnight(-1) > 0) {
                holders.tv_audioname.setText("" + TimeFormat.getTimeToString(mDataList.get(position).timestamp));
            }

            // Stays 0 if reading the duration throws, so an unreadable file shows a zero length.
            int length = 0;
            try {
                length = AudioTools.getAmrDuration(mDataList.get(position).path);

            } catch (IOException e) {
                e.printStackTrace();
            }

            // The displayed length is capped, so a 75 reported by getAmrDuration shows as 60.
            if (length > 60) {
                length = 60;
            }
            holders.bubbleTextView.setVoiceLengthText(length);
            // The item's isPlaying flag drives the animation, so a recycled view shows the state
            // of its new item and not of the old one.
            if (mDataList.get(position).isPlaying) {
                holders.bubbleTextView.start();
            } else {
                holders.bubbleTextView.stop();
            }

            //主体播放试试
            holders.bubbleTextView.setPlayPath(mDataList.get(position).path, mDataList.get(position).name, mMediaPlayer);

            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.voice);
            drawable.setBounds(0, 0, 40, 44);
            // The checkbox mirrors isSelected on every bind, since recycled views keep their
            // previous checked state.
            holders.checkBox.setChecked(mDataList.get(position).isSelected);
            holders.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the model flag and the checkbox together, so selection survives
                    // scrolling.
                    if (mDataList.get(position).isSelected) {
                        mDataList.get(position).isSelected = false;
                        ((SmoothCheckBox) v).setChecked(false);
                    } else {
                        mDataList.get(position).isSelected = true;
                        ((SmoothCheckBox) v).setChecked(true);
                    }
                }
            });
            holders.bubbleTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback itself is left to the handler's owner, which gets the row position
                    // in arg1.
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = position;
                    mHandler.sendMessage(message);
                }
            });
            holders.shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Missing preferences default to mode 0, a share count of 0 and not
                    // registered.
                    int mode = (int) SharedPreferencesHelper.getInstance().getData("mode", 0);
                    int shareCount = (int) SharedPreferencesHelper.getInstance().getData("shareCount", 0);//如果分享超过3次，且未登录账号
                    boolean isRegister = (boolean) SharedPreferencesHelper.getInstance().getData("register_status", false);
                    // Sharing happens when registered, when unregistered with fewer than 3 shares,
                    // or when unregistered with mode not 0. For example, an unregistered user at
                    // count 2 shares and the count becomes 3. On the next tap in mode 0, only
                    // message what=3 is sent.
                    if (isRegister) {
                        // Arguments are the source path, the .mp3 target in the temp directory
                        // (the name with ".amr" replaced), and a temp file with the original name.
                        // That temp file is deleted right after.
                        Silk2mp3.convert(mDataList.get(position).path, Constants.AUDIO_PLAY_TEMP_PATH +
                                "/" + mDataList.get(position).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH +
                                "/" + mDataList.get(position).name);
                        File delete = new File(Constants.AUDIO_PLAY_TEMP_PATH +
                                "/" + mDataList.get(position).name);
                        delete.delete();
                        String path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name.replace(".amr", ".mp3");
                        File shareFile = new File(path);
                        // The authority string must match the FileProvider declared for the app.
                        // Otherwise getUriForFile throws IllegalArgumentException.
                        Uri shareUri = FileProvider.getUriForFile(mContext, "com.sylevia.assistant.fileprovider", shareFile);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                        intent.setType("*/*");//此处可发送多种文件
                        mContext.startActivity(Intent.createChooser(intent, "分享到"));
                        // The pre-increment stores the count plus one, so the gate above sees the
                        // updated value on the next tap.
                        SharedPreferencesHelper.getInstance().putData("shareCount", ++shareCount);
                        // Records an analytics event for every completed share launch.
                        StatService.onEvent(mContext, "00002", "原声");
                    } else{
                        // Unregistered users may share while the stored count is 0, 1 or 2.
                        if (shareCount < 3) {
                            Silk2mp3.convert(mDataList.get(position).path, Constants.AUDIO_PLAY_TEMP_PATH +
                                    "/" + mDataList.get(position).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH +
                                    "/" + mDataList.get(position).name);
                            File delete = new File(Constants.AUDIO_PLAY_TEMP_PATH +
                                    "/" + mDataList.get(position).name);
                            delete.delete();
                            String path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name.replace(".amr", ".mp3");
                            File shareFile = new File(path);
                            Uri shareUri = FileProvider.getUriForFile(mContext, "com.sylevia.assistant.fileprovider", shareFile);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            intent.setType("*/*");//此处可发送多种文件
                            mContext.startActivity(Intent.createChooser(intent, "分享到"));
                            SharedPreferencesHelper.getInstance().putData("shareCount", ++shareCount);
                            StatService.onEvent(mContext, "00002", "原声");
                        } else {
                            // In mode 0 at the limit, nothing is converted and the host is told
                            // through message what=3.
                            if (mode == 0) {
                                Message message = new Message();
                                message.what = 3;
                                mHandler.sendMessage(message);
                            } else {
                                // In any other mode, sharing goes on past the limit and the
                                // counter keeps growing.
                                Silk2mp3.convert(mDataList.get(position).path, Constants.AUDIO_PLAY_TEMP_PATH +
                                        "/" + mDataList.get(position).name.replace(".amr", ".mp3"), Constants.AUDIO_PLAY_TEMP_PATH +
                                        "/" + mDataList.get(position).name);
                                File delete = new File(Constants.AUDIO_PLAY_TEMP_PATH +
                                        "/" + mDataList.get(position).name);
                                delete.delete();
                                String path = Constants.AUDIO_PLAY_TEMP_PATH + "/" + mDataList.get(position).name.replace(".amr", ".mp3");
                                File shareFile = new File(path);
                                Uri shareUri = FileProvider.getUriForFile(mContext, "com.sylevia.assistant.fileprovider", shareFile);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                                intent.setType("*/*");//此处可发送多种文件
                                mContext.startActivity(Intent.createChooser(intent, "分享到"));
                                SharedPreferencesHelper.getInstance().putData("shareCount", ++shareCount);
                                StatService.onEvent(mContext, "00002", "原声");
                            }
                        }
                    }

                }
            });
        } else {
            // The banner row, which is always position 0.
            final ADHolder holders = (ADHolder) holder;
            // With no banners, the slider is left as it was and no listener is set.
            if (bannerList.size() < 1) {
                return;
            }
            // Clears slides from a previous bind, so rebinding does not stack duplicate slides.
            holders.sliderLayout.removeAllSliders();
            if (bannerList != null) {
                for (BannerInfo info : bannerList) {
                    // Only banners whose enabled value is non-zero become slides.
                    if (info.getIs_enabled() != 0) {
                        TextSliderView textSliderView = new TextSliderView(mContext);
                        textSliderView
                                .image(info.getBanner_img())
                                .description(info.getBanner_name())
                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                           @Override
                                           public void onSliderClick(BaseSliderView slider) {

                                               // Finds the tapped banner by matching both its
                                               // description and its image URL against the list. A
                                               // match whose href is shorter than 5 characters ends
                                               // the search with no action.
                                               for (int i = 0; i < bannerList.size(); i++) {
                                                   if (slider.getDescription().equals(bannerList.get(i).getBanner_name()) &&
                                                           slider.getUrl().equals(bannerList.get(i).getBanner_img())) {

                                                       if (bannerList.get(i).getBanner_href().length() < 5) {
                                                           return;
                                                       }

                                                       // Any href containing "http" opens in
                                                       // WebviewActivity with the url and the banner name
                                                       // as title. FLAG_ACTIVITY_NEW_TASK lets a
                                                       // non-activity context start it.
                                                       if (bannerList.get(i).getBanner_href().contains("http")) {
                                                           String url = bannerList.get(i).getBanner_href();
                                                           Intent intent_web = new Intent();
                                                           intent_web.setClass(mContext, WebviewActivity.class);
                                                           intent_web.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                           intent_web.putExtra("url", url);
                                                           intent_web.putExtra("title", bannerList.get(i).getBanner_name());
                                                           mContext.startActivity(intent_web);
                                                       } else {
                                                           // Any other href is parsed as a URI and handed to
                                                           // whatever app handles ACTION_VIEW for it.
                                                           Uri uri = Uri.parse(bannerList.get(i).getBanner_href());
                                                           Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                           mContext.startActivity(intent);
                                                       }
                                                   }
                                               }
                                           }
                                       }
                                );
                        holders.sliderLayout.addSlider(textSliderView);

                    }

                }
            }
            holders.sliderLayout.setCustomIndicator(holders.pagerIndicator);
            holders.sliderLayout.setCustomAnimation(new DescriptionAnimation());
            holders.sliderLayout.setPresetTransformer(SliderLayout.Transformer.Default);
            // Slides advance automatically every 10000 ms.
            holders.sliderLayout.setDuration(10000);
            // Removing the old listener stops each rebind from adding another listener that
            // updates curBanner.
            if (holders.pageListener != null) {
                holders.sliderLayout.removeOnPageChangeListener(holders.pageListener);
            }
            holders.pageListener = new ViewPagerEx.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Records the index of the newly shown banner page.
                    curBanner = position;
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            };
            holders.sliderLayout.addOnPageChangeListener(holders.pageListener);
        }


    }

    /**
     * The banner page index last reported by the page listener, starting at 0.
     */
    int curBanner = 0;

    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn before data arrives.
        return (mDataList == null) ? 0 : mDataList.size();
    }

    /**
     * Position 0 is the banner even if its item has isHeader set. Later positions are headers when
     * isHeader is true and content rows otherwise. For example, a list [x, header, clip, clip]
     * renders as banner, header, content, content.
     */
    public int getItemViewType(int position) {
        // 根据位置返回 View 的类型，用于进行分区
        if (position == 0) {
            return VIEW_TYPE_ITEM_AD;
        }
        boolean isHeader = mDataList.get(position).isHeader;
        if (isHeader) {
            return VIEW_TYPE_ITEM_TIME;
        } else {
            return VIEW_TYPE_ITEM_CONTENT;
        }
    }


    /**
     * Returns the epoch milliseconds of midnight, dayInc days from today in the default time zone:
     * 0 gives today's start and -1 gives yesterday's. Adding first and then zeroing the hour,
     * minute, second and millisecond fields lands exactly on that day's 00:00:00.000.
     */
    private Long getMillisMidnight(int dayInc) {
        Calendar cal = Calendar.getInstance();//获得当前日期
        cal.add(Calendar.DAY_OF_YEAR, dayInc);//增加偏移日期
        cal.set(Calendar.HOUR_OF_DAY, 0);//将小时至0
        cal.set(Calendar.SECOND, 0);//将秒至0
        cal.set(Calendar.MINUTE, 0);//将分钟至0
        cal.set(Calendar.MILLISECOND, 0);//将毫秒至0
        return cal.getTimeInMillis();//将时间对象转换成毫秒形式
    }

}
