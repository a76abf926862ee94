/*
 * Shows per-contact rows from the local "audio" database, loaded through
 * queryWechatAudioCountGroupByContact, in a RecyclerView. The list sits inside a
 * SmartRefreshLayout, and a StatefulLayout switches between the content and empty views. A pull to
 * refresh waits 2 seconds, queries the database again, and picks SUCCESS or EMPTY from the row
 * count. Load-more compares the adapter's item count with the size of the list. The shared mData
 * field is replaced on every refresh and in onResume, and onResume pushes the fresh list into the
 * adapter when the user returns to the screen.
 */
package com.sylevia.assistant.acitvity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.acitvity.adapter.AddressInfoListAdapter;
import com.sylevia.assistant.bean.AddressInfoModel;
import com.sylevia.assistant.db.LocalDatabase;
import com.sylevia.assistant.tools.Utils;
import com.sylevia.assistant.tools.XToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xuexiang.xui.widget.statelayout.StatefulLayout;

import java.lang.reflect.Constructor;
import java.util.List;

public class ActivityAdressList extends AppCompatActivity {

    /**
     * getRefreshStatus only ever returns SUCCESS or EMPTY; the ERROR and NO_NET branches below
     * only finish the refresh.
     */
    private enum Status {
        /**
         * 成功、空数据页面、错误页面,没有网络.
         */
        SUCCESS, EMPTY, ERROR, NO_NET;
    }

    private AddressInfoListAdapter mAdapter;

    private List<AddressInfoModel> mData;
    RecyclerView recyclerView;
    SmartRefreshLayout mRefreshLayout;
    StatefulLayout mLlStateful;

    ImageView ivback;
    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresslist_layout);
        Utils.setStatusBarStatusAndMode(ActivityAdressList.this);
        // initView has to run before initData, because initData uses recyclerView, mRefreshLayout
        // and mLlStateful.
        initView();
        initData();
    }

    @SuppressLint("NonConstantResourceId")
    public void handleClick(View view) {
        switch (view.getId()) {

            case R.id.back:
                finish();
                break;
        }

    }

    @SuppressLint("CutPasteId")
    private void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mLlStateful = findViewById(R.id.ll_stateful);
        ivback = findViewById(R.id.back);
        ivback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleClick(v);
            }
        });
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // 设置item动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        mData = getmData();
        // The adapter starts with the list read from the database at creation; the third argument
        // is passed as null.
        mAdapter = new AddressInfoListAdapter(mData, getApplicationContext(),null);
        recyclerView.setAdapter(mAdapter);

        // This is the same view as mRefreshLayout, looked up again through the RefreshLayout
        // interface.
        RefreshLayout refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableAutoLoadMore(true);
        // The header is built by reflection and is null if that class or its Context constructor
        // cannot be found.
        mRefreshLayout.setRefreshHeader(getRefreshHeader("WaveSwipeHeader"));
        mRefreshLayout.autoRefresh();
        // The delay defers the database query and view updates by 2000 ms, and they then run on
        // the layout's UI thread.
        refreshLayout.setOnRefreshListener(refresh -> refresh.getLayout().postDelayed(() -> {
            Status refreshStatus = getRefreshStatus();

            switch (refreshStatus) {
                case SUCCESS:
                    // getRefreshStatus has just replaced mData, so the adapter receives the fresh
                    // rows, and clearing the no-more-data flag lets load-more work again.
                    mAdapter.refresh(mData);
                    mRefreshLayout.resetNoMoreData();
                    mLlStateful.showContent();
                    mRefreshLayout.setEnableLoadMore(true);
                    break;
                case EMPTY:
                    mLlStateful.showEmpty();
                    // With no rows, load-more is turned off so that pulling up does nothing on the
                    // empty page.
                    mRefreshLayout.setEnableLoadMore(false);
                    break;
                case ERROR:
                    break;
                case NO_NET:
                    break;
            }
            // finishRefresh is reached for every status, which stops the header animation even in
            // the empty branches.
            refreshLayout.finishRefresh();
        }, 2000));

        refreshLayout.setOnLoadMoreListener(refresh -> refresh.getLayout().postDelayed(() -> {
            // 数据全部加载完毕
            if (mAdapter.getItemCount() >= mData.size()) {
                XToastUtils.toast("数据全部加载完毕");
                refresh.finishLoadMoreWithNoMoreData();
            } else {
                mAdapter.loadMore(mData);
                refresh.finishLoadMore();
            }
        }, 2000));
        // This starts a refresh once both listeners are attached, so the status check runs when
        // the screen opens.
        refreshLayout.autoRefresh();
    }

    /**
     * @return RefreshHeader
     */
    private RefreshHeader getRefreshHeader(String headerName) {
        try {
            // For example, "WaveSwipeHeader" resolves to
            // com.scwang.smartrefresh.header.WaveSwipeHeader, created through its single-Context
            // constructor.
            Class headerClass = Class.forName("com.scwang.smartrefresh.header." + headerName);
            Constructor cons = headerClass.getConstructor(Context.class);
            return (RefreshHeader) cons.newInstance(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure is printed and ends here, so the caller receives null.
        return null;
    }

    private List<AddressInfoModel> getmData() {
        return LocalDatabase.getInstance(getApplicationContext(),"audio").queryWechatAudioCountGroupByContact();
    }

    private Status getRefreshStatus() {
        // As a side effect, this overwrites the shared mData list that the refresh branch then
        // hands to the adapter.
        mData = getmData();
        if (mData.size() > 0) {
            return Status.SUCCESS;
        }
        return Status.EMPTY;
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume lets rows changed while another screen was on top show up
        // when the user returns; mAdapter is null only before initData has run.
        mData = getmData();
        if(getmData() != null && mAdapter != null)
        {
            mAdapter.refresh(mData);
        }
    }
}
