/*
 * Base for dialog fragments shown as a bottom sheet. onCreateDialog supplies a BottomSheetDialog,
 * onCreateView inflates the subclass layout, onViewCreated hands off to initData, and onStart
 * sizes the sheet and opens it fully. Subclasses provide getLayoutRes and initData and may
 * override the two size methods.
 */
package com.sylevia.assistant.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sylevia.assistant.R;

public abstract class PayMethodBaseBottomSheetDialogFragment extends DialogFragment {

    protected View mRootView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new BottomSheetDialog(getContext());
    }

    /**
     * 设置高度
     * 设置Dialog的高度为屏幕高度的1/5，同时设置其初始为展开状态
     */
    @Override
    public void onStart() {
        super.onStart();
        // The lookup comes after super.onStart, which shows the dialog. The cast holds only while
        // onCreateDialog keeps returning a BottomSheetDialog.
        FrameLayout bottomSheet = ((BottomSheetDialog)getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
        if(bottomSheet!=null){
            // A transparent container lets the inflated layout's own background show.
            bottomSheet.setBackgroundResource(android.R.color.transparent);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = getPeekHeight();
            layoutParams.width = getPeekWidth();
            bottomSheet.setLayoutParams(layoutParams);
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            // The peek height equals the sheet height, so the collapsed state shows the whole
            // sheet.
            behavior.setPeekHeight(getPeekHeight());
            // 初始为展开状态
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * 设置高度
     * @return 高度
     */
    protected int getPeekHeight() {
        // Integer arithmetic: a 2000 px tall screen gives 2000 * 1 / 5 = 400 px.
        int peekHeight = getResources().getDisplayMetrics().heightPixels;
        // 设置弹窗高度为屏幕高度的1/5
        return peekHeight*1/5;
    }

    protected int getPeekWidth() {
        int peekWidth = getResources().getDisplayMetrics().widthPixels;
        // Leaves 1/30 of the screen width free, e.g. 1080 - 1080 / 30 = 1044 px.
        return peekWidth - peekWidth/30;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs once the root view exists, so subclasses can look up views in mRootView.
        initData(savedInstanceState);
    }


    /**
     * 设置Dialog显示的布局
     */
    protected abstract int getLayoutRes();

    /**
     * 初始化数据
     */
    protected abstract void initData(@Nullable Bundle savedInstanceState);

}
