// Stand-in for Alipay's PayTask (com.alipay.sdk.app): no payment is made here. payV2 answers that the
// user cancelled (resultStatus 6001), unless a test has called answerPaidForTest(true) (then 9000);
// an empty order string fails (4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean answerPaid;

    public PayTask(Activity activity) {
    }

    /** Only tests call this. */
    public static void answerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单支付失败");
            result.put("result", "");
        } else if (answerPaid) {
            result.put("resultStatus", "9000");
            result.put("memo", "支付成功");
            result.put("result", orderInfo);
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
            result.put("result", "");
        }
        return result;
    }
}
