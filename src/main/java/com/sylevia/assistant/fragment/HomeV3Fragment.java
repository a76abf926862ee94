/*
 * Runs the home tab. It posts a request for the banner data and hands the parsed top banner to
 * HomeFragmentVm, reads voice and contact counts from the local audio database, and starts voice
 * scans on a background thread. When a scan finishes, the thread posts FLAG_DATAFRESHED to the
 * Handler, which closes the progress dialog, reloads the voice count and starts another thread.
 * That thread rewrites per-account and per-contact counts and then posts 257 to refresh the
 * contact count. EventBus events feed scan progress into the progress dialog and switch the pager
 * tab, and HomeFragmentHandle posts 0x111 to open the invite dialog.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.birbit.android.jobqueue.JobManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylevia.assistant.BaseApplication;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.ActivityPayV2;
import com.sylevia.assistant.bean.AudioDataItem;
import com.sylevia.assistant.bean.HomeDataBean;
import com.sylevia.assistant.bean.ShareDataBean;
import com.sylevia.assistant.bean.eventbusmsg.MessageUIEvent;
import com.sylevia.assistant.customcontrol.CustomDialogProgress;
import com.sylevia.assistant.customcontrol.CustomDialogSearchTips;
import com.sylevia.assistant.customcontrol.OnlyShowContentDialog;
import com.sylevia.assistant.databinding.FragmentHomeNewV3Binding;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.domain.FragmentHomeBannerData;
import com.sylevia.assistant.job.TransVoiceJob;
import com.sylevia.assistant.tools.AppUtils;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.FolderParsing;
import com.sylevia.assistant.tools.MMKVUtils;
import com.sylevia.assistant.tools.PhoneInfoUtils;
import com.sylevia.assistant.tools.SharedPreferencesHelper;
import com.sylevia.assistant.view.ShareDialogFragment;
import com.sylevia.assistant.viewmodel.HomeFragmentHandle;
import com.sylevia.assistant.viewmodel.HomeFragmentVm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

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
 * Home tab on the V3 layout: the back end's banner, the WeChat voice and contact counts with the
 * last refresh time, the voice scan, and the 18 entries that HomeFragmentHandle opens.
 */
public class HomeV3Fragment extends Fragment {

    private View rootView;
    TextView count_section_wxService_audio;
    TextView count_section_txl;

    /**
     * Latest voice total read from the database; updateWechatAccount passes it on to the view
     * model after a scan.
     */
    int audiocount_wechat = 0;

    public FragmentHomeNewV3Binding mBinding;
    private HomeFragmentVm homeFragmentVm;
    private HomeFragmentHandle eventHandle;

    ViewPager mViewPager;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructs the fragment. Since handleMessage sets view text, construction has to happen
     * on the main thread.
     */
    private Handler handler = null;
    /**
     * Built once in initView and shared by both scan kinds; each scan sets its title and text
     * before showing it.
     */
    private CustomDialogProgress.Builder progressDialog;

    /**
     * Message code that RefreshWechatDataThread posts when either scan returns.
     */
    private final int FLAG_DATAFRESHED = 0x1100;

    /**
     * Leaves the pager null, and onCreateView then takes the container as the pager.
     */
    public HomeV3Fragment() {
        this(null);
    }

    public HomeV3Fragment(ViewPager viewPager) {
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    // the WeChat part of a scan is done
                    case FLAG_DATAFRESHED:
                        // When the activity is gone or finishing, only the dismiss is skipped; the
                        // counts below are still updated.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            progressDialog.dismiss();
                        }
                        // Runs on the main thread after the scan thread has stored its rows, so
                        // the new total includes them.
                        audiocount_wechat = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();
                        count_section_wxService_audio.setText(audiocount_wechat + "条");
                        // Recounting issues several queries and writes per account and per
                        // contact, so it runs off the main thread and posts 257 when it is done.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateWechatAccount();
                            }
                        }).start();
                        break;
                    // contact rows were updated
                    case 257:
                        // Number of distinct contacts that have voices, followed by its unit
                        // suffix.
                        count_section_txl.setText(LocalDatabase.getInstance(getContext(), "audio").queryWechatAudioCountGroupNumberByContact() + "人");
                        break;
                    // invite progress from HomeFragmentHandle
                    case 0x111:
                        // Saves msg.obj as JSON in MMKV under the key inviteUserInfoBean and then
                        // opens the invite dialog.
                        MMKVUtils.put("inviteUserInfoBean", new Gson().toJson(msg.obj));
                        showInviteDialog();
                        break;
                    default:
                        break;
                }
            }
        };
        mViewPager = viewPager;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Scoped to this fragment, so the view model survives a view rebuild but not the fragment
        // itself.
        homeFragmentVm = new ViewModelProvider(this).get(HomeFragmentVm.class);
        // The handle shares this Handler, so its messages, such as 0x111, arrive in handleMessage
        // above.
        eventHandle = new HomeFragmentHandle(handler);
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_home_new_v3, container, false);
        mBinding.setVm(homeFragmentVm);
        mBinding.setHomeFragmentHandle(eventHandle);
        mBinding.setLifecycleOwner(this);
        rootView = mBinding.getRoot();
        // recreated by the system: the pager is the container the tab is shown in
        if (mViewPager == null) {
            // The cast throws ClassCastException if the container is anything other than a
            // ViewPager.
            mViewPager = (ViewPager) container;
        }
        // EventBus throws on a second register of the same subscriber, and onCreateView can run
        // again while the fragment stays attached.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Matches the register in onCreateView; the check also covers a detach that happens
        // without a view ever having been created.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so initView has already bound the count views that initData
        // writes to.
        initData();
    }

    private void initView() {
        // the binding leaves the scan entry to the fragment
        mBinding.smSectionAlwaysUseFastScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefreshWindowV2();
            }
        });
        count_section_wxService_audio = mBinding.countSectionWxServiceAudio;
        count_section_txl = mBinding.countSectionTxl;

        // Created up front so that the scan choice can show it later; its positive button does
        // nothing.
        progressDialog = new CustomDialogProgress.Builder(getContext());
        progressDialog.setMessage("0");
        progressDialog.setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only closes the dialog. The scan thread is not stopped and still posts
                // FLAG_DATAFRESHED when it ends.
                dialog.dismiss();
            }
        });
        progressDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        progressDialog.create();
    }

    private void initData() {
        // Returns at once, because the call is enqueued and the banner arrives later on an OkHttp
        // thread.
        synchronizedGetHomeData();

        audiocount_wechat = LocalDatabase.getInstance(getContext(), "audio").queryAudioCount();
        count_section_wxService_audio.setText(audiocount_wechat + "条");
        count_section_txl.setText(LocalDatabase.getInstance(getContext(), "audio").queryWechatAudioCountGroupNumberByContact() + "人");
        // nothing stored yet: look for new voices without being asked
        if (audiocount_wechat == 0) {
            // false selects fastScan, which looks back seven days when the database has no voices;
            // no progress dialog is shown for this run.
            new RefreshWechatDataThread(false).start();
        }
        homeFragmentVm.doChangeNewCountData(audiocount_wechat);
    }

    private void synchronizedGetHomeData() {
        // Device id, app code and version travel in the query string, while the POST body is an
        // empty form.
        String url = Constants.BASE_REQUEST_URL + Constants.HomeData + "?device_id=" + PhoneInfoUtils.getAndroidId(getContext()) + "&app_code=WXYY&app_version=" + AppUtils.getVersionName(getContext());
        String zt_access_token = (String) SharedPreferencesHelper.getInstance().getData("zt_access_token", "");
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder().build();
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "SHA256 " + zt_access_token)
                .addHeader("accept", "application/json")
                .post(requestBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure is only logged, and the banner keeps whatever the view model
                // already held.
                Log.d("xxxx", "onFailure" + e.toString());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                HomeDataBean homeDataBean;
                try {
                    // string() reads the whole body; a Gson parse error is logged and ends the
                    // callback.
                    homeDataBean = new Gson().fromJson(response.body().string(), HomeDataBean.class);
                } catch (JsonParseException e) {
                    Log.d("xxxx", "onResponse" + e.toString());
                    return;
                }
                // Only status 200 updates the banner, and the view model is called from the OkHttp
                // callback thread.
                if (homeDataBean != null && homeDataBean.getStatus() == 200) {
                    homeFragmentVm.doBannerRespChange(FragmentHomeBannerData.builder().topBannerBeanList(homeDataBean.getData().getTopBanner()).build());
                }
            }
        });
    }

    void showRefreshWindowV2() {
        CustomDialogSearchTips.Builder builder = new CustomDialogSearchTips.Builder(getContext());
        builder.setMessage("<p><strong>快速扫描</strong>&nbsp; 增量快速扫描语音</p><p><strong>深度扫描</strong>&nbsp; 全盘扫描语音，若存在语音缺失或者遗漏，可选择此方式</p>");
        builder.setTitle("选择扫描方式");
        // Both choices reset the progress text to 0, show the progress dialog and start a scan
        // thread: fast looks only at recent voices, while deep walks every folder.
        builder.setPositiveButton("快速扫描", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("快速扫描");
                progressDialog.setMoreInfo("正在快速扫描，请稍等");
                progressDialog.show();
                new RefreshWechatDataThread(false).start();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("深度扫描", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.setInstantMsg("0");
                progressDialog.setInstantTitle("全盘深度扫描");
                progressDialog.setMoreInfo("深度扫描音频文件需要较长的一段时间");
                progressDialog.show();
                new RefreshWechatDataThread(true).start();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /* deepScan	true 全量扫描
                false 增量扫描（读最新）
    * */
    public class RefreshWechatDataThread extends Thread {
        boolean deepScan;

        public RefreshWechatDataThread(boolean deepScan) {
            this.deepScan = deepScan;
        }

        @Override
        public void run() {
            if (deepScan) {
                deepScan();
            } else {
                fastScan();
            }
            // Sent after either scan returns, whatever it found; the refresh time is then stored
            // in milliseconds under refreshtime.
            handler.sendEmptyMessage(FLAG_DATAFRESHED);
            SharedPreferencesHelper.getInstance().putData("refreshtime", System.currentTimeMillis());
        }
    }

    /**
     * Collects the account folder names from each voice root, with a slash appended to the root. A
     * name found under two roots appears twice in the result.
     */
    private List<String> wechatAccounts(List<String> wechatAudioDirect) {
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i < wechatAudioDirect.size(); i++) {
            accounts.addAll(FolderParsing.getWechatFolder(wechatAudioDirect.get(i) + "/"));
        }
        return accounts;
    }

    /**
     * Voices newer than the last stored one (at least the last day; a week when none is stored);
     * FolderParsing stores them as it finds them.
     */
    private void fastScan() {
        AudioDataItem newestAudio = LocalDatabase.getInstance(getContext(), "audio").queryNewestAudio();
        // 24 * 3600 * 1000L is 86,400,000 ms, one day before now.
        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        // Takes the earlier of one day ago and the newest stored voice, so a voice stored two
        // hours ago still gives a one-day window. With nothing stored, the window is seven days
        // (604,800,000 ms).
        long since = newestAudio == null ? System.currentTimeMillis() - 7 * 24 * 3600L * 1000 : Math.min(dayAgo, newestAudio.timestamp);
        List<AudioDataItem> data = new ArrayList<>();
        List<String> wechatAudioDirect = FolderParsing.getWechatFolderList();
        List<String> accounts = wechatAccounts(wechatAudioDirect);
        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < wechatAudioDirect.size(); j++) {
                // Every account is tried under every root, with each path ending in voice2/.
                FolderParsing.folderMethodFast(wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/" + "voice2" + "/", data, since);
            }
        }
    }

    /**
     * Every voice under every account; stored at once, then TransVoiceJob fills in the durations.
     */
    private void deepScan() {
        List<AudioDataItem> data = new ArrayList<>();
        List<String> wechatAudioDirect = FolderParsing.getWechatFolderList();
        List<String> accounts = wechatAccounts(wechatAudioDirect);
        for (int i = 0; i < accounts.size(); i++) {
            for (int j = 0; j < wechatAudioDirect.size(); j++) {
                // Collects every voice into data; unlike the fast path, the rows are written below
                // in one batch.
                FolderParsing.folderMethodBackgroud(wechatAudioDirect.get(j) + "/" + accounts.get(i) + "/" + "voice2" + "/", data);
            }
        }
        List<ContentValues> contentValuesList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            ContentValues cv = new ContentValues();
            cv.put("name", data.get(i).name);
            cv.put("path", data.get(i).path);
            cv.put("lastModifyTime", data.get(i).timestamp);
            cv.put("privateDir", data.get(i).privateDir);
            cv.put("createTime", System.currentTimeMillis());
            cv.put("label", data.get(i).userFlag);
            // Looks up a stored user name for the voice's label; when none is found, the tag is
            // the label itself.
            String user_label = LocalDatabase.getInstance(BaseApplication.getContext(), "audio").queryUserNameByLabelForParse(data.get(i).userFlag);
            cv.put("tag", "".equals(user_label) ? data.get(i).userFlag : user_label);
            cv.put("duration", data.get(i).duration);
            contentValuesList.add(cv);
        }
        // Inserts all the rows found in a single batch call.
        LocalDatabase.getInstance(getContext(), "audio").insertMulti(contentValuesList, "audio");

        // Queries every stored row whose duration is zero, not only this scan's rows, and queues a
        // TransVoiceJob for each one in the background.
        List<AudioDataItem> durationZero = LocalDatabase.getInstance(getContext(), "audio").queryAllAudioDurationZero();
        JobManager jobManager = BaseApplication.getJobManager();
        for (int i = 0; i < durationZero.size(); i++) {
            jobManager.addJobInBackground(new TransVoiceJob(durationZero.get(i), null));
        }
    }

    // per-account and per-contact counts after a scan
    void updateWechatAccount() {
        List<String> accountlist = LocalDatabase.getInstance(getContext(), "audio").queryAllAudioAccount();
        for (int j = 0; j < accountlist.size(); j++) {
            int accountCount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCountByWechat(accountlist.get(j));
            ContentValues cv = new ContentValues();
            cv.put("name", accountlist.get(j));
            cv.put("msgsize", accountCount);
            LocalDatabase.getInstance(getContext(), "audio").insertData(cv, "wechat");
            LocalDatabase.getInstance(getContext(), "audio").updateWechatAccountMsgCount(accountlist.get(j), accountCount);
        }
        // Maps each contact label to its name. Each contact gets its voice count and name written
        // through an insert into contacts followed by the two updates.
        Map<String, String> friendFlaglist = LocalDatabase.getInstance(getContext(), "audio").queryAllUserPairsNew();
        for (String key : friendFlaglist.keySet()) {
            int flagCount = LocalDatabase.getInstance(getContext(), "audio").queryAudioCountByFriend(key);
            ContentValues cc = new ContentValues();
            cc.put("flag", key);
            cc.put("msgcount", flagCount);
            cc.put("name", friendFlaglist.get(key));
            LocalDatabase.getInstance(getContext(), "audio").insertData(cc, "contacts");
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendMsgCount(key, flagCount);
            LocalDatabase.getInstance(getContext(), "audio").updateWechatFriendName(key, friendFlaglist.get(key));
        }
        // Posted from this worker thread; the main-thread Handler then refreshes the contact
        // count.
        handler.sendEmptyMessage(257);
        // Passes the count read in the FLAG_DATAFRESHED case and calls the view model from this
        // worker thread.
        homeFragmentVm.doChangeNewCountData(audiocount_wechat);
    }

    /**
     * Invite progress (stored by the 0x111 case): share the app, or, once enough friends came,
     * go to the membership page.
     */
    private void showInviteDialog() {
        OnlyShowContentDialog.Builder builder = new OnlyShowContentDialog.Builder(getContext());
        builder.setTitle("邀请好友");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final OnlyShowContentDialog dialog = builder.create();
        // Set after create so the listener can close the dialog reference: btn_fetchVip opens the
        // pay page, and any other view opens the share sheet.
        builder.setCustomerClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (v.getId() == R.id.btn_fetchVip) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ActivityPayV2.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    shareCustomer();
                }
            }
        });
        dialog.show();
    }

    void shareCustomer() {
        ShareDialogFragment fragment = new ShareDialogFragment();
        // Gives the share sheet two entries, share type 0 for a friend and 1 for the circle, in
        // that order.
        fragment.setData(getData());
        fragment.show(getFragmentManager(), ShareDialogFragment.class.getSimpleName());
    }

    // WeChat friend and moments
    private List<ShareDataBean> getData() {
        List<ShareDataBean> list = new ArrayList<>();
        ShareDataBean shareBean = new ShareDataBean();
        shareBean.setIcon(R.mipmap.wechat_share_friend);
        shareBean.setShareType(0);
        shareBean.setTitle("微信好友");
        list.add(shareBean);
        shareBean = new ShareDataBean();
        shareBean.setIcon(R.mipmap.wechat_share_circle);
        shareBean.setShareType(1);
        shareBean.setTitle("微信朋友圈");
        list.add(shareBean);
        return list;
    }

    /**
     * Type 1 carries the scan progress count; type 513 switches the pager to the MP3 tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageUIEvent messageEvent) {
        switch (messageEvent.type) {
            case 1:
                // progressDialog is null until initView runs, so progress events that arrive
                // before the view exists are dropped.
                if (progressDialog != null)
                    progressDialog.setInstantMsg(messageEvent.count + "");
                break;
            case 513:
                // Switches to index 1 of the pager; the pager is null only when neither the
                // constructor nor onCreateView supplied one.
                if (mViewPager != null)
                    mViewPager.setCurrentItem(1);
                break;
        }
    }
}
