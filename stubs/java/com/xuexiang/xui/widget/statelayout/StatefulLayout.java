// Stands in for XUI's StatefulLayout (com.xuexiang:xui), which no registry serves: shows its content or an empty view.
package com.xuexiang.xui.widget.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylevia.assistant.R;

public class StatefulLayout extends FrameLayout {

    private TextView mEmptyView;

    public StatefulLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        showState(false);
    }

    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = new TextView(getContext());
            mEmptyView.setText(R.string.xui_stateful_empty);
            mEmptyView.setGravity(Gravity.CENTER);
            addView(mEmptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        showState(true);
    }

    // Empty: only the empty view is visible; content: every child but the empty view.
    private void showState(boolean empty) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility((child == mEmptyView) == empty ? View.VISIBLE : View.GONE);
        }
    }
}
