// Stands in for the expandable grid views of com.kobe.library, which no registry serves: an ExpandableListView whose groups open and close.
package com.kobe.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/** Each child row is the one cell the adapter gives; groups open and close at once, without animation. */
public class AnimatedExpandableGridView extends ExpandableListView {

    public AnimatedExpandableGridView(Context context) {
        super(context);
    }

    public AnimatedExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean expandGroupWithAnimation(int groupPosition) {
        return expandGroup(groupPosition);
    }

    public boolean collapseGroupWithAnimation(int groupPosition) {
        return collapseGroup(groupPosition);
    }
}
