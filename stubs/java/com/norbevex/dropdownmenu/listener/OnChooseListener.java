// Stands in for the dropdown menu library (com.norbevex.dropdownmenu), which no registry serves: a chosen value.
package com.norbevex.dropdownmenu.listener;

public interface OnChooseListener<T> {
    void onChoose(T value);
}
