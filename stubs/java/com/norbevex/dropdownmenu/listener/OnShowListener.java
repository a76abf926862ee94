// Stands in for the dropdown menu library (com.norbevex.dropdownmenu), which no registry serves: a header asks its menu
// to open below the given view.
package com.norbevex.dropdownmenu.listener;

import android.view.View;

public interface OnShowListener {
    void onShow(View anchor);
}
