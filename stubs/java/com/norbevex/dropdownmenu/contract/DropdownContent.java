// Stands in for the dropdown menu library (com.norbevex.dropdownmenu), which no registry serves: the view a menu drops
// down, reporting choices through the given listener.
package com.norbevex.dropdownmenu.contract;

import android.view.View;

import com.norbevex.dropdownmenu.listener.OnChooseListener;

public interface DropdownContent<T> {
    View onCreateDropdownView(OnChooseListener<T> onChooseListener);
}
