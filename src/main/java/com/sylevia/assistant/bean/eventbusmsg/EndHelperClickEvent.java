/*
 * Empty marker type with no fields; only its class tells receivers apart.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class EndHelperClickEvent
{
}
