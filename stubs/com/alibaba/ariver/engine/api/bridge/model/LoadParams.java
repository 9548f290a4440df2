// Stand-in for the Ariver engine's LoadParams: what a render loads.
package com.alibaba.ariver.engine.api.bridge.model;

public class LoadParams {
    public String url;
}
