package com.mpaas.mriver.integration.view.menu;

import android.text.TextUtils;

import java.util.List;

/**
 * Lookups in a list of menu items.
 */
public class TinyMenuUtils {

    /** The item with this mid, or null. */
    public static TinyMenuItemData getItemDataById(List<TinyMenuItemData> items, String mid) {
        if (items == null) {
            return null;
        }
        for (TinyMenuItemData item : items) {
            if (item != null && TextUtils.equals(item.getMid(), mid)) {
                return item;
            }
        }
        return null;
    }
}
