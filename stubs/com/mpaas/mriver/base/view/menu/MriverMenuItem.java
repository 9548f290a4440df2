// Stand-in for mriver's MriverMenuItem: an item the host adds to a mini-program's more-menu.
package com.mpaas.mriver.base.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class MriverMenuItem {
    public interface ClickListener {
        void onClick(Context context, Bundle extra);
    }

    private final String id;
    private final String name;
    private final String iconUrl;
    private final Drawable icon;
    private final ClickListener listener;

    public MriverMenuItem(String id, String name, String iconUrl, Drawable icon, ClickListener listener) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.icon = icon;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Drawable getIcon() {
        return icon;
    }

    public ClickListener getListener() {
        return listener;
    }
}
