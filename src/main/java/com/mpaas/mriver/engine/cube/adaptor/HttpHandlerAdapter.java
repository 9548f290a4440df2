/*
 * Serves Cube's resource requests on an urgent-display executor. The URL is normalised and tied to
 * the engine of the requesting app instance, and relative URLs are joined to that engine's
 * "onlineHost" start param. Content is first sought in the app's package through the resource load
 * extension point. Only when that yields no bytes does it fall back to an HTTP request through the
 * transport service. Each path through execute that returns normally calls onHttpFinish once:
 * status 200 for package hits, the server's status for network hits, and error codes "2" or "3"
 * otherwise.
 */
package com.mpaas.mriver.engine.cube.adaptor;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.engine.api.resources.ResourceLoadPoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.network.RVTransportService;
import com.alibaba.ariver.kernel.common.network.http.RVHttpRequest;
import com.alibaba.ariver.kernel.common.network.http.RVHttpResponse;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.IOUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.antcube.AntCube;
import com.antfin.cube.platform.handler.ICKRequestHandler;
import com.mpaas.mriver.engine.cube.utils.CubeUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

/**
 * @description: 处理 Cube 资源请求类
 */
public class HttpHandlerAdapter implements ICKRequestHandler {

    private static String TAG = "NebulaX.AriverEngine:HttpHandlerAdapter";

    @Override
    public void sendRequest(final ICKHttpRequest request, final ICKOnHttpListener listener){

        RVLogger.d(TAG,"sendRequest " + request.getUrl());
        // Package loading and network I/O block, so the work runs off the caller's thread, and the
        // listener is called on the executor thread.
        ExecutorUtils.execute(ExecutorType.URGENT_DISPLAY, new Runnable() {
            @Override
            public void run() {
                execute(request,listener);
            }
        });
    }

    private void execute(ICKHttpRequest request, ICKOnHttpListener listener) {

        // Dot segments are removed before the host join and package lookup, so both see the same
        // resolved path.
        String url = CubeUtils.removeUrlDotSegments(request.getUrl());

        NXIMFHttpResponse.Builder builder = NXIMFHttpResponse.newBuilder();

        Map<String, Object> paramters = request.getParameters();
        // Precondition: the parameters map is non-null and this value, if present, is a String;
        // any other type throws ClassCastException.
        String appInstanceId = (String) paramters.get("PARAM_KEY_APP_INSTANCE");

        if (!TextUtils.isEmpty(appInstanceId)) {
            appInstanceId = AntCube.wrapAppId(appInstanceId);
        }

        // Checked after wrapping, so a missing key, an empty id and an empty wrapped id all fail
        // here with code "2".
        if (TextUtils.isEmpty(appInstanceId)) {
            RVLogger.d(TAG,"load fail appInstanceId is null " + url);
            listener.onHttpFinish(builder.errorCode("2").errorMessage("appInstanceId proxy is empty").build());
            return;
        }


        RVEngine targetEngine = CubeUtils.getTargetEngine(appInstanceId);

        if (targetEngine == null) {
            RVLogger.d(TAG,"load fail engine proxy is null " + url);
            listener.onHttpFinish(builder.errorCode("2").errorMessage("engine proxy is null").build());
            return;
        }

        // A URL not recognised as online is treated as relative to the app's online host, and the
        // joined URL is used for both the package lookup and the network fallback.
        if(!CubeUtils.isOnlineUrl(url)){
            Bundle startParams = targetEngine.getStartParams();
            String startParamValue = BundleUtils.getString(startParams, "onlineHost");
            url = CubeUtils.connectUrl(startParamValue, url);
        }

        final Resource resource = ExtensionPoint.as(ResourceLoadPoint.class)
                .node(targetEngine.getNode()).create()
                .load(ResourceLoadContext.newBuilder().uri(Uri.parse(url)).sourceNode(targetEngine.getNode())
                        .originUrl(url)
                        .build());

        // A resource that exists but has no bytes counts as a miss and falls through to the
        // network.
        if (resource != null && resource.getBytes() != null) {
            byte[] bytes = resource.getBytes();
            RVLogger.d(TAG,"load success from pkg " + url);
            listener.onHttpFinish(builder.statusCode(200).data(bytes).build());
            return;
        } else {
            RVTransportService transportService = RVProxy.get(RVTransportService.class);
            // Method, body and timeout are taken from Cube's request, with SPDY turned off.
            RVHttpRequest rvhttpRequest = RVHttpRequest.newBuilder().method(request.getMethod()).requestData(request.getBody()).timeout(request.getTimeouts()).url(url).useSpdy(false).build();
            RVHttpResponse response;
            try {
                response = transportService.httpRequest(rvhttpRequest);
                // A null response or stream, or any of the three caught exceptions, leaves this
                // branch without returning, so control reaches the generic failure below.
                if (response != null && response.getResStream() != null) {
                    byte[] bytes = IOUtils.readToByte(response.getResStream());
                    RVLogger.d(TAG,"load success from online " + url);
                    listener.onHttpFinish(builder.statusCode(response.getStatusCode()).data(bytes).build());
                    return;
                }
            } catch (InterruptedException e) {
                RVLogger.e(TAG,"httpRequest exception",e);
            } catch (ExecutionException e) {
                RVLogger.e(TAG,"httpRequest exception",e);
            } catch (IOException e) {
                RVLogger.e(TAG,"httpRequest exception",e);
            }
        }
        // Reached only when neither the package nor the network produced data.
        RVLogger.d(TAG,"load fail " + url);
        listener.onHttpFinish(builder.errorCode("3").errorMessage("unknow error").build());
    }


}
