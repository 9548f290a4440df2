// Stand-in for React Native's TurboReactPackage, the older name for a lazily built package;
// it behaves as BaseReactPackage.
package com.facebook.react;

public abstract class TurboReactPackage extends BaseReactPackage {
}
