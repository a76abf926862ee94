/*
 * Lists items built from a JSON image service in a vertical RecyclerView with pull-to-refresh and
 * load-more. Each loadData call enqueues ten asynchronous GET requests. Each successful response
 * is parsed into a VideoDataItem and posted to the main thread, where it is appended to mData, the
 * list the adapter reads. Refresh clears mData before loading, while load-more appends. Three
 * flags gate a lazy load that runs once per view, when the view exists and the page is visible,
 * and onDestroyView resets them.
 */
package com.sylevia.assistant.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.VideoDataItem;
import com.sylevia.assistant.fragment.adapter.VideoAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment {
    private String TAG = "MyFragment";
    /**
     * Set once onCreateView has built the view, so lazyLoad knows the adapter exists.
     */
    boolean mIsPrepare = false;
    /**
     * Tracks the latest visibility hint from the hosting pager.
     */
    boolean mIsVisible = false;
    /**
     * True until lazyLoad has run for the current view, and set back to true in onDestroyView.
     */
    boolean mIsFirstLoad = true;
    View rootView;
    /**
     * The same list instance is handed to the adapter, so adding to it and notifying the adapter
     * is how rows appear.
     */
    private List<VideoDataItem> mData;
    RecyclerView mRecycleView;
    VideoAdapter nAdapter;
    RefreshLayout refreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        // The inflated view is kept across view recreations, which is why onDestroyView detaches
        // it from its old parent.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_video, container, false);
        }
        // A fresh list each time the view is created, and initView wraps it in a new adapter.
        mData = new ArrayList<>();
        mIsPrepare = true;
        initView();
        loadData();
        return rootView;
    }

    /*初始化列表与下拉刷新、上拉加载*/
    void initView() {
        mRecycleView = rootView.findViewById(R.id.recycleview);
        refreshLayout = rootView.findViewById(R.id.video_refreshLayout);
        mRecycleView.setLayoutManager(new LinearLayoutManager(VideoFragment.this.getContext(),RecyclerView.VERTICAL,false));
        nAdapter = new VideoAdapter(mData,VideoFragment.this.getContext());
        mRecycleView.setAdapter(nAdapter);
        mRecycleView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Toast.makeText(getContext(), "onRefresh", Toast.LENGTH_LONG).show();
                Log.d("xxx","onRefresh");
                // Clearing first makes a refresh replace the rows instead of adding to them.
                mData.clear();
                // The header closes after a fixed 2000 ms delay, not when the responses arrive.
                refreshLayout.finishRefresh(2000);
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Toast.makeText(getContext(), "onLoadMore", Toast.LENGTH_LONG).show();
                Log.d("xxx","onLoadMore");
                loadData();
                // As with refresh, the footer closes on a timer, independent of the ten pending
                // requests.
                refreshLayout.finishLoadMore(2000);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
        mIsFirstLoad = true;
        mIsPrepare = false;
        mIsVisible = false;
        if (rootView != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before onCreateView, so lazyLoad also checks mIsPrepare.
        if (isVisibleToUser) {
            mIsVisible = true;
            lazyLoad();
        } else {
            mIsVisible = false;
        }
    }

    private void lazyLoad() {
        // Example: a hint arriving before the view exists leaves mIsPrepare false and nothing
        // loads. After the first load, mIsFirstLoad is false, so later hints do nothing.
        if (mIsPrepare && mIsVisible && mIsFirstLoad) {
            loadData();
            mIsFirstLoad = false;
        }
    }

    private void loadData(){
        // Each call adds at most ten rows, and fewer when requests fail or their JSON does not
        // parse.
        int loadSamples = 10;
        for(int i=0; i<loadSamples; i++)
        {
            synchronizedGetRequests();
        }
        // This runs right after the requests are queued, before any response. The rows actually
        // show up through the runnables posted in each callback.
        nAdapter.notifyDataSetChanged();
    }

    private void synchronizedGetRequests(){
        // A new client is built for every request.
        OkHttpClient httpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url("https://bing.ioliu.cn/v1/rand?type=json")
                .build();
        Call mCall = httpClient.newCall(request);
        // enqueue returns immediately and runs the callback on an OkHttp worker thread.
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged, so its row is simply missing.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("xxx",  "我是异步线程,线程Id为:" + Thread.currentThread().getId());
                try {
                    // The body must be a JSON object holding a "data" object. A missing key throws
                    // the JSONException handled below.
                    JSONObject jsonObject = new JSONObject(response.body().string()).getJSONObject("data");
                    VideoDataItem mCurrItem = new VideoDataItem();
                    mCurrItem.copyright = jsonObject.getString("copyright");
                    mCurrItem.url = jsonObject.getString("url");
                    mCurrItem.time = jsonObject.getString("enddate");
                    // The list and the adapter are touched on the main thread only.
                    mRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            // Rows are added in response arrival order, which can differ from the
                            // order the requests were sent.
                            mData.add(mCurrItem);
                            nAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (JSONException e) {
                    // A response that fails to parse adds no row.
                    e.printStackTrace();
                }
            }
        });
    }



}
