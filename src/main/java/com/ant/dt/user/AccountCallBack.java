/*
 * Single callback receiving the ResultBean of an asynchronous account operation.
 */
package com.ant.dt.user;

import com.ant.dt.base.ResultBean;

public interface AccountCallBack {
    void onResult(ResultBean result);
}
