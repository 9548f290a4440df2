/*
 * Empty interface that declares no methods, so implementing it requires nothing.
 */
package com.web.library.groups.webviewsdk.core;

public interface SdkCallback {

}
