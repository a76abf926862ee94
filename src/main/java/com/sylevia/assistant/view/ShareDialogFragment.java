package com.sylevia.assistant.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sylevia.assistant.R;
import com.sylevia.assistant.bean.ShareDataBean;

import java.util.List;

/**
 * Bottom sheet of share targets; RvAdapter shares the invite link and posts 1, which closes the
 * sheet.
 */
public class ShareDialogFragment extends PayMethodBaseBottomSheetDialogFragment {

    private List<ShareDataBean> mData;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                dismiss();
            }
        }
    };

    public void setData(List<ShareDataBean> data) {
        mData = data;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_bottomshare_window;
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {
        ((TextView) mRootView.findViewById(R.id.tv_comment_num)).setText("分享到");
        mRootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = mRootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RvAdapter(mData, getContext(), handler));
    }
}
