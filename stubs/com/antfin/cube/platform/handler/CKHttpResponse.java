// Stand-in for the AntCube engine's HTTP response type: what a request handler answers the engine.
package com.antfin.cube.platform.handler;

public class CKHttpResponse {
    public int statusCode;
    public byte[] data;
    public String errorCode;
    public String errorMessage;
}
