/*
 * Holds one menu item as public mutable fields, with getters and setters beside them. The copy
 * constructor gives a new item with the same field values, sharing the icon drawable and the extra
 * object rather than copying them. Equality and hashing use only mid, so two items with the same
 * mid and different names count as the same item in sets, maps and list lookups.
 */
package com.mpaas.mriver.integration.view.menu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * One item of the more-menu: its id (mid), name and icon, and what it runs (a JSAPI action with
 * params and callback, or the listener kept in extra).
 */
public class TinyMenuItemData {

    public String action;
    public String badgeType;
    public String callback;
    public String iconUrl;
    public long latestMsgTime;
    public String menuName;
    public int messageCount;
    public String mid;
    public String params;
    public Drawable h5MenuIcon;
    /**
     * Any object can be kept here; a copied item shares the same object.
     */
    public Object extra;
    /** The menu row the item goes in. */
    public int line = 1;

    public TinyMenuItemData() {
    }

    /**
     * Sets only the four fields that say what the item runs. line stays 1, and the other fields
     * stay null or zero.
     */
    public TinyMenuItemData(String action, String params, String callback, String mid) {
        this.action = action;
        this.params = params;
        this.callback = callback;
        this.mid = mid;
    }

    public TinyMenuItemData(TinyMenuItemData other) {
        // Starts from the four-argument constructor and then copies every remaining field one by
        // one, so a new field also needs a line here to be carried into copies.
        this(other.action, other.params, other.callback, other.mid);
        badgeType = other.badgeType;
        iconUrl = other.iconUrl;
        latestMsgTime = other.latestMsgTime;
        menuName = other.menuName;
        messageCount = other.messageCount;
        h5MenuIcon = other.h5MenuIcon;
        extra = other.extra;
        line = other.line;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getCallback() {
        return callback;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setH5MenuIcon(Drawable h5MenuIcon) {
        this.h5MenuIcon = h5MenuIcon;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** Items are the same item when their mids are. */
    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null mids as equal, so two items without mids are equal.
        return o instanceof TinyMenuItemData && TextUtils.equals(mid, ((TinyMenuItemData) o).mid);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal mids give equal hashes, and a null mid hashes to 0.
        return mid == null ? 0 : mid.hashCode();
    }
}
