/*
 * Field-less marker type; only its class distinguishes it.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class StartHelperClickEvent
{
}
