/*
 * Keeps only the resultStatus entry of a payment result map; it is null when that key is absent.
 */
package com.nortevik.project.jihuigou.utils;

import java.util.Map;

/**
 * 支付宝 payV2 返回的结果 Map（键 resultStatus）
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
