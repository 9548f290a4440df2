// Stand-in for mriver's ISplashView: the view shown while an app loads.
package com.mpaas.mriver.base.view.splash;

import android.view.View;

import com.alibaba.ariver.app.api.EntryInfo;

public interface ISplashView {
    View getView();

    void onStart();

    void onStop();

    void onFail();

    void onExit();

    void updateLoadingInfo(EntryInfo entryInfo);
}
