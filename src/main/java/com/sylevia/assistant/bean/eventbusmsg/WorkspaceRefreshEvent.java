/*
 * Carries a single int type, always supplied through the constructor.
 */
package com.sylevia.assistant.bean.eventbusmsg;

public class WorkspaceRefreshEvent
{
    public int type = -1;

    public WorkspaceRefreshEvent(int type)
    {
        this.type = type;
    }
}
