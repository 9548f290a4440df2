// Stand-in for the beehive video SDK's PluginManager: the controls over a BeeVideoPlayerView by
// tag, made from its UIConfig (bottom tool bar, top tool bar in full screen, mobile network
// prompt, error hint), shown and hidden on the player's word, told of its progress.
package com.alipay.mobile.beehive.video.plugin;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alipay.mobile.beehive.video.base.GestureHandle;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.beehive.video.listeners.BeeVideoPlayerListener;
import com.alipay.mobile.beehive.video.plugin.base.BaseUIPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.StdToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.controls.TopToolbarPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.ErrorHintPlugin;
import com.alipay.mobile.beehive.video.plugin.plugins.prompts.MobileNetPromptPlugin;
import com.alipay.mobile.beehive.video.statistics.VideoReportEvent;
import com.alipay.mobile.beehive.video.view.BeeVideoPlayerView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps plugins by tag in insertion order and adds each one as a full-size child of the container
 * once one is set. Adding under a tag already in use removes the old plugin first. inflatePlugins
 * clears everything before adding the plugins its UIConfig asks for. The report, gesture,
 * listener, seeking and playing calls do nothing here.
 */
public class PluginManager {
    private final BeeVideoPlayerView player;
    private final Map<String, BaseUIPlugin> plugins = new LinkedHashMap<>();
    private FrameLayout container;

    public PluginManager(BeeVideoPlayerView player) {
        this.player = player;
    }

    public void setReportEvent(VideoReportEvent reportEvent) {
    }

    /** The player core's view takes the touches; the controls leave them to it. */
    public void setGestureHandler(GestureHandle handler) {
    }

    public void setBeeVideoPlayerListener(BeeVideoPlayerListener listener) {
    }

    public void inflatePlugins(Context context, UIConfig uiConfig, VideoConfig videoConfig, FrameLayout container) {
        releaseAllPlugins();
        this.container = container;
        if (uiConfig.needBottomToolbar) {
            addViewWithTAG("std_tool_bar", new StdToolbarPlugin(context));
        }
        if (uiConfig.needBackView) {
            addViewWithTAG("top_tool_bar", new TopToolbarPlugin(context));
        }
        if (uiConfig.mobileNetHintLevel > 0) {
            addViewWithTAG("network_prompt", new MobileNetPromptPlugin(context));
        }
        if (uiConfig.needErrorHint) {
            addViewWithTAG("error_hint", new ErrorHintPlugin(context));
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String tag) {
        return (T) plugins.get(tag);
    }

    public void showOrHidePlugin(String tag, boolean isShow, boolean needPlayBtn, boolean autoHide) {
        BaseUIPlugin plugin = plugins.get(tag);
        if (plugin == null) {
            return;
        }
        if (isShow) {
            plugin.showControl(autoHide, false);
        } else {
            plugin.hideControl(false);
        }
        player.setControlsVisChanged(isShow, plugin, tag);
    }

    public void removePlugin(String tag) {
        removeViewWithTAG(tag);
    }

    public void addViewWithTAG(String tag, BaseUIPlugin view) {
        removeViewWithTAG(tag);
        plugins.put(tag, view);
        if (container != null) {
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeViewWithTAG(String tag) {
        BaseUIPlugin plugin = plugins.remove(tag);
        if (plugin != null && container != null) {
            container.removeView(plugin);
        }
    }

    public void notifySeeking(boolean seeking) {
    }

    public void notifyPlaying(boolean playing) {
    }

    public void notifyUpdateProgress(long position, long duration, int type) {
        BaseUIPlugin toolbar = plugins.get("std_tool_bar");
        if (toolbar != null) {
            toolbar.updateProgress(position, duration, type);
        }
    }

    public void releaseAllPlugins() {
        // Copies the keys first, because removeViewWithTAG changes the map during the loop.
        for (String tag : plugins.keySet().toArray(new String[0])) {
            removeViewWithTAG(tag);
        }
    }
}
