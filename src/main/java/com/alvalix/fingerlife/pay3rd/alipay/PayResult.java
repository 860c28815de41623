/*
 * Splits Alipay's raw result string into its resultStatus, memo and result parts with one regex,
 * keeping each value as text. Missing parts stay null.
 */
package com.alvalix.fingerlife.pay3rd.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果，解析支付宝返回的 "resultStatus={9000};memo={...};result={...}"。
 * 9000 支付成功，8000 等待确认，6001 用户取消，其它为失败。
 */
public class PayResult {
    /**
     * Matches a word-character key, "={", then the shortest text up to a "}" that is followed by
     * ";key={" or the end. A value may therefore contain "}" and, with DOTALL, line breaks.
     * Example: "resultStatus={9000};memo={};result={ok}" gives 9000, "" and ok.
     */
    private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String memo;
    private String result;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        Matcher m = FIELD.matcher(rawResult.trim());
        // Keys other than the three known ones are skipped; when a key repeats, its last value
        // wins.
        while (m.find()) {
            String key = m.group(1);
            String value = m.group(2);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("memo".equals(key)) {
                memo = value;
            } else if ("result".equals(key)) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Rebuilds the raw layout for logging and prints "null" for any part that was not found.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
