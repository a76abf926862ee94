/*
 * Mutable holder pairing a type (default -1) with a productId (default 0).
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class MainAcitivityMsg
{
    public int type = -1;

    public int productId;
}
