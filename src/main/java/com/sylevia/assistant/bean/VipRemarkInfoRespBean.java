package com.sylevia.assistant.bean;

import java.util.List;

/**
 * Response listing the membership remarks; its keys are "Status" and "Data".
 */
public class VipRemarkInfoRespBean
{
    public int Status;

    public List<VipRemark> Data;

    public static class VipRemark
    {
        public String title;

        public String remark;
    }
}
