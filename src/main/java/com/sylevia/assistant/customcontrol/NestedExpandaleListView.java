/*
 * Lets an expandable list sit inside a scrolling parent by measuring to its full content height
 * instead of scrolling internally.
 */
package com.sylevia.assistant.customcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

public class NestedExpandaleListView extends ExpandableListView {

    public NestedExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以最大高度测量，使列表在外层滚动容器中完整展开
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift keeps the size within MeasureSpec's 30-bit size field, clear of the mode bits.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
