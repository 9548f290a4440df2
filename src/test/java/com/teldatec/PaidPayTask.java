package com.teldatec;

import com.alipay.sdk.app.PayTask;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * Tests only: a shadow of the Alipay stand-in's PayTask for a user who pays. A test names it in
 * its @Config (with com.alipay.sdk.app among the instrumented packages); payV2 then answers "9000".
 */
@Implements(PayTask.class)
public class PaidPayTask {
  @Implementation
  protected Map<String, String> payV2(String orderInfo, boolean showLoading) {
    Map<String, String> answer = new HashMap<>();
    answer.put("resultStatus", "9000");
    answer.put("memo", "");
    answer.put("result", "{\"orderInfo\":\"" + orderInfo + "\",\"status\":\"paid\"}");
    return answer;
  }
}
