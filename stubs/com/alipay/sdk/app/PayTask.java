// Stand-in for the Alipay pay SDK's PayTask. No payment is made: payV2 answers "6001" (user
// cancelled) unless a test has switched setUserPaysForTest(true), in which case it answers "9000"
// with a result that names the order.
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean userPaysForTest;

    public PayTask(Activity activity) {
    }

    /** Test switch: true makes payV2 answer paid; the default is unpaid. */
    public static void setUserPaysForTest(boolean pays) {
        userPaysForTest = pays;
    }

    /** Keys resultStatus, memo and result. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> answer = new HashMap<>();
        if (userPaysForTest) {
            JSONObject result = new JSONObject();
            result.put("orderInfo", orderInfo);
            result.put("status", "paid");
            answer.put("resultStatus", "9000");
            answer.put("memo", "");
            answer.put("result", result.toJSONString());
        } else {
            answer.put("resultStatus", "6001");
            answer.put("memo", "用户取消");
            answer.put("result", "");
        }
        return answer;
    }
}
