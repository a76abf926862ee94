/*
 * Builds the home screen: a top banner filled from a server response, counters of saved voice
 * clips per source, shortcut tiles that open other screens, and a toolbar that fades in as the
 * page scrolls. Scans of the voice folders run on worker threads, write results into
 * LocalDatabase, and then post Message codes to the shared handler, which updates the count labels
 * and closes the progress dialog on its own looper. EventBus events, delivered on the main thread,
 * push scan progress into the dialog, switch the pager, and start the overlay permission check and
 * rename dialog for a clip. The fragment registers with EventBus in onCreateView and unregisters
 * in onDetach. Each time the fragment becomes visible to the user, a background scan starts.
 */
package com.sylevia.assistant.fragment;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.birbit.android.jobqueue.JobManager;
import com.fenggit.floatwindow.permission.FloatPermission;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.ActivityAutoFilter;
import com.sylevia.assistant.acitvity.ActivityFilesV2;
import com.sylevia.assistant.acitvity.ActivityPic;
import com.sylevia.assistant.acitvity.ActivityQQAudio;
import com.sylevia.assistant.acitvity.ActivityQQFilesV2;
import com.sylevia.assistant.acitvity.ActivityQQPicV2;
import com.sylevia.assistant.acitvity.ActivityQQVideoV2;
import com.sylevia.assistant.acitvity.ActivityVideoV2;
import com.sylevia.assistant.acitvity.InfoWebviewActivity;
import com.sylevia.assistant.acitvity.WechatFavAudioActivityV2;
import com.sylevia.assistant.acitvity.WechatMusicActivity;
import com.sylevia.assistant.acitvity.WechatWorkAudioActivity;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.BannerInfo;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.bean.WechatAccount;
import com.sylevia.assistant.bean.eventbusmsg.MessageSoundPool;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgress;
import com.sylevia.assistant.customcontrol.CustomDialogSearchTips;
import com.sylevia.assistant.customcontrol.InputDialog;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.fragment.adapter.GlideImageLoader;
import com.sylevia.assistant.job.TransVoiceJob;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.LeakPermissionDiag;
import com.sylevia.assistant.tools.NetworkTools;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.view.ShareDialogFragment;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Worker threads never touch views here; they only set count fields or the database and then post
 * a Message code to handler, whose switch does the view work.
 */
public class HomeFragment extends Fragment   implements View.OnClickListener {


    private String TAG = "MyFragment";

    /**
     * 0x0100 is 256, the value of the handler's first case, so posting this code from the
     * home-data callback makes the handler build the banner.
     */
    private final int FLAG_INITBANNER = 0x0100;
    /**
     * 0x01100 is 4352 in decimal. A scan posts it as soon as its main voice pass is done, so the
     * dialog closes before the QQ, mini-program and work-account passes finish.
     */
    private final int FLAG_DATAFRESHED = 0x01100;

    View rootView;

    Banner banner_main;
    RelativeLayout
            share_layout,
            scan_layout,
            help_layout,
            agent_layout,
            combine_layout,
            collect_combine_layout,
            layout_wechataudio,
            layout_qqaudio,
            layout_workaudio,
            layout_miniaudio,
            func1_layout,
            func2_layout,
            func3_layout,
            func4_layout,
            func5_layout,
            func6_layout,
            filteraudio_layout,
            collect_filter_layout;

    TextView wechat_count,
            qq_count,
            work_count,
            mini_count;

    List<HomeDataBean.DataBean.TopBannerBean> listBannerResp = new ArrayList<>();

    List<BannerInfo> listBanner = new ArrayList<>();

    private List<AudioDataItem> mData = new ArrayList<>();

    /**
     * Holds the name last confirmed in the rename dialog; each confirm overwrites it.
     */
    String showmFilename;
    /**
     * Built once in initProgressDialog and shared by both scan choices; the FLAG_DATAFRESHED case
     * dismisses it and MessageUIEvent type 1 updates its count text.
     */
    CustomDialogProgress.Builder progressDialog;
    int scanThread = 4;

    TextView tv_func1,tv_func2,tv_func3,tv_func4;

    ImageView icon1,icon2,icon3,icon4;
    LinearLayout top_tool_layout;
    NestedScrollView nestedscrollview;
    ViewPager mViewPager;

    /**
     * These three counts are written by the scan methods on worker threads and read by the
     * handler's 257 case. The wechat label has no field; it is read straight from the database
     * each time.
     */
    int audiocount_wechat = 0;
    int audiocount_qq = 0;
    int audiocount_work = 0;
    int audiocount_mini = 0;

    /**
     * updateWechatAccount appends one entry per account on each run; nothing in this class removes
     * entries.
     */
    List<WechatAccount> wecahtaccountlist = new ArrayList<>();

    /**
     * Pairs with the registration in onCreateView. EventBus throws if a subscriber registers
     * twice, so both places check isRegistered first.
     */
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Used when the system recreates the fragment. The pager is then not set.
     */
    public HomeFragment() {
    }

    /**
     * Only an instance built with this constructor can obey MessageUIEvent 0x201; with the no-arg
     * constructor mViewPager stays null and that event does nothing.
     */
    public HomeFragment(ViewPager mViewPager) {
        this.mViewPager = mViewPager;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only once per instance, but initView and initData still run on
        // every onCreateView. As a result, listeners are bound again and the network and count
        // queries are sent again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_home, container, false);
        }

        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        // initView must come first because initData writes into the count TextViews that initView
        // looks up.
        initView();
        initData();
        return rootView;


    }

    private void initView() {
        icon1 = rootView.findViewById(R.id.icon1);
        icon2 = rootView.findViewById(R.id.icon2);
        icon3 = rootView.findViewById(R.id.icon3);
        icon4 = rootView.findViewById(R.id.icon4);
        tv_func1 = rootView.findViewById(R.id.tv_func1);
        tv_func2 = rootView.findViewById(R.id.tv_func2);
        tv_func3 = rootView.findViewById(R.id.tv_func3);
        tv_func4 = rootView.findViewById(R.id.tv_func4);
        collect_filter_layout = rootView.findViewById(R.id.collect_filter_layout);
        top_tool_layout = rootView.findViewById(R.id.top_tool_layout);
        nestedscrollview = rootView.findViewById(R.id.nestedscrollview);
        filteraudio_layout = rootView.findViewById(R.id.filteraudio_layout);
        func1_layout = rootView.findViewById(R.id.func1_layout);
        func2_layout = rootView.findViewById(R.id.func2_layout);
        func3_layout = rootView.findViewById(R.id.func3_layout);
        func4_layout = rootView.findViewById(R.id.func4_layout);
        func5_layout = rootView.findViewById(R.id.func5_layout);
        func6_layout = rootView.findViewById(R.id.func6_layout);
        banner_main = rootView.findViewById(R.id.banner_main);
        wechat_count = rootView.findViewById(R.id.wechat_count);
        qq_count = rootView.findViewById(R.id.qq_count);
        work_count = rootView.findViewById(R.id.work_count);
        mini_count = rootView.findViewById(R.id.mini_count);
        scan_layout = rootView.findViewById(R.id.scan_layout);
        help_layout = rootView.findViewById(R.id.help_layout);
        agent_layout = rootView.findViewById(R.id.agent_layout);
        share_layout = rootView.findViewById(R.id.share_layout);
        combine_layout = rootView.findViewById(R.id.combine_layout);
        collect_combine_layout = rootView.findViewById(R.id.collect_combine_layout);

        layout_wechataudio = rootView.findViewById(R.id.layout_wechataudio);
        layout_qqaudio = rootView.findViewById(R.id.layout_qqaudio);
        layout_workaudio = rootView.findViewById(R.id.layout_workaudio);
        layout_miniaudio = rootView.findViewById(R.id.layout_miniaudio);

        scan_layout.setOnClickListener(this);
        help_layout.setOnClickListener(this);
        agent_layout.setOnClickListener(this);
        share_layout.setOnClickListener(this);
        combine_layout.setOnClickListener(this);
        collect_combine_layout.setOnClickListener(this);

        layout_wechataudio.setOnClickListener(this);
        layout_qqaudio.setOnClickListener(this);
        layout_workaudio.setOnClickListener(this);
        layout_miniaudio.setOnClickListener(this);

        func1_layout.setOnClickListener(this);
        func2_layout.setOnClickListener(this);
        func3_layout.setOnClickListener(this);
        func4_layout.setOnClickListener(this);
        func5_layout.setOnClickListener(this);
        func6_layout.setOnClickListener(this);

        filteraudio_layout.setOnClickListener(this);
        collect_filter_layout.setOnClickListener(this);

        // Fades the top toolbar in as the page scrolls. scrollY becomes the alpha byte of an ARGB
        // colour string, and past 150 px the toolbar switches to opaque colours and the "_top"
        // icons.
        nestedscrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                       int oldScrollX, int oldScrollY) {
                // A positive delta means the content is moving down the page. Above 150 px, the
                // opaque background, dark text and top icons are applied in one step.
                if ((scrollY - oldScrollY) > 0) {
                    if (scrollY > 150) {
                        top_tool_layout.setBackgroundColor(Color.parseColor("#ededed"));
                        tv_func1.setTextColor(Color.parseColor("#333333"));
                        tv_func2.setTextColor(Color.parseColor("#333333"));
                        tv_func3.setTextColor(Color.parseColor("#333333"));
                        tv_func4.setTextColor(Color.parseColor("#333333"));
                        icon1.setImageResource(R.mipmap.home_icon1_top);
                        icon2.setImageResource(R.mipmap.home_icon2_top);
                        icon3.setImageResource(R.mipmap.home_icon3_top);
                        icon4.setImageResource(R.mipmap.home_icon4_top);
                    } else {
                        // Here scrollY is at most 150, so its hex form has one or two digits; a
                        // single digit gets a leading zero to keep an 8-digit colour. For example,
                        // scrollY 5 gives "#05333333" and scrollY 100 gives "64", so "#64333333".
                        tv_func1.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0"
                                + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        tv_func2.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0"
                                + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        tv_func3.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0"
                                + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        tv_func4.setTextColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0"
                                + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) + "333333"));
                        top_tool_layout.setBackgroundColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) +
                                "ededed"));
                    }
                } else if (scrollY < 150) {
                    // Upward or zero movement below 150 px: white text, default icons, and a
                    // background whose alpha tracks scrollY. Upward movement at 150 px or more
                    // changes nothing.
                    tv_func1.setTextColor(Color.parseColor("#ffffff"));
                    tv_func2.setTextColor(Color.parseColor("#ffffff"));
                    tv_func3.setTextColor(Color.parseColor("#ffffff"));
                    tv_func4.setTextColor(Color.parseColor("#ffffff"));
                    top_tool_layout.setBackgroundColor(Color.parseColor("#" + (Integer.toHexString(scrollY).length() == 1 ? "0" + Integer.toHexString(scrollY) : Integer.toHexString(scrollY)) +
                            "ededed"));
                    icon1.setImageResource(R.mipmap.home_icon1);
                    icon2.setImageResource(R.mipmap.home_icon2);
                    icon3.setImageResource(R.mipmap.home_icon3);
                    icon4.setImageResource(R.mipmap.home_icon4);
                }
            }
        });

    }

    /**
     * Starts the home-data POST and the GetHomeTop request, both asynchronous, then builds the
     * dialog and fills the four count labels from the database on the calling thread.
     */
    private void initData() {
        synchronizedGetHomeData();
        GetHomeTop();
        initProgressDialog();
        audiocount_mini = LocalDatabase.getInstance(getContext(), "audio").queryWechatmusicAudioCount();
        audiocount_qq = LocalDatabase.getInstance(getContext(), "audio").queryQQAudioCount();
        audiocount_work = LocalDatabase.getInstance(getContext(), "audio").queryWorkAudioCount();
        wechat_count.setText(LocalDatabase.getInstance(getContext(), "audio").queryAudioCount() + "条");
        mini_count.setText(audiocount_mini + "条");
        qq_count.setText(audiocount_qq + "条");
        work_count.setText(audiocount_work + "条");
    }

    /**
     * Created with the no-arg Handler constructor, so it is bound to the looper of the thread that
     * builds the fragment. Messages from the scan threads are handled there, and it is the only
     * place in the class where scan results reach the views.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 256 is FLAG_INITBANNER, posted by the home-data callback once listBannerResp has
                // been replaced.
                case 256:
                    initTopBanner(listBannerResp);
                    break;
                // Posted by each of scanQQaudio, scanMiniAudio and scanWorkAudio. Every post
                // rewrites all four labels, so a label may show an older count until its own scan
                // posts.
                case 257:
                    wechat_count.setText(LocalDatabase.getInstance(getContext(), "audio").queryAudioCount() + "条");
                    mini_count.setText(audiocount_mini + "条");
                    qq_count.setText(audiocount_qq + "条");
                    work_count.setText(audiocount_work + "条");
                    break;
                // Posted from the MessageSoundPool handler when the clip's file path does not
                // exist on disk.
                case 0x0302:
                    Toast.makeText(getContext(), "语音文件不存在", Toast.LENGTH_SHORT).show();
                    break;
                // The dismiss is skipped when the host activity is gone or finishing; the label
                // refresh and the account recount still run.
                case FLAG_DATAFRESHED:
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        progressDialog.dismiss();
                    }
                    wechat_count.setText(LocalDatabase.getInstance(getContext(), "audio").queryAudioCount() + "条");
                    //更新账号微信信息

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The per-account and per-contact recount loops through the database
                            // on a new thread, because this case runs on the handler's looper.
                            updateWechatAccount();
                        }
                    }).start();
                    break;
            }
        }
    };

    /**
     * Reads the listBannerResp field, not the list argument. Image URLs and names are taken in the
     * same order, so a click position indexes the same banner entry.
     */
    void initTopBanner(List<HomeDataBean.DataBean.TopBannerBean> list) {
        //设置banner
        List<String> imgs = new ArrayList<>();
        List<String> alt = new ArrayList<>();
        for (int i = 0; i < listBannerResp.size(); i++) {
            imgs.add(listBannerResp.get(i).getBanner_img());
            alt.add(listBannerResp.get(i).getBanner_name());
        }
        // start() is also called at the end of this method, after the click listener and delay are
        // set.
        banner_main.setImages(imgs).setImageLoader(new GlideImageLoader(getContext())).start();
        banner_main.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Only hrefs containing "http" open a page; any other banner click does nothing.
                if (listBannerResp.get(position).getBanner_href().contains("http")) {
                    Intent intent2 = new Intent();
                    intent2.setClass(getContext(), WebviewActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.putExtra("title", listBannerResp.get(position).getBanner_name());
                    // The stored invite URL falls back to the device's Android ID when no value
                    // was saved.
                    String myshareurl = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", PhoneInfoUtils.getAndroidId(getContext()));
                    String str = "";
                    // When the stored value holds "http", only its query part is kept: a value
                    // ending "/p?code=9" gives "?code=9", and one with no "?" gives "". Otherwise
                    // "?code=" plus the Android ID is appended to the banner link.
                    if (myshareurl.toLowerCase().contains("http")) {
                        str = myshareurl.indexOf("?") >= 0 ? myshareurl.substring(myshareurl.indexOf("?"), myshareurl.length()) : "";
                    } else {
                        str = "?code=" + PhoneInfoUtils.getAndroidId(getContext());
                    }
                    intent2.putExtra("url", listBannerResp.get(position).getBanner_href() + str);
                    startActivity(intent2);
                }
            }
        });
        // Slides advance every 5000 ms once auto-play starts.
        banner_main.setDelayTime(5000);
        banner_main.startAutoPlay();
        banner_main.start();
    }

    @Override
    public void onClick(View v) {
        // One Intent is filled per click. FLAG_ACTIVITY_NEW_TASK is set because the activity is
        // started through getContext() rather than the fragment.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.combine_layout: {
                intent.setClass(getContext(), InfoWebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", Constants.URL_qun);
                intent.putExtra("title", "微信群语音操作指引");
                getContext().startActivity(intent);
                break;
            }
            case R.id.collect_combine_layout: {
                intent.setClass(getContext(), WechatFavAudioActivityV2.class);
                intent.putExtra("title", "微信收藏语音");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            // Scanning does not start here; the user first picks quick or deep scan in
            // showRefreshWindowV2.
            case R.id.scan_layout: {
                showRefreshWindowV2();
                break;
            }
            case R.id.help_layout: {
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "帮助教程");
                intent.putExtra("url", Constants.URL_JIAOCHEN);
                // Help and agent pages both pass token=true to WebviewActivity; the banner and
                // group-guide pages do not pass it.
                intent.putExtra("token", true);
                getContext().startActivity(intent);
                break;
            }
            case R.id.agent_layout: {
                intent.setClass(getContext(), WebviewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", "代理加盟");
                intent.putExtra("url", Constants.URL_Daili);
                intent.putExtra("token", true);
                getContext().startActivity(intent);
                break;
            }
            // Opens the share sheet with the three options built in getData.
            case R.id.share_layout: {
                shareCustomer();
                break;
            }
            case R.id.layout_wechataudio: {
                intent.setClass(getContext(), NewWechatAudioActivityV2.class);
                intent.putExtra("title", "微信语音");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.layout_qqaudio: {
                intent.setClass(getContext(), ActivityQQAudio.class);
                intent.putExtra("title", "QQ语音");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.layout_miniaudio: {
                intent.setClass(getContext(), WechatMusicActivity.class);
                intent.putExtra("title", "小程序语音");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.layout_workaudio: {
                intent.setClass(getContext(), WechatWorkAudioActivity.class);
                intent.putExtra("title", "企业微信语音");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            // func1 to func3 open the WeChat picture, video and file screens, and func4 to func6
            // open the QQ ones, each with a title extra.
            case R.id.func1_layout: {
                intent.setClass(getContext(), ActivityPic.class);
                intent.putExtra("title", "微信图片");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.func2_layout: {
                intent.setClass(getContext(), ActivityVideoV2.class);
                intent.putExtra("title", "微信视频");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.func3_layout: {
                intent.setClass(getContext(), ActivityFilesV2.class);
                intent.putExtra("title", "微信文件");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.func4_layout: {
                intent.setClass(getContext(), ActivityQQPicV2.class);
                intent.putExtra("title", "QQ图片");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.func5_layout: {
                intent.setClass(getContext(), ActivityQQVideoV2.class);
                intent.putExtra("title", "QQ视频");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.func6_layout: {
                intent.setClass(getContext(), ActivityQQFilesV2.class);
                intent.putExtra("title", "QQ文件");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
            case R.id.filteraudio_layout:{
                intent.setClass(getContext(), ActivityAutoFilter.class);
                intent.putExtra("title","语音自动筛选");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                break;
            }
        }
    }

    /**
     * synchronized on the fragment, so a second recount triggered by a later FLAG_DATAFRESHED
     * waits until the current one finishes.
     */
    synchronized void updateWechatAccount() {
        //筛选会话列表
        accountlist = LocalDatabase.getInstance(getContext(), "audio").queryAllAudioAccount();
        for (int i = 0; i < accountlist.size(); i++) {
            //从语音表查询本地存在的语音数
            int audiomsgcount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCountByWechat(accountlist.get(i));
            //保存至微信账号缓存列表
            wecahtaccountlist.add(new WechatAccount(accountlist.get(i), audiomsgcount));
            ContentValues values = new ContentValues();
            values.put("name", accountlist.get(i));
            values.put("msgsize", audiomsgcount);
            LocalDatabase.getInstance(getContext(), "audio").insertData(values, "wechat");
            //更新单个微信账号语音总数
            LocalDatabase.getInstance(getContext(), "audio").updateWechatAccountMsgCount(accountlist.get(i), audiomsgcount);
        }
        //更新好友列表语音数量
        Map<String, String> list = LocalDatabase.getInstance(getContext(), "audio").queryAllUserPairsNew();
        for (String item : list.keySet()) {
            int audiomsgcount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCountByFriend(item);
            ContentValues values = new ContentValues();
            values.put("flag", item);
            values.put("msgcount", audiomsgcount);
            values.put("name", list.get(item));
            LocalDatabase.getInstance(getContext(), "audio").insertData(values, "contacts");

            // 更新微信好友语音总数
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendMsgCount(item, audiomsgcount);
            // 更新好友名称
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendName(item, list.get(item));
        }
        // This second pair map only refreshes names; counts are not touched for these entries.
        Map<String, String> list2 = LocalDatabase.getInstance(getContext(), "audio").queryAllUserPairs();
        for (String item : list2.keySet()) {
            // 更新好友名称
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendName(item, list2.get(item));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The same page label is used in onStop, so start and end events pair up.
        StatService.onPageStart(getContext(), "原声");
    }

    @Override
    public void onStop() {
        super.onStop();
        StatService.onPageEnd(getContext(), "原声");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Despite the name, the request is sent asynchronously with enqueue; the method returns at
     * once and the banner is built later through handler.
     */
    private void synchronizedGetHomeData() {
        // The query string carries the Android ID, a fixed app code and the app's version name.
        String url = Constants.BASE_REQUEST_URL + Constants.HomeData + "?device_id=" + PhoneInfoUtils.getAndroidId(getContext()) +
                "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String ztToken = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .build();

        // POST with an empty form body; the token read from preferences (empty when none is saved)
        // goes in the Authorization header after "SHA256 ".
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + ztToken)
                .addHeader("accept", "application/json")
                .post(formBody)
                .build();
        final Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp worker thread; string() reads the whole body
                // into memory.
                String strResult = response.body().string();
                Log.d("xxxx", strResult);
                HomeDataBean reuslt;
                // Malformed JSON is logged and dropped, so the banner keeps whatever it showed
                // before.
                try {
                    reuslt = new Gson().fromJson(strResult, HomeDataBean.class);
                } catch (JsonSyntaxException e) {
                    Log.d("xxxx", "onResponse" + e.toString());
                    return;
                }
                // Only a parsed result with status 200 replaces listBannerResp. The views are left
                // to the handler because this thread must not touch them.
                if (reuslt != null && reuslt.getStatus() == 200) {
                    //获取轮播图
                    listBannerResp = reuslt.getData().getTopBanner();
                    Message mt = new Message();
                    mt.what = FLAG_INITBANNER;
                    handler.sendMessage(mt);
                }
            }
        });
    }

    //刷新微信、QQ、小程序及企业微信语音
    public class RefreshWechatDataThread extends Thread {
        /**
         * true runs the full rescan in loadDeepData; false runs the incremental RefreshData.
         */
        boolean deepScan = false;

        public RefreshWechatDataThread(boolean deepScan) {
            this.deepScan = deepScan;
        }

        @Override
        public void run() {
            super.run();
            Log.d("xxx", "Start  " + System.currentTimeMillis());
            if (deepScan) {
                loadDeepData();
            } else {
                RefreshData();
            }
            // The refresh message is sent before the other three scans, so the dialog closes and
            // the recount starts while they are still running.
            Message message = new Message();
            message.what = FLAG_DATAFRESHED;
            handler.sendMessage(message);

            scanQQaudio();
            scanMiniAudio();
            scanWorkAudio();
            Log.d("xxx", "End  " + System.currentTimeMillis());
            // Stores when the whole run ended, after all four scans.
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        }
    }

    /**
     * Incremental scan: each voice2 folder is read only for files newer than a cutoff, then mData
     * is rebuilt from the database.
     */
    private void RefreshData() {

        // 24 h in ms: 24*60*60*1000 = 86,400,000.
        long mScaninterval = 24 * 60 * 60 * 1000;

        int datacount_before = 0;
        int datacount = 0;

        List<AudioDataItem> list = new ArrayList<>();
        //查询全部语音数量
        datacount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();
        datacount_before = datacount;
        //查询最新的一条数据数据
        AudioDataItem newestadudio = LocalDatabase.getInstance(getContext(), "audio").queryNewestAudio();
        //查询所有语音文件夹
        List<String> folder = FolderParsing.getWechatFolderList();
        //查询微信账户
        List<String> accounts = new ArrayList<>();
        // Account names from all root folders are pooled, so the loops below try every account
        // name under every root folder.
        for (int j = 0; j < folder.size(); j++) {
            List<String> data = FolderParsing.getWechatFolder(folder.get(j) + "/");
            for (int i = 0; i < data.size(); i++) {
                accounts.add(data.get(i));
            }
        }
        long timeStart = System.currentTimeMillis();
        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < folder.size(); j++) {
                // The ternary picks the earlier of "now minus 24 h" and the newest stored clip. If
                // the newest clip is 3 days old, its timestamp is the cutoff; if it is 1 hour old,
                // now minus 24 h is used, so the last day is always rescanned.
                if (newestadudio != null) {
                    Log.d("xxx", System.currentTimeMillis() - mScaninterval + "   " + newestadudio.timestamp);
                    FolderParsing.folderMethodFast(folder.get(j) + "/" + accounts.get(i) + "/voice2/",
                            list,
                            (System.currentTimeMillis() - mScaninterval < newestadudio.timestamp) ? (System.currentTimeMillis() - mScaninterval) : (newestadudio.timestamp));
                } else {
                    // With an empty table, the window is the last 7 days: 604,800,000 ms, which
                    // still fits in an int before it is widened to long.
                    FolderParsing.folderMethodFast(folder.get(j) + "/" + accounts.get(i) + "/voice2/",
                            list,
                            System.currentTimeMillis() - 7 * 24 * 60 * 60 * 1000);
                }
            }
        }
        long timeEnd = System.currentTimeMillis();
        // Integer division reports whole seconds, so a 1,999 ms scan is logged as 1.
        StatService.onEventDuration(getContext(), "00001", "audio_search_time", (timeEnd - timeStart) / 1000);

        // 从数据库中读取数据
        mData.clear();
        // mData is cleared first, then rebuilt from the sorted database rows with a header item
        // inserted before each new day-and-hour string.
        List<AudioDataItem> listresp = LocalDatabase.getInstance(getContext(), "audio").queryAllAudio();
        //排序
        Collections.sort(listresp);
        String currentTime = "";
        // A header is added whenever the formatted string differs from the previous row's. For
        // rows whose strings are A, A, B, the result is header A, row, row, header B, row. The
        // header copies its first row's timestamp.
        for (int i = 0; i < listresp.size(); i++) {
            String header = TimeFormat.getDayAndHourString(listresp.get(i).timestamp);
            if (!currentTime.equals(header)) {
                currentTime = header;
                AudioDataItem headerdata = new AudioDataItem();
                headerdata.title = header;
                headerdata.isHeader = true;
                headerdata.timestamp = listresp.get(i).timestamp;
                mData.add(headerdata);
            }
            mData.add(listresp.get(i));
        }

        // Counting again after the scan makes the logged difference the number of clips added by
        // this pass.
        datacount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();
        Log.d("xxx", "新增" + (datacount - datacount_before) + "语音");


    }

    /**
     * Full scan with no time cutoff: every voice2 folder under every pooled account and root
     * folder is passed to folderMethod.
     */
    private void ScanInsertd() {

        List<AudioDataItem> list = new ArrayList<>();
        //查询所有语音文件夹
        List<String> folder = FolderParsing.getWechatFolderList();
        //查询微信账户
        List<String> accounts = new ArrayList<>();
        for (int j = 0; j < folder.size(); j++) {
            List<String> data = FolderParsing.getWechatFolder(folder.get(j) + "/");
            for (int i = 0; i < data.size(); i++) {
                accounts.add(data.get(i));
            }
        }

        LocalDatabase.getInstance(getContext(), "audio").queryAllAudio();
        long timeStart = System.currentTimeMillis();
        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < folder.size(); j++) {
                FolderParsing.folderMethod(folder.get(j) + "/" + accounts.get(i) + "/voice2/",
                        list);
            }
        }
        long timeEnd = System.currentTimeMillis();
        StatService.onEventDuration(getContext(), "00001", "audio_search_time", (timeEnd - timeStart) / 1000);
        list.size();
    }



    /**
     * Rescans everything first, then rebuilds mData with the same header grouping as RefreshData,
     * so both scan modes leave mData in the same shape.
     */
    private void loadDeepData() {
        //重新扫描数据入库
        ScanInsertd();
        //获取从数据库中读取数据
        mData.clear();
        List<AudioDataItem> listresp = LocalDatabase.getInstance(getContext(), "audio").queryAllAudio();

        Collections.sort(listresp);
        String currentTime = "";
        for (int i = 0; i < listresp.size(); i++) {
            String header = TimeFormat.getDayAndHourString(listresp.get(i).timestamp);
            if (!currentTime.equals(header)) {
                currentTime = header;
                AudioDataItem headerdata = new AudioDataItem();
                headerdata.title = header;
                headerdata.isHeader = true;
                headerdata.timestamp = listresp.get(i).timestamp;
                mData.add(headerdata);
            }
            mData.add(listresp.get(i));
        }
    }


    /**
     * The initial "0" is the count text that MessageUIEvent type 1 later overwrites while a scan
     * runs.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgress.Builder(getContext());
        progressDialog.setMessage("0");
        // Cancel only closes the dialog; the scan thread keeps running and still posts its
        // messages.
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        progressDialog.create();
    }


    /**
     * Counts WeChat Work voice files. Each folder is passed to getWorkWechatAudioFiles once.
     */
    void scanWorkAudio() {
        // Each work-account folder gets a trailing "/" before its files are collected into
        // list_work, whose size becomes the count.
        List<AudioDataItem> list_work = new ArrayList<>();
        List<String> workaudios = FolderParsing.getWorkWechatFolderList();
        for (int i = 0; i < workaudios.size(); i++) {
            Log.d("xxx", workaudios.get(i));
        }
        long timeStart = System.currentTimeMillis();
        for (int j = 0; j < workaudios.size(); j++) {
            FolderParsing.getWorkWechatAudioFiles(workaudios.get(j) + "/", list_work);
        }
        // The count is replaced, not added to, so each run reports only what this pass found;
        // message 257 then shows it.
        audiocount_work = list_work.size();
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);
    }

    /**
     * Counts mini-program voice files by walking the music subfolder of every pooled account under
     * every root folder.
     */
    void scanMiniAudio() {
        List<AudioDataItem> list_mini = new ArrayList<>();
        //查询所有语音文件夹
        List<String> folders = FolderParsing.getWechatFolderList();
        //查询微信账户
        List<String> accounts = new ArrayList<>();
        for (int j = 0; j < folders.size(); j++) {
            List<String> data = FolderParsing.getWechatFolder(folders.get(j) + "/");
            for (int i = 0; i < data.size(); i++) {
                accounts.add(data.get(i));
            }
        }
        long timeStart = System.currentTimeMillis();
        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < folders.size(); j++) {
                Log.d("xxx", folders.get(j) + "/" + accounts.get(i) + "/music/");
                FolderParsing.getMusicFiles(folders.get(j) + "/" + accounts.get(i) + "/music/", list_mini);
            }
        }

        // As in the other scans, the list size becomes the count and 257 refreshes the labels.
        audiocount_mini = list_mini.size();
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);
    }

    /**
     * Sends a request with an empty parameter map; the response body is only logged and a failure
     * is ignored.
     */
    void GetHomeTop() {
        HashMap<String, String> map = new HashMap<>();
        NetworkTools.synchronizeGetRequest(Constants.GetHomeTop, getContext(), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResult = response.body().string();
                Log.d("xxxx1", strResult);


            }
        }, map);
    }



    /**
     * Builds every root folder × account folder pair as a "ptt" path and collects the files found
     * into list_qq.
     */
    void scanQQaudio() {
        List<AudioDataItem> list_qq = new ArrayList<>();
        List<String> qqmainfolder = FolderParsing.getQQAudioMainFolder();
        List<String> qqaccountfolder = FolderParsing.getQQAudioAccountFolder();
        for (int i = 0; i < qqmainfolder.size(); i++) {
            Log.d("xxx", qqmainfolder.get(i));
            for (int j = 0; j < qqaccountfolder.size(); j++) {
                String folder = qqmainfolder.get(i) + "/" + qqaccountfolder.get(j) + "/ptt/";
                Log.d("xxx", folder);
                FolderParsing.getQQAudioFilesInsert(folder, list_qq);
            }
        }

        // Set on the scan thread and read when handler processes message 257.
        audiocount_qq = list_qq.size();

        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);
    }


    List<String> accountlist;

    /**
     * Shows the share sheet through getFragmentManager with the class's simple name as tag.
     */
    void shareCustomer() {
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.setData(getData());
        dialog.show(getFragmentManager(), ShareDialogFragment.class.getSimpleName());
    }

    /**
     * Returns three options in fixed order with share types 0, 1 and 2: friend, moments and
     * QR-code poster.
     */
    private List<ShareDataBean> getData() {
        List<ShareDataBean> list = new ArrayList<>();
        ShareDataBean shareDataBean = new ShareDataBean();
        shareDataBean.setIcon(R.mipmap.wechat_share_friend);
        shareDataBean.setShareType(0);
        shareDataBean.setTitle("微信好友");
        list.add(shareDataBean);

        ShareDataBean shareDataBean2 = new ShareDataBean();
        shareDataBean2.setIcon(R.mipmap.wechat_share_circle);
        shareDataBean2.setShareType(1);
        shareDataBean2.setTitle("微信朋友圈");
        list.add(shareDataBean2);


        ShareDataBean shareDataBean3 = new ShareDataBean();
        shareDataBean3.setIcon(R.mipmap.barcode);
        shareDataBean3.setShareType(2);
        shareDataBean3.setTitle("二维码海报");
        list.add(shareDataBean3);
        return list;
    }




    /**
     * ThreadMode.MAIN delivers on the main thread, so the dialog and pager can be touched here
     * even when the event is posted from a worker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent event) {
        switch (event.type) {
            // Type 1 carries a running count that is shown as the dialog message; it is ignored if
            // the dialog was never built.
            case 1: {
                if (progressDialog != null) {
                    progressDialog.setInstantMsg(event.count + "");
                }
                break;
            }
            // Type 0x201 moves the pager to page index 1 only when a pager was passed in.
            case 0x201:
                Log.d("xxx", "return form other activity");
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(1);
                }
                break;
        }
    }

    /**
     * Each time this fragment becomes visible to the user, a fresh thread runs TestScan, the same
     * scan the deep-scan button starts.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TestScan();
                }
            }).start();
        }
    }

    /**
     * Scans all voice2 folders with folderMethodBackgroud, writes every found clip to the audio
     * table in one batch, and posts FLAG_DATAFRESHED. It then queues a conversion job for each
     * stored clip whose duration is still zero, and finally runs the QQ, work and mini-program
     * counts.
     */
    private void TestScan() {
        long timeStart = System.currentTimeMillis();

        List<AudioDataItem> list = new ArrayList<>();
        //查询所有账号的语音路径
        List<String> folder = FolderParsing.getWechatFolderList();

        //查询微信账户
        List<String> accounts = new ArrayList<>();
        for (int j = 0; j < folder.size(); j++) {
            List<String> data = FolderParsing.getWechatFolder(folder.get(j) + "/");
            for (int i = 0; i < data.size(); i++) {
                accounts.add(data.get(i));
            }
        }

        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < folder.size(); j++) {
                FolderParsing.folderMethodBackgroud(folder.get(j) + "/" + accounts.get(i) + "/voice2/",
                        list);
            }
        }
        long timeEnd = System.currentTimeMillis();

        // Builds one ContentValues row per found clip; the column names match what insertMulti
        // writes to the "audio" table.
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("name", list.get(i).name);
            values.put("path", list.get(i).path);
            values.put("lastModifyTime", list.get(i).timestamp);
            values.put("privateDir", list.get(i).privateDir);
            // createTime is the moment the row is built, not the file time, which goes into
            // lastModifyTime.
            values.put("createTime", System.currentTimeMillis());
            values.put("label", list.get(i).userFlag);

            // A name found for the clip's userFlag becomes the tag; when the lookup gives back "",
            // the raw userFlag is stored instead.
            String parseTag = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(list.get(i).userFlag);

            if (!"".equals(parseTag)) {
                values.put("tag", parseTag);
            } else {
                values.put("tag", list.get(i).userFlag);
            }

            //获取语音时长
            values.put("duration", list.get(i).duration);
            contentValuesList.add(values);
        }
        Log.d("xxx", "Scan time: " + (timeEnd - timeStart));
        Log.d("xxx", "Insert started: " + System.currentTimeMillis());
        // All rows are handed to insertMulti in a single call, after the scan loop has finished.
        LocalDatabase.getInstance(getContext(), "audio").insertMulti(contentValuesList, "audio");
        Log.d("xxx", "Insert ended: " + System.currentTimeMillis());
        //刷新UI
        Message message = new Message();
        // Posted after the insert, so the refreshed count and the recount thread see the new rows.
        message.what = FLAG_DATAFRESHED;
        handler.sendMessage(message);

        Log.d("xxx", "Update started: " + System.currentTimeMillis());
        // Rows with zero duration are read back from the database, so clips stored by earlier runs
        // are queued too; addJobInBackground returns without waiting for the jobs.
        List<AudioDataItem> mList = LocalDatabase.getInstance(getContext(), "audio").queryAllAudioDurationZero();
        JobManager jobManager = BaseApplication.getJobManager();
        for (int i = 0; i < mList.size(); i++) {
            jobManager.addJobInBackground(new TransVoiceJob(mList.get(i), null));
        }

        Log.d("xxx", "Update ended: " + System.currentTimeMillis());


        // The three secondary scans run one after another on this thread, each posting its own 257
        // refresh.
        scanQQaudio();
        scanWorkAudio();
        scanMiniAudio();
    }



    /**
     * Action 0 is only logged. Action 1 asks to show a clip in the floating window and first needs
     * both permission checks to pass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageSoundPool event) {
        switch (event.action) {
            case 0: {
                Log.d("xxx", "Soundpool test success");
                break;
            }
            case 1: {

                // LeakPermissionDiag is checked before the overlay permission; if it fails, no
                // overlay dialog or message follows.
                if (LeakPermissionDiag.checkPermission(getContext())) {
                    if (checkPermisssion()) {
                        File file = new File(event.path);
                        // A missing file posts 0x0302 for a toast; an existing file opens the
                        // rename dialog with the event's name prefilled.
                        if (!file.exists()) {
                            Message message = new Message();
                            message.what = 0x0302;
                            handler.sendMessage(message);
                        } else {
                            showFileNameDialog(event.path, event.name);
                        }
                    }
                }


                break;
            }
        }
    }

    /**
     * With overlay permission it stores floatShow=true and returns true. Otherwise it shows a
     * dialog that can open the system settings and returns false at once, so granting permission
     * later does not resume the pending action.
     */
    public boolean checkPermisssion() {
        FloatPermission floatPermission = new FloatPermission();
        if (floatPermission.isHavePermission(getContext())) {
            SharedPreferencesHelper.getInstance().putData("floatShow", true);
            return true;
        } else {
            new AlertDialog.Builder(getContext())
                    .setTitle("授权")
                    .setMessage("显示悬浮窗，需要开启<语音助手>悬浮窗权限")
                    .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            floatPermission.gotoPermission(getContext());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
            return false;
        }
    }

    /**
     * Lets the user edit a display name for the clip before it is forwarded. Cancel only closes
     * the dialog.
     */
    public void showFileNameDialog(String path, String name) {
        final InputDialog customDialog = new InputDialog(getContext(), R.style.custom_dialog);
        EditText editText = (EditText) customDialog.getEditText();
        customDialog.setTips("请输入语音备注名称");
        customDialog.setTile("原声转发");
        // The field starts with the event's name, so confirming without edits sends that same name
        // as showname.
        editText.setText(name);

        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmFilename = editText.getText().toString();
                //通知数据更新
                MessageSoundPool message = new MessageSoundPool();
                // Action 3 keeps the original name and path and adds the edited showname. This
                // fragment's own subscriber has no case for 3.
                message.action = 3;
                message.name = name;
                message.path = path;
                message.showname = showmFilename;
                EventBus.getDefault().post(message);
                customDialog.dismiss();

            }
        });
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }



    /**
     * Offers two scan modes. Quick scan runs RefreshWechatDataThread with deepScan false; deep
     * scan runs TestScan on a new thread. Either way the shared progress dialog is reset to "0"
     * and shown before the work starts.
     */
    void showRefreshWindowV2() {
        CustomDialogSearchTips.Builder customBuilder = new CustomDialogSearchTips.Builder(getContext());
        customBuilder.setMessage("<p><strong>快速扫描</strong>&nbsp; 增量快速扫描语音</p><p><strong>深度扫描</strong>&nbsp; 全盘扫描语音，若存在语音缺失或者遗漏，可选择此方式</p>");
        customBuilder.setTitle("选择扫描方式");
        // 设置positive button 文字和 点击事件
        customBuilder.setPositiveButton("快速扫描",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        //界面加载动画
                        progressDialog.setInstantMsg("0");
                        progressDialog.setInstantTitle("快速扫描");
                        progressDialog.setMoreInfo("正在快速扫描，请稍等");
                        progressDialog.show();
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "扫描最新音频");
                        message.setData(bundle);
                        message.what = 0x1111;
                        handler.sendMessage(message);
                        // Started after the dialog is shown, so the FLAG_DATAFRESHED posted at the
                        // end of the main pass finds the dialog open to dismiss.
                        new RefreshWechatDataThread(false).start();
                        dialogInterface.dismiss();
                    }
                });
        // 设置negative button 文字和 点击事件
        customBuilder.setNegativeButton("深度扫描",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", "全盘深度扫描");
                        message.setData(bundle);
                        message.what = 0x1111;
                        handler.sendMessage(message);
                        progressDialog.setInstantMsg("0");
                        progressDialog.setInstantTitle("全盘深度扫描");
                        progressDialog.setMoreInfo("深度扫描音频文件需要较长的一段时间");
                        progressDialog.show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The deep-scan button runs TestScan, not RefreshWechatDataThread
                                // with deepScan true.
                                TestScan();
                            }
                        }).start();
                        dialogInterface.dismiss();
                    }
                });

        // 使用builder 创建出对应的 CustomDialog
        CustomDialogSearchTips customDialog = customBuilder.create();
        // 显示出该对话框
        customDialog.show();
    }


}
