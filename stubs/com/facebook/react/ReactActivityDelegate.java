// Stand-in for React Native's ReactActivityDelegate: holds the JS component name for its
// activity and sets the activity's content to a placeholder root view where the JS UI would be.
package com.facebook.react;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class ReactActivityDelegate {
    private final Activity activity;
    @Nullable
    private final String mainComponentName;
    @Nullable
    private FrameLayout rootView;

    public ReactActivityDelegate(Activity activity, @Nullable String mainComponentName) {
        this.activity = activity;
        this.mainComponentName = mainComponentName;
    }

    @Nullable
    public String getMainComponentName() {
        return mainComponentName;
    }

    /** Shows a FrameLayout with a label naming the JS component that would render there. */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        if (mainComponentName == null) {
            return;
        }
        FrameLayout root = new FrameLayout(activity);
        TextView label = new TextView(activity);
        label.setText("React Native root: " + mainComponentName);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        rootView = root;
    }

    // No JS instance runs, so the lifecycle steps below have nothing to resume, pause or stop.
    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
        rootView = null;
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }
}
