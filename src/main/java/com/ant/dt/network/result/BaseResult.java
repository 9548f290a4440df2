/*
 * Common RPC result fields: success flag, codes, message and data string.
 */
package com.ant.dt.network.result;

import java.io.Serializable;

/**
 * RPC通用返回基类
 *
 */
public class BaseResult implements Serializable {
    public Boolean success;
    public String code;
    public String resultCode;
    public String message;
    public String data;
}
