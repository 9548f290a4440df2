// Stand-in for the Ariver console module's action shouldShowConsoleBtn, which the more-menu's debug
// item runs: with showBtn the page gets the console (the view that RVDebugConsoleProxy.initConsoleView
// makes, as high as the proxy says, at the foot of the page) and its toggle button (in the proxy's
// colour), which hides and shows it; without, both go. The proxy keeps, per app, whether the button
// shows.
package com.alibaba.ariver.console;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;

public class DebugConsoleBridgeExtension extends SimpleBridgeExtension {
    public static final String CONSOLE_TAG = "ariver_debug_console";
    private static final String TOGGLE_TAG = "ariver_debug_console_toggle";

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void shouldShowConsoleBtn(@BindingParam("showBtn") boolean showBtn, @BindingNode(Page.class) Page page,
                                     @BindingCallback BridgeCallback callback) {
        final RVDebugConsoleProxy proxy = RVProxy.get(RVDebugConsoleProxy.class);
        final Activity activity = page.getPageContext().getActivity();
        final ViewGroup container = (ViewGroup) page.getPageContext().getPageContainer();
        proxy.setToggleButtonVisible(page.getApp().getAppId(), showBtn);
        View toggle = container.findViewWithTag(TOGGLE_TAG);
        if (showBtn && toggle == null) {
            proxy.initConsoleView(activity, page.getApp().getNodeId(), consoleView -> {
                consoleView.setTag(CONSOLE_TAG);
                container.addView(consoleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        proxy.getDebugConsoleViewHeight(activity), Gravity.BOTTOM));
            });
            Button button = new Button(activity);
            button.setText("vConsole");
            button.setTag(TOGGLE_TAG);
            button.setBackgroundColor(proxy.getConsoleToggleButtonColor(activity));
            button.setOnClickListener(v -> {
                View console = container.findViewWithTag(CONSOLE_TAG);
                if (console != null) {
                    console.setVisibility(console.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
            });
            container.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        } else if (!showBtn) {
            container.removeView(toggle);
            container.removeView(container.findViewWithTag(CONSOLE_TAG));
        }
        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }
}
