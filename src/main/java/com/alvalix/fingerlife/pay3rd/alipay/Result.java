/*
 * Parses the same raw result string through PayResult and copies its three values into public
 * fields; a null input leaves all three null.
 */
package com.alvalix.fingerlife.pay3rd.alipay;

/**
 * 支付宝支付结果（字段形式），与 {@link PayResult} 同样解析支付宝返回的结果串。
 */
public class Result {
    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        PayResult payResult = new PayResult(rawResult);
        resultStatus = payResult.getResultStatus();
        memo = payResult.getMemo();
        result = payResult.getResult();
    }
}
