// Stand-in for the Ariver app's ActivityOnNewIntentPoint: the extensions that the container's
// Activity hands each new Intent (onNewIntent) to.
package com.alibaba.ariver.app.api.point.activity;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ActivityOnNewIntentPoint extends Extension {
    void onNewIntent(App app, Activity activity, Intent intent);
}
