/*
 * Field-less marker type; only its class carries meaning.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class StartHelperEvent
{
}
