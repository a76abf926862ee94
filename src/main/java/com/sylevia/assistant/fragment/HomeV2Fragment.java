/*
 * Shows the home tab's counts of voice files found on local storage, lets the user start a quick
 * or deep scan, and shows a banner list fetched from a server. On view creation it reads four
 * counts from LocalDatabase and labels them. If all four are zero, it starts an incremental scan
 * on a background thread. Scan threads walk folders through FolderParsing, write to or read back
 * from the database, and post messages to a main-thread Handler. That Handler dismisses the
 * progress dialog, repaints the count labels and starts a worker that rewrites per-account and
 * per-contact totals. The audiocount_* fields are shared between worker threads that write them
 * and the main thread that reads them. EventBus events drive the progress counter and the pager
 * page.
 */
package com.sylevia.assistant.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.R;
import com.sylevia.assistant.WebviewActivity;
import com.sylevia.assistant.acitvity.InfoWebviewActivity;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.bean.WechatAccount;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgress;
import com.sylevia.assistant.customcontrol.CustomDialogSearchTips;
import com.sylevia.assistant.databinding.FragmentHomeNewBinding;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.domain.FragmentHomeBannerData;
import com.sylevia.assistant.fragment.adapter.GlideImageLoader;
import com.sylevia.assistant.job.TransVoiceJob;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.tools.TimeFormat;
import com.sylevia.assistant.view.ShareDialogFragment;
import com.sylevia.assistant.viewmodel.HomeFragmentHandle;
import com.sylevia.assistant.viewmodel.HomeFragmentVm;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab fragment; it is its own click listener and owns a Handler that receives results from
 * its scan threads.
 */
public class HomeV2Fragment extends Fragment implements View.OnClickListener {

    /**
     * Flattened list rebuilt by RefreshData and loadDeepData: each run of database items that
     * share a getDayAndHourString value is preceded by one header item with isHeader true.
     */
    private List<AudioDataItem> mData = new ArrayList<>();
    /**
     * Created anew in each onCreateView and cancelled in onDestroyView, so each view has its own
     * Timer.
     */
    private Timer timer;
    private View rootView;
    private RelativeLayout sm_section_alwaysUse_fastScan;
    TextView count_section_wxService_audio;
    TextView count_section_QQService_audio;
    TextView count_icon_section_OtherService_qywx_audio; //企业微信服务的计数
    TextView count_section_OtherService_mini_audio;      //小程序的计数
    private Banner banner_main;
    List<String> accountlist;

    /**
     * Per-source counts. initData fills them from the database; scan threads overwrite
     * audiocount_qq, audiocount_mini and audiocount_work with the number of files found in that
     * run.
     */
    int audiocount_wechat = 0;
    int audiocount_qq = 0;
    int audiocount_work = 0;
    int audiocount_mini = 0;

    /**
     * Replaced wholesale by the network callback on an OkHttp thread; initTopBanner reads this
     * field rather than its argument.
     */
    List<HomeDataBean.DataBean.TopBannerBean> listBannerResp = new ArrayList<>();

    public FragmentHomeNewBinding mBinding;
    private HomeFragmentVm homeFragmentVm;//承载数据的ViewModel
    private HomeFragmentHandle eventHandle;//承载事件点击的handle

    /**
     * Sum of the four counts, boxed for the ViewModel; e.g. 3 + 0 + 2 + 1 gives 6. A sum of 0 is
     * what makes initData start a first scan.
     */
    private Integer allAudioCountTotal() {
        return audiocount_wechat + audiocount_qq + audiocount_work + audiocount_mini;
    }

    /**
     * Sets up the binding, registers with EventBus and binds the views. The handler used by
     * HomeFragmentHandle already exists because the constructor creates it. On a fresh instance
     * the count pushed here is 0; on a recreated view of the same instance it is the last known
     * total.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        timer = new Timer();

        homeFragmentVm = new ViewModelProvider(this).get(HomeFragmentVm.class);
        eventHandle = new HomeFragmentHandle(handler);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_new, container, false);
        mBinding.setVm(homeFragmentVm);
        mBinding.setHomeFragmentHandle(eventHandle);
        mBinding.setLifecycleOwner(this);
        homeFragmentVm.doChangeNewCountData(allAudioCountTotal());
        rootView = mBinding.getRoot();
        // recreated by the system: the pager is the container the tab is shown in
        if (mViewPager == null) {
            // Casting the container requires the fragment to be hosted directly inside a
            // ViewPager; any other container type throws ClassCastException.
            mViewPager = (ViewPager) container;
        }
        // onCreateView runs again for every new view, while unregistering only happens in
        // onDetach, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before initData, which onViewCreated calls, because initData writes to the
        // TextViews found here.
        initView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so onCreateView always builds a new
            // one.
            timer.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView. Events keep arriving between onDestroyView
        // and onDetach.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView has returned, so the count labels are already bound.
        initData();
    }

    /**
     * Target of onMessageEvent type 513. It is either passed to the constructor or taken from the
     * container in onCreateView.
     */
    ViewPager mViewPager;

    /**
     * The no-argument form lets the system recreate the fragment; the pager is then filled in by
     * onCreateView.
     */
    public HomeV2Fragment() {
        this(null);
    }

    public HomeV2Fragment(ViewPager viewPager) {
        // Handler() binds to the Looper of the thread that constructs the fragment, so
        // construction on the main thread is what lets scan threads touch views through
        // sendMessage.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // Posted by RefreshWechatDataThread and TestScan after their main scan. It
                    // closes the progress dialog, shows the refreshed count from the database, and
                    // starts the account totals update.
                    case FLAG_DATAFRESHED:
                        // Dismissing is skipped once the activity is gone or finishing, when the
                        // dialog's window may already be detached.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }

                        audiocount_wechat = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();
                        count_section_wxService_audio.setText(LocalDatabase.getInstance(getContext(), "audio").queryAudioCount() + "条");

                        // updateWechatAccount issues one or more database queries per account and
                        // per contact, so it runs off the main thread.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateWechatAccount();
                            }
                        });
                        thread.start();
                        break;
                    case FLAG_INITBANNER:
                        initTopBanner(listBannerResp);
                        break;
                    // Sent once by each of scanQQaudio, scanMiniAudio and scanWorkAudio. Each
                    // message repaints all four labels from the current fields, so the last one to
                    // arrive shows all three results. The first label uses a fresh database count
                    // rather than audiocount_wechat.
                    case 257://计数的
                        count_section_wxService_audio.setText(LocalDatabase.getInstance(getContext(), "audio").queryAudioCount() + "条");
                        count_section_OtherService_mini_audio.setText(audiocount_mini + "条");
                        count_section_QQService_audio.setText(audiocount_qq + "条");
                        count_icon_section_OtherService_qywx_audio.setText(audiocount_work + "条");
                        break;
                    default:
                        break;
                }
            }
        };
        mViewPager = viewPager;
    }

    /**
     * Built once per view with a starting count of "0", which onMessageEvent type 1 later replaces
     * with the running count. The cancel button only dismisses the dialog; a scan thread already
     * started keeps running.
     */
    private void initProgressDialog() {
        progressDialog = new CustomDialogProgress.Builder(getContext());
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

                // 取消按钮的事件
            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        progressDialog.create();
    }

    private void initCustomDialogSearchTipsDialog() {
        customDialogSearchTipsDialog = new CustomDialogSearchTips.Builder(getContext());
        customDialogSearchTipsDialog.setMessage("<p><strong>增量扫描</strong>&nbsp; 扫描最新的语音信息</p><p><strong>全量扫描</strong>&nbsp; 扫描所有语音消息，让你有满满的回忆，快试试吧</p>");
        customDialogSearchTipsDialog.setTitle("选择扫描方式");
        customDialogSearchTipsDialog.setPositiveButton("点我获取最新的语音消息", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which) {

                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("快速扫描");
                progressDialog.setMoreInfo("正在快速扫描中，请稍等哒...");
                progressDialog.show();

                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "扫描最新音频");
                message.setData(bundle);
                message.what = 0x1111;

                handler.sendMessage(message);

                RefreshWechatDataThread refreshThread = new RefreshWechatDataThread(false);
                refreshThread.start();

                dialog.dismiss();
            }
        });
        customDialogSearchTipsDialog.setNegativeButton("深度扫描", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("msg", "全量扫描回忆中...");
                message.setData(bundle);
                message.what = 0x1111;

                handler.sendMessage(message);

                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("全量扫描中");
                progressDialog.setMoreInfo("给我一点时间吧..请耐心等待一会儿");
                progressDialog.show();

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TestScan();
                    }
                });
                thread.start();
                dialog.dismiss();

            }
        });

        customDialogSearchTipsDialog.create();
    }

    private Handler handler = null;
    private CustomDialogProgress.Builder progressDialog;
    private CustomDialogSearchTips.Builder customDialogSearchTipsDialog;

    /**
     * Of the ids handled in onClick, only the fast-scan section gets this fragment as its listener
     * in this method.
     */
    private void initView() {
        sm_section_alwaysUse_fastScan = rootView.findViewById(R.id.sm_section_alwaysUse_fastScan);
        sm_section_alwaysUse_fastScan.setOnClickListener(this);  // 点击之后弹出showRefreshWindowV2()

        count_section_wxService_audio = rootView.findViewById(R.id.count_section_wxService_audio);
        count_section_QQService_audio = rootView.findViewById(R.id.count_section_QQService_audio);
        count_icon_section_OtherService_qywx_audio = rootView.findViewById(R.id.count_icon_section_OtherService_qywx_audio);
        count_section_OtherService_mini_audio = rootView.findViewById(R.id.count_section_OtherService_mini_audio);

        // Scan buttons call setInstantMsg and show on progressDialog, so it must exist before any
        // scan dialog can be opened.
        initProgressDialog();
    }

    /**
     * Starts the asynchronous banner request, then reads the four counts synchronously on the main
     * thread and labels them. The total pushed at the end is the pre-scan value; a scan started
     * here updates the ViewModel when it finishes.
     */
    private void initData() {
        synchronizedGetHomeData();


        audiocount_mini = LocalDatabase.getInstance(getContext(), "audio").queryWechatmusicAudioCount();
        audiocount_qq = LocalDatabase.getInstance(getContext(), "audio").queryQQAudioCount();
        audiocount_work = LocalDatabase.getInstance(getContext(), "audio").queryWorkAudioCount();
        audiocount_wechat = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();
        count_section_wxService_audio.setText(audiocount_wechat + "条");
        count_section_OtherService_mini_audio.setText(audiocount_mini + "条");
        count_section_QQService_audio.setText(audiocount_qq + "条");
        count_icon_section_OtherService_qywx_audio.setText(audiocount_work + "条");
        // On first use every query returns 0, so an incremental scan starts. With no newest
        // record, RefreshData looks back seven days.
        if (allAudioCountTotal() == 0) {

            RefreshWechatDataThread refreshThread = new RefreshWechatDataThread(false);
            refreshThread.start();

        }
        homeFragmentVm.doChangeNewCountData(allAudioCountTotal());
    }

    /**
     * Incremental refresh. Every subfolder of every root is treated as an account and then probed
     * under every root, so roots A (3 accounts) and B (1 account) give 4 × 2 = 8 voice2 paths,
     * some of which may not exist. mData is then rebuilt from the database, not from the local
     * data list.
     */
    private void RefreshData() {
        List<AudioDataItem> data = new ArrayList<AudioDataItem>();
        int count1 = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();  //查找所有的音频
        AudioDataItem newestAudio = LocalDatabase.getInstance(getContext(), "audio").queryNewestAudio();
        List<String> wechatAudioDirect = FolderParsing.getWechatFolderList();//微信目录列表
        List<String> accounts = new ArrayList<>();

        for (int i = 0; i < wechatAudioDirect.size(); i++) {
            List<String> tmp = FolderParsing.getWechatFolder(wechatAudioDirect.get(i) + "/");
            for (int j = 0; j < tmp.size(); j++) {
                accounts.add(tmp.get(j));
            }
        }

        long startTime = System.currentTimeMillis();
        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < wechatAudioDirect.size(); j++) {
                // Picks the lower time bound. With no stored audio it is now minus 604,800,000 ms
                // (7 days; the L suffix keeps the product in long). Otherwise it is the earlier of
                // now minus 86,400,000 ms and the newest timestamp. If the newest file is 3 days
                // old, the bound is its timestamp; if it is 2 hours old, the bound is one day
                // back, so the last day is always rescanned.
                if (newestAudio == null) {
                    FolderParsing.folderMethodFast(wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/" + "voice2" + "/", data, System.currentTimeMillis() - 7 * 24 * 3600L * 1000);

                } else {
                    Log.d("xxx", (System.currentTimeMillis() - 24 * 3600 * 1000) + "   " + newestAudio.timestamp);
                    FolderParsing.folderMethodFast(wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/" + "voice2" + "/", data, System.currentTimeMillis() - 24 * 3600 * 1000 < newestAudio.timestamp ? System.currentTimeMillis() - 24 * 3600 * 1000 : newestAudio.timestamp); //最后数据，就是时间的下限
                }
            }
        }
        long endTime = System.currentTimeMillis();
        // Integer division reports whole seconds, so a 1.9 s scan is logged as 1.
        StatService.onEventDuration(getContext(), "00001", "audio_search_time", (endTime - startTime) / 1000);
        mData.clear();
        List<AudioDataItem> data2 = LocalDatabase.getInstance(getContext(), "audio").queryAllAudio();//从数据库查询数据
        // Headers are only correct if this ordering places items with equal day-hour strings next
        // to each other.
        Collections.sort(data2);

        String dayhour = "";
        // A header is added whenever the day-hour string changes. If 10:05 and 10:40 map to one
        // string and 11:02 to another, the result is: header, item, item, header, item.
        for (int i = 0; i < data2.size(); i++) {
            String tmpHour = TimeFormat.getDayAndHourString(data2.get(i).timestamp); //时间戳
            if (!dayhour.equals(tmpHour)) {
                AudioDataItem item = new AudioDataItem();
                item.title = tmpHour;
                item.isHeader = true;
                item.timestamp = data2.get(i).timestamp;
                mData.add(item);
                dayhour = tmpHour;
            }


            mData.add(data2.get(i));
        }

        int count2 = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();
        Log.d("xxx", "新增" + (count2 - count1) + "语音");


    }

    /**
     * Full reload: walks every folder through ScanInsertd, then rebuilds mData from the database
     * with the same header grouping as RefreshData. It is reached only through
     * RefreshWechatDataThread with deepScan true.
     */
    private void loadDeepData() {
        //扫描后从数据库加载

        ScanInsertd();

        mData.clear();
        List<AudioDataItem> data2 = LocalDatabase.getInstance(getContext(), "audio").queryAllAudio();
        Collections.sort(data2);

        String dayhour = "";
        for (int i = 0; i < data2.size(); i++) {
            String tmpHour = TimeFormat.getDayAndHourString(data2.get(i).timestamp);
            if (!dayhour.equals(tmpHour)) {
                AudioDataItem item = new AudioDataItem();
                item.title = tmpHour;
                item.isHeader = true;
                item.timestamp = data2.get(i).timestamp;
                mData.add(item);
                dayhour = tmpHour;
            }

            mData.add(data2.get(i));
        }
    }

    /**
     * Walks the same account × root voice2 cross product as RefreshData, but through folderMethod
     * with no time bound, and reports the walk's duration in whole seconds.
     */
    private void ScanInsertd() {

        List<AudioDataItem> data = new ArrayList<AudioDataItem>();
        List<String> wechatAudioDirect = FolderParsing.getWechatFolderList();
        List<String> accounts = new ArrayList<>();

        for (int i = 0; i < wechatAudioDirect.size(); i++) {
            List<String> tmp = FolderParsing.getWechatFolder(wechatAudioDirect.get(i) + "/");
            for (int j = 0; j < tmp.size(); j++) {
                accounts.add(tmp.get(j));
            }
        }

        List<AudioDataItem> data2 = LocalDatabase.getInstance(getContext(), "audio").queryAllAudio();


        long startTime = System.currentTimeMillis();
        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < wechatAudioDirect.size(); j++) {
                FolderParsing.folderMethod(wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/" + "voice2" + "/", data);
            }
        }
        long endTime = System.currentTimeMillis();

        StatService.onEventDuration(getContext(), "00001", "audio_search_time", (endTime - startTime) / 1000);
        int size = data.size();

    }

    /**
     * Runs asynchronously: enqueue returns at once and the callback runs on an OkHttp worker
     * thread. The request is a POST with an empty form body; the device id and app version go in
     * the query string, and the stored access token is sent in the Authorization header after the
     * "SHA256 " prefix.
     */
    private void synchronizedGetHomeData() {
        String GET_TOKEN_URL = Constants.BASE_REQUEST_URL + Constants.HomeData + "?device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        // Writes back the value just read, leaving the stored token as it was.
        SharedPreferencesHelper.getInstance().putData("zt_access_token", zt_access_token);
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = (new Request.Builder())
                .url(GET_TOKEN_URL)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Failures are only logged; banners stay as they were.
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // string() reads the whole body and closes it, so it can be called only once per
                // response.
                String responseData = response.body().string();
                Log.d("HomeBannerData" , responseData);
                Gson gson = new Gson();
                HomeDataBean homeDataBean;
                // Malformed JSON is logged and the method returns, leaving listBannerResp
                // untouched.
                try {
                    homeDataBean = gson.fromJson(responseData, HomeDataBean.class);
                } catch (JsonParseException e) {
                    Log.d("xxxx", "onResponse" + e.toString());
                    return;
                }
                // Only a status of 200 with a data section replaces the banners. The new list goes
                // to the ViewModel rather than through FLAG_INITBANNER.
                if (homeDataBean != null && homeDataBean.getStatus() == 200 && homeDataBean.getData() != null){
                    listBannerResp = homeDataBean.getData().getTopBanner();
                    FragmentHomeBannerData fragmentHomeBannerData =
                            FragmentHomeBannerData.builder().topBannerBeanList(listBannerResp).build();
                    homeFragmentVm.doBannerRespChange(fragmentHomeBannerData);
                }
            }
        });
    }

    /**
     * Loads one image per entry of listBannerResp and starts auto-play. A click opens the web view
     * only when the entry's href contains "http".
     */
    void initTopBanner(List<HomeDataBean.DataBean.TopBannerBean> banner_list) {
        List<String> images = new ArrayList<>();  //顶部图片集合
        List<String> titles = new ArrayList<>();  //标题集合
        for (int i = 0; i < listBannerResp.size(); i++) {
            images.add(listBannerResp.get(i).getBanner_img());//顶部图片集合
            titles.add(listBannerResp.get(i).getBanner_name());    //标题
        }

        banner_main.setImages(images)
                .setImageLoader(new GlideImageLoader(getContext()))
                .start();

        banner_main.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (listBannerResp.get(position).getBanner_href().contains("http")) {
                    Intent web_intent = new Intent();
                    web_intent.setClass(getContext(), WebviewActivity.class);
                    web_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    web_intent.putExtra("title", listBannerResp.get(position).getBanner_name());
                    // Takes the stored invite URL, or the Android id when none is stored.
                    String myInviteURLTail = (String) SharedPreferencesHelper.getInstance().getData("myInviteURL", PhoneInfoUtils.getAndroidId(getContext()));//字符串
                    String shareCode = "";
                    if (myInviteURLTail.toLowerCase().contains("http")) {
                        shareCode = myInviteURLTail.indexOf("?") >= 0 ? myInviteURLTail.substring(myInviteURLTail.indexOf("?"), myInviteURLTail.length()) : "";
                    } else {
                        shareCode = "?code=" + PhoneInfoUtils.getAndroidId(getContext());
                    }

                    String url = listBannerResp.get(position).getBanner_href();
                    web_intent.putExtra("url", url + shareCode);
                    startActivity(web_intent);
                }
            }
        });
        // Five seconds per slide.
        banner_main.setDelayTime(5000);
        banner_main.startAutoPlay();
        banner_main.start();
    }
    /**
     * Gets one name-and-count pair per account each time updateWechatAccount runs.
     */
    List<WechatAccount> wecahtaccountlist = new ArrayList<>();

    //在scan点击后将新数据更新到数据库(wechat)表中
    void updateWechatAccount() {
        accountlist = LocalDatabase.getInstance(getContext(), "audio").queryAllAudioAccount();
        for (int j = 0; j < accountlist.size(); j++) {
            int accountCount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCountByWechat(accountlist.get(j));
            wecahtaccountlist.add(new WechatAccount(accountlist.get(j), accountCount));
            ContentValues cv = new ContentValues();
            cv.put("name", accountlist.get(j));
            cv.put("msgsize", accountCount);
            LocalDatabase.getInstance(getContext(), "audio").insertData(cv, "wechat");
            //如果已经存在原纪录，会更新这条记录
            LocalDatabase.getInstance(getContext(), "audio").updateWechatAccountMsgCount(accountlist.get(j), accountCount);
        }
        //更新好友的名字和数量
        Map<String, String> friendFlaglist = LocalDatabase.getInstance(getContext(), "audio").queryAllUserPairsNew();
        for (String key : friendFlaglist.keySet()) {
            int flagCount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCountByFriend(key);
            ContentValues cc = new ContentValues();
            cc.put("flag", key);
            cc.put("msgcount", flagCount);
            cc.put("name", friendFlaglist.get(key));
            LocalDatabase.getInstance(getContext(), "audio").insertData(cc, "contacts");
            //如果已经存在原纪录，会更新这条记录
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendMsgCount(key, flagCount);
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendName(key, friendFlaglist.get(key));
        }
        //更新备份联系人的数据库中的名字
        Map<String, String> updateFriendFlaglist = LocalDatabase.getInstance(getContext(), "audio").queryAllUserPairs();
        for (String key : updateFriendFlaglist.keySet()) {
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendName(key, friendFlaglist.get(key));
        }
        //更新顶部数量
        homeFragmentVm.doChangeNewCountData(allAudioCountTotal());

    }

    /**
     * These message codes must stay distinct from each other and from the literal 257 used for
     * count updates.
     */
    private final int FLAG_INITBANNER = 0x100;
    private final int FLAG_DATAFRESHED = 0x1100;

    /**
     * Dispatches on the clicked view's id. The web-view cases use FLAG_ACTIVITY_NEW_TASK and pass
     * a token flag, and the combine case opens InfoWebviewActivity.
     */
    @Override
    public void onClick(View v) {

        Log.i("click", "onClick: " + v.getId());
        switch (v.getId()) {
            case R.id.sm_section_alwaysUse_fastScan: {
                showRefreshWindowV2();
                break;
            }
            case R.id.help_layout:
                Intent web_intent = new Intent();
                web_intent.setClass(getContext(), WebviewActivity.class);

                web_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                web_intent.putExtra("title", "帮助教程");
                web_intent.putExtra("url", Constants.URL_JIAOCHEN);
                web_intent.putExtra("token", true);
                getContext().startActivity(web_intent);
                break;

            case R.id.share_layout: // 分享
                shareCustomer();
                break;
            case R.id.agent_layout:
                web_intent = new Intent();
                web_intent.setClass(getContext(), WebviewActivity.class);

                web_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                web_intent.putExtra("title", "代理加盟");
                web_intent.putExtra("url", Constants.URL_Daili);
                web_intent.putExtra("token", true);
                getContext().startActivity(web_intent);
                break;
            case R.id.combine_layout:
                Intent infoWeb_intent = new Intent();
                infoWeb_intent.setClass(getContext(), InfoWebviewActivity.class);
                infoWeb_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                infoWeb_intent.putExtra("url", Constants.URL_qun);
                infoWeb_intent.putExtra("title", "微信群语音操作指引");
                getContext().startActivity(infoWeb_intent);
            default:
                break;
        }
    }

    /**
     * Builds a fresh choice dialog on each tap. Quick scan runs RefreshWechatDataThread(false);
     * deep scan runs TestScan on a plain thread. Both show progressDialog first, which
     * FLAG_DATAFRESHED later dismisses.
     */
    void showRefreshWindowV2() {
        CustomDialogSearchTips.Builder builder;
        builder = new CustomDialogSearchTips.Builder(getContext());
        //执行原来的本地音频文件扫描操作
        builder.setMessage("<p><strong>快速扫描</strong>&nbsp; 增量快速扫描语音</p><p><strong>深度扫描</strong>&nbsp; 全盘扫描语音，若存在语音缺失或者遗漏，可选择此方式</p>");
        builder.setTitle("选择扫描方式");
        builder.setPositiveButton("快速扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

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

                // The scan starts after the message is queued. The progress dialog is shown before
                // that, so it is already visible when FLAG_DATAFRESHED comes back.
                RefreshWechatDataThread refreshThread = new RefreshWechatDataThread(false);
                refreshThread.start();

                dialog.dismiss();
            }
        });
        builder.setNegativeButton("深度扫描", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which) {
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

                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        TestScan();
                    }
                });
                thread.start();

                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /* deepScan	true 全量扫描(读库)
                false 增量扫描（读最新）
    * */
    public class RefreshWechatDataThread extends Thread {
        boolean deepScan = false;

        public RefreshWechatDataThread(boolean deepScan) {
            this.deepScan = deepScan;
        }

        @Override
        public void run() {
            // Thread.run with no Runnable target does nothing, so this call has no effect.
            super.run();
            Log.d("xxx", "Start  " + System.currentTimeMillis());
            if (deepScan) {
                loadDeepData();
            } else {
                RefreshData();
            }
            // Posted before the three secondary scans, so the progress dialog closes while the QQ,
            // mini and work folders are still being walked.
            Message message = new Message();
            message.what = FLAG_DATAFRESHED;
            handler.sendMessage(message);
            scanQQaudio();
            scanMiniAudio();
            scanWorkAudio();
            Log.d("xxx", "End  " + System.currentTimeMillis());
            // Stores the completion time in milliseconds.
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
            homeFragmentVm.doChangeNewCountData(allAudioCountTotal());
        }
    }

    /**
     * Deep scan. It collects every file from the account × root voice2 cross product with no time
     * bound and builds one ContentValues per file. It inserts them in one insertMulti call,
     * signals FLAG_DATAFRESHED, queues a TransVoiceJob for each row whose duration is zero, and
     * then runs the three secondary scans.
     */
    private void TestScan() {
        long startTime = System.currentTimeMillis();
        List<AudioDataItem> data = new ArrayList<AudioDataItem>();
        List<String> wechatAudioDirect = FolderParsing.getWechatFolderList(); // 微信目录
        List<String> accounts = new ArrayList<>();//所有账户

        for (int i = 0; i < wechatAudioDirect.size(); i++) {
            List<String> tmp = FolderParsing.getWechatFolder(wechatAudioDirect.get(i) + "/");
            for (int j = 0; j < tmp.size(); j++) {
                accounts.add(tmp.get(j));
            }
        }

        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < wechatAudioDirect.size(); j++) {
                FolderParsing.folderMethodBackgroud(wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/"
                        + "voice2" + "/", data);
            }
        }
        long endTime = System.currentTimeMillis();

        List<ContentValues> contentValuesList = new ArrayList<ContentValues>();
        for (int i = 0; i < data.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("name", data.get(i).name);
            cv.put("path", data.get(i).path);
            cv.put("lastModifyTime", data.get(i).timestamp);
            cv.put("privateDir", data.get(i).privateDir);
            // Each row gets its own insertion time, read while the rows are built.
            cv.put("createTime", System.currentTimeMillis());
            cv.put("label", data.get(i).userFlag);
            // Uses the application context for the name lookup. When the lookup returns an empty
            // string, the raw userFlag is stored as the tag instead.
            String user_label = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(data.get(i).userFlag);//解析查询
            if (!"".equals(user_label)) {
                cv.put("tag", user_label);
            } else {
                cv.put("tag", data.get(i).userFlag);
            }
            cv.put("duration", data.get(i).duration);
            contentValuesList.add(cv);
        }
        Log.d("xxx", "Scan time: " + (endTime - startTime));
        Log.d("xxx", "Insert started: " + System.currentTimeMillis());
        LocalDatabase.getInstance(getContext(), "audio").insertMulti(contentValuesList, "audio");
        Log.d("xxx", "Insert ended: " + System.currentTimeMillis());

        Message message = new Message();
        message.what = FLAG_DATAFRESHED;
        handler.sendMessage(message);

        Log.d("xxx", "Update started: " + System.currentTimeMillis());  //赋值语音的duration
        // Jobs are only queued here; their results arrive later, after this method has already
        // signalled completion.
        List<AudioDataItem> contactsList = LocalDatabase.getInstance(getContext(), "audio").queryAllAudioDurationZero();
        JobManager jobManager = BaseApplication.getJobManager();

        for (int i = 0; i < contactsList.size(); i++) {
            jobManager.addJobInBackground(new TransVoiceJob(contactsList.get(i), null));
        }

        Log.d("xxx", "Update ended: " + System.currentTimeMillis());

        // The order differs from RefreshWechatDataThread, but each scan posts 257, and every 257
        // repaints all four labels.
        scanQQaudio();
        scanWorkAudio();
        scanMiniAudio();
    }

    /**
     * Counts files under each root from getWorkWechatFolderList. audiocount_work becomes the
     * number found in this run, replacing the database count set by initData.
     */
    void scanWorkAudio() //企业微信语音扫描
    {
        List<AudioDataItem> data = new ArrayList<AudioDataItem>();
        List<String>  wechatAudioFolder= FolderParsing.getWorkWechatFolderList();
        for (int i = 0; i < wechatAudioFolder.size(); i++) {
            Log.d("xxx", wechatAudioFolder.get(i));
        }
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < wechatAudioFolder.size(); i++) {
                FolderParsing.getWorkWechatAudioFiles(wechatAudioFolder.get(i) + "/" , data);
        }
        audiocount_work = data.size();
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);

    }

    /**
     * Probes the music subfolder for every account × root pair, using the same cross product as
     * the voice scans, and sets audiocount_mini to the number of files collected.
     */
    void scanMiniAudio() {
        List<AudioDataItem> data = new ArrayList<AudioDataItem>();
        List<String> wechatAudioDirect = FolderParsing.getWechatFolderList(); // 根目录
        List<String> accounts = new ArrayList<>();//所有账户

        for (int i = 0; i < wechatAudioDirect.size(); i++) {
            List<String> tmp = FolderParsing.getWechatFolder(wechatAudioDirect.get(i) + "/");
            for (int j = 0; j < tmp.size(); j++) {
                accounts.add(tmp.get(j));
            }
        }

        long startTime = System.currentTimeMillis();

        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < wechatAudioDirect.size(); j++) {
                Log.d("xxx", wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/" + "music" + "/");
                FolderParsing.getMusicFiles(wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/" + "music" + "/", data);
            }
        }
        audiocount_mini = data.size();
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);
    }

    /**
     * Probes the ptt subfolder for every main root × account folder pair, so 1 root with 2 account
     * folders gives 2 paths. audiocount_qq becomes the number of files collected.
     */
    void scanQQaudio() {
        List<AudioDataItem> data = new ArrayList<AudioDataItem>();
        List<String> QQAudioMainRoot = FolderParsing.getQQAudioMainFolder();
        List<String> QQAudioAccounts = FolderParsing.getQQAudioAccountFolder();

        for (int i = 0; i < QQAudioMainRoot.size(); i++) {
            Log.d("xxx", QQAudioMainRoot.get(i));
            for (int j = 0; j < QQAudioAccounts.size(); j++) {
                String qqfolder = QQAudioMainRoot.get(i) + "/" + QQAudioAccounts.get(j) + "/" + "ptt" + "/";
                Log.d("xxx", qqfolder);
                FolderParsing.getQQAudioFilesInsert(qqfolder, data);
            }
        }
        audiocount_qq = data.size();
        Message message = new Message();
        message.what = 257;
        handler.sendMessage(message);
    }

    /**
     * Passes the three share options to ShareDialogFragment, which is shown through the fragment
     * manager.
     */
    void shareCustomer() {
        ShareDialogFragment fragment = new ShareDialogFragment();
        fragment.setData(getData());
        fragment.show(getFragmentManager(), ShareDialogFragment.class.getSimpleName());
    }

    /**
     * Builds three entries with share types 0, 1 and 2, in that order; each type is paired with
     * its icon and title here.
     */
    private List<ShareDataBean> getData() {
        List<ShareDataBean> mData = new ArrayList<>();

        ShareDataBean shareBean;
        shareBean = new ShareDataBean();
        shareBean.setIcon(R.mipmap.wechat_share_friend);
        shareBean.setShareType(0);
        shareBean.setTitle("微信好友");
        mData.add(shareBean);

        shareBean = new ShareDataBean();
        shareBean.setIcon(R.mipmap.wechat_share_circle);
        shareBean.setShareType(1);
        shareBean.setTitle("微信朋友圈");
        mData.add(shareBean);

        shareBean = new ShareDataBean();
        shareBean.setIcon(R.mipmap.barcode);
        shareBean.setShareType(2);
        shareBean.setTitle("二维码海报");
        mData.add(shareBean);


        return mData;
    }

    /**
     * Delivered on the main thread. Type 1 carries the running scan count for the progress dialog,
     * which is null until initView has run. Type 513 moves the pager to page index 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent messageEvent) {

        switch (messageEvent.type) {
            case 1:
                if (progressDialog != null)
                    progressDialog.setInstantMsg(messageEvent.count + "");
                break;
            case 513:
                Log.d("xxx", "return form other activity");
                mViewPager.setCurrentItem(1);
                break;
        }
    }


}
