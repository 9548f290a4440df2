// Stand-in for beehive's MultilevelSelectCallBack: the answer of the multi-level select screen.
package com.alipay.mobile.beehive.compositeui.multilevel;

import com.alibaba.fastjson.JSONArray;

public interface MultilevelSelectCallBack {
    /** The items picked, one a level, from the top. */
    void onSuccess(JSONArray result);

    void onCancel();
}
