// Stands in for GroupedRecyclerViewAdapter (com.donkingliang.groupedadapter), which no registry serves: the frame around the grouped list.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Holds the grouped RecyclerView; group headers scroll with the list. */
public class StickyHeaderLayout extends FrameLayout {

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
