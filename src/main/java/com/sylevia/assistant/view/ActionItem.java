package com.sylevia.assistant.view;

/**
 * One row of TitlePopup; the selected row is highlighted.
 */
public class ActionItem {
    public String mTitle;
    public boolean isSelect;
}
