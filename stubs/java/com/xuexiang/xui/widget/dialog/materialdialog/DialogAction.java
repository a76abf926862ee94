// Stands in for XUI's DialogAction (com.xuexiang:xui), which no registry serves: the button a callback answers.
package com.xuexiang.xui.widget.dialog.materialdialog;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
