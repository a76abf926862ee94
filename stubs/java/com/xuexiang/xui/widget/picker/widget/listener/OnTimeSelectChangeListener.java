// Stands in for XUI's OnTimeSelectChangeListener (com.xuexiang:xui), which no registry serves: the time while it turns.
package com.xuexiang.xui.widget.picker.widget.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
