// Stands in for the expandable grid views of com.kobe.library, which no registry serves: the same list, its group headers scrolling with it.
package com.kobe.library;

import android.content.Context;
import android.util.AttributeSet;

public class StickyHeaderExpandableGridView extends AnimatedExpandableGridView {

    public StickyHeaderExpandableGridView(Context context) {
        super(context);
    }

    public StickyHeaderExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
