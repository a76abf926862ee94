/*
 * Lists the user's share records from the server and lets the user select and delete them.
 * getShareList fetches the records and hands them to the handler, which replaces dataBeanList and
 * redraws the adapter; the adapter, given the same handler, can post code 2 to recount selections
 * or 3 to reload. The select-all control and the delete button work on the isSelected flag of each
 * record, and deletion sends one server request per selected record while removing it from the
 * list at once. An EventBus event of type 513 also triggers a reload.
 */
package com.sylevia.assistant.acitvity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.ShareRecordAdapter;
import com.sylevia.assistant.bean.ShareRecordResp;
import com.sylevia.assistant.bean.eventbusmsg.EventBottomSetting;
import com.sylevia.assistant.customcontrol.CustomDialogV2;
import com.sylevia.assistant.customcontrol.SmoothCheckBox;
import com.sylevia.assistant.tools.Constants;
import com.sylevia.assistant.tools.NetworkTools;
import com.sylevia.assistant.tools.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 分享记录列表
 */
public class ActivityShareRecord extends AppCompatActivity implements View.OnClickListener {
    ImageView back;
    RecyclerView recordrecyleview;
    Button delete;
    TextView checkall_tv;
    SmoothCheckBox checkbox;
    RelativeLayout selectall_layout;
    ShareRecordAdapter mShareRecordAdapter;
    List<ShareRecordResp.DataBean> dataBeanList = new ArrayList<>();
    /**
     * Mirrors whether every record is selected; the select-all click reads it to choose between
     * selecting and clearing, and handler code 2 sets it again after each recount.
     */
    boolean isSelectAll = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharerecord);
        Utils.setStatusBarStatusAndModeOrign(this);
        // The isRegistered check stops a second register call, which EventBus rejects for a
        // subscriber that is already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // getExtras() returns null when the intent has no extras; the catch then keeps the
        // layout's default title.
        try {
            String strTitle = getIntent().getExtras().getString("title", "");
            if (strTitle.length() > 0) {
                TextView title_setting = findViewById(R.id.title_setting);
                title_setting.setText(strTitle);
            }
        } catch (Exception e) {

        }
        // initView builds the adapter over dataBeanList before getShareList starts the load that
        // fills it.
        initView();
        getShareList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the bus from holding and calling a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initView() {
        back = findViewById(R.id.back);
        recordrecyleview = findViewById(R.id.recordrecyleview);
        delete = findViewById(R.id.delete);
        checkall_tv= findViewById(R.id.checkall_tv);
        checkbox= findViewById(R.id.checkbox);
        selectall_layout = findViewById(R.id.selectall_layout);
        delete.setOnClickListener(this);
        selectall_layout.setOnClickListener(this);
        checkbox.setOnClickListener(this);
        back.setOnClickListener(this);
        // The adapter gets the same handler, so its messages reach the switch below.
        mShareRecordAdapter = new ShareRecordAdapter( dataBeanList,this,handler);
        recordrecyleview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL,false));
        recordrecyleview.setAdapter(mShareRecordAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                ActivityShareRecord.this.finish();
                break;
            case R.id.checkbox:
            case R.id.selectall_layout:
                 // The click toggles on isSelectAll, not on the checkbox's own state. Selecting
                 // sets every flag and shows the full count, e.g. 5 records give "删除（5）"; clearing
                 // shows "删除（0）".
                 if(isSelectAll) {
                     for (int i = 0; i < dataBeanList.size(); i++) {
                         dataBeanList.get(i).isSelected = false;
                     }
                     checkbox.setChecked(false);
                     isSelectAll = false;
                     checkall_tv.setText("全选");
                     delete.setText("删除（" + 0 + "）");
                 }else
                 {

                     for (int i = 0; i < dataBeanList.size(); i++) {
                         dataBeanList.get(i).isSelected = true;
                     }
                     isSelectAll = true;
                     checkbox.setChecked(true);
                     checkall_tv.setText("取消全选");
                     delete.setText("删除（" +  dataBeanList.size() + "）");
                 }
                mShareRecordAdapter.notifyDataSetChanged();
                break;
                case R.id.delete:
                PopDeleteWarnInfo();
                 break;
        }
    }


    /**
     * Looper.myLooper() is read when the field is set up with the activity, so messages are
     * handled on that thread.
     */
    private Handler handler = new  Handler(Looper.myLooper()){
        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            switch (msg.what){
                case 1:
                    // The reloaded rows replace the list here, on the thread that draws it.
                    dataBeanList.clear();
                    dataBeanList.addAll((List<ShareRecordResp.DataBean>) msg.obj);
                    mShareRecordAdapter.notifyDataSetChanged();
                    break;
                case 2://统计选中项，更新全选状态
                    int sum = 0;
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).isSelected)
                            sum++;
                    }
                    // An empty list gives sum 0 equal to size 0, so it shows the all-selected
                    // state.
                    if (sum == dataBeanList.size()) {
                        checkall_tv.setText("取消全选");
                        isSelectAll = true;
                        checkbox.setChecked(true);
                    } else {
                        checkall_tv.setText("全选");
                        isSelectAll = false;
                        checkbox.setChecked(false);
                    }
                    delete.setText("删除（" +  sum+ "）");
                    mShareRecordAdapter.notifyDataSetChanged();
                    break;
                case 3://刷新列表
                    getShareList();
                    break;
                case 4://删除Item
                    // One delete request goes out for each selected record, and the row is removed
                    // locally without waiting for the server's answer.
                    List<ShareRecordResp.DataBean> mList= new ArrayList<>();
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (dataBeanList.get(i).isSelected)
                        {
                              deleteShareRecord(dataBeanList.get(i).getId()+"");
                            mList.add(dataBeanList.get(i));
                        }
                    }
                    // Removal runs after the scan so the index loop above does not skip rows as
                    // the list shrinks.
                    for (int i = 0; i < mList.size(); i++) {
                        dataBeanList.remove(mList.get(i));
                    }
                    mShareRecordAdapter.notifyDataSetChanged();
                    // The label drops its count here, and the select-all state is not recounted by
                    // this message.
                    delete.setText("删除");
                    break;
            }
        }
    };

    /**
     * Sends the request with no parameters; the callback posts message 1 rather than touching the
     * list itself.
     */
    void getShareList()
    {
        HashMap<String, String> map = new HashMap<>();
        NetworkTools.synchronizeGetRequest(Constants.GetShareVoiceList, this, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the text is kept for both the log and the
                // JSON parse.
                String str = response.body().string();
                Log.d("xxx",str);
                ShareRecordResp shareRecordResp;
                try {
                    shareRecordResp = new Gson().fromJson(str,ShareRecordResp.class);
                } catch (JsonParseException e) {
                    shareRecordResp = null;
                }
                // Only status 200 replaces the list. Other statuses, an empty or unreadable answer
                // and network failures leave the current rows as they are.
                if (shareRecordResp != null && shareRecordResp.getStatus() == 200) {
                    android.os.Message msg = new android.os.Message();
                    msg.what = 1;
                    msg.obj = shareRecordResp.getData();
                    handler.sendMessage(msg);
                }
            }
        }, map);
    }
    /**
     * The record id is appended to the delete URL; the reply is only logged and a failure is
     * ignored, so the local list is not restored.
     */
    void deleteShareRecord( String id ){
        HashMap<String, String> map = new HashMap<>();
        NetworkTools.synchronizedPostRequests(Constants.DelVoiceShareRecord+id, getApplicationContext (), new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
              //失败
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string();
                Log.d("xxx",str);
            }
        }, map);
    }

    private void PopDeleteWarnInfo(){
        CustomDialogV2.Builder builder = new CustomDialogV2.Builder(this);
        builder.setMessage("记录删除后，分享将失效，确认删除么？");
        builder.setTitle("删除警告");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming posts message 4, so the deletion runs in the handler, which already
                // owns the list and adapter updates.
                android.os.Message msg = new android.os.Message();
                msg.what = 4;
                handler.sendMessage(msg);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Runs on the main thread; only type 513 triggers a reload and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBottomSetting eventBus) {
        if (eventBus.type == 513) {
            getShareList();
        }
    }
}
