// Stands in for the dropdown menu library (com.norbevex.dropdownmenu), which no registry serves: the header a menu
// hangs from.
package com.norbevex.dropdownmenu.contract;

import com.norbevex.dropdownmenu.listener.OnShowListener;

public interface DropdownHeader<T> {

    // The value chosen in the menu.
    void onChoose(T value);

    // The menu opened (true) or closed (false).
    void onChange(boolean isExpand);

    // The header calls listener.onShow(its view) when tapped; the menu opens below that view.
    void setupShowListener(OnShowListener listener);
}
