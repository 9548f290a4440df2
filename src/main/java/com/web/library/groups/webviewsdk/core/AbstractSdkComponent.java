/*
 * Abstract base type that declares no members or behavior of its own.
 */
package com.web.library.groups.webviewsdk.core;

public abstract class AbstractSdkComponent {

}
