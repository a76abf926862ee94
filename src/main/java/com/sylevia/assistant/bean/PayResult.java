package com.sylevia.assistant.bean;

import java.util.Map;

/**
 * The Alipay payV2 result map: its resultStatus code and memo text.
 */
public class PayResult
{
    private String resultStatus;

    private String memo;

    public PayResult(Map<String, String> rawResult)
    {
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
    }

    public String getResultStatus()
    {
        return resultStatus;
    }

    public String getMemo()
    {
        return memo;
    }
}
