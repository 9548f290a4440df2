// Stand-in for the Ariver map module's ITranslateAnimation: moves a marker to a target.
package com.alibaba.ariver.commonability.map.sdk.api.animation;

public interface ITranslateAnimation<T> extends IAnimation<T> {
}
