/*
 * Base for RPC request bodies, holding fields that every request carries. The constructor fills
 * the app id, app version, brand id, product type and device model from EnvManager. It sets the
 * platform to "android" and the timestamp to the current time in epoch milliseconds as a decimal
 * string. sessionId and extInfo stay null unless set afterwards. toString serializes the whole
 * object to JSON with fastjson.
 */
package com.ant.dt.network.request;

import com.alibaba.fastjson.JSON;
import com.ant.dt.base.EnvManager;

import java.io.Serializable;

/**
 * RPC通用请求基类
 * 定义一些通用参数
 *
 */
public class BaseRequest implements Serializable {
    /**
     * 会话ID
     */
    public String sessionId;
    /**
     * 应用版本号
     */
    public String appVersion;
    /**
     * 应用ID
     */
    public String appId;
    /**
     * 设备平台
     * "android"
     */
    public String platformType;
    /**
     * 请求发起时间戳
     */
    public String timestamp;
    /**
     * 产品类型
     */
    public String proType;
    /**
     * 分行id
     */
    public String brandId;
    /**
     * 机型
     */
    public String phoneModel;

    /**
     * 扩展字段
     */
    public String extInfo;

    /**
     * 构造请求基础信息
     */
    public BaseRequest() {
        appId = EnvManager.INSTANCE.getAppId();
        appVersion = EnvManager.INSTANCE.getAppVersion();
        platformType = "android";
        // The value is taken once, at construction time, not when the request is sent.
        timestamp = String.valueOf(System.currentTimeMillis());
        brandId = EnvManager.INSTANCE.getBrandId();
        proType =  EnvManager.INSTANCE.getProType();
        phoneModel = EnvManager.INSTANCE.getDeviceModel();
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
