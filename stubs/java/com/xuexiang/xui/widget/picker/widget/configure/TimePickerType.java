// Stands in for XUI's TimePickerType (com.xuexiang:xui), which no registry serves: the fields a time picker shows.
package com.xuexiang.xui.widget.picker.widget.configure;

public enum TimePickerType {
    ALL
}
