/*
 * AuthResult splits the result string on "&" and each pair at its first "=". It keeps the values
 * for the keys result_code and auth_code. The map must contain "result", because split is called
 * on it directly.
 */
package com.nortevik.project.jihuigou.utils;

import java.util.Map;

/**
 * 支付宝授权返回的结果 Map（键 resultStatus、result）；result 为 "k=v&k=v"，
 * 从中取 result_code 与 auth_code。removeBrackets 为 true 时去掉值两端的引号/花括号。
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            // Pieces with no "=" are skipped. If a key appears twice, the later value wins.
            if (i < 0) {
                continue;
            }
            String value = pair.substring(i + 1);
            if (removeBrackets) {
                // Strips any run of leading quotes or opening braces and any run of trailing
                // quotes or closing braces, so {"abc"} becomes abc.
                value = value.replaceAll("^[\"{]+|[\"}]+$", "");
            }
            // Matching is by prefix on the whole pair, so a key such as xresult_code is not taken.
            if (pair.startsWith("result_code=")) {
                resultCode = value;
            } else if (pair.startsWith("auth_code=")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
