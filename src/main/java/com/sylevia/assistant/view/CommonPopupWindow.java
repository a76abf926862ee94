package com.sylevia.assistant.view;

import android.widget.PopupWindow;

public class CommonPopupWindow extends PopupWindow {
}
