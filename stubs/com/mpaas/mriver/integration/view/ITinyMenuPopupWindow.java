// Stand-in for mriver's ITinyMenuPopupWindow: the more-menu a title bar shows.
package com.mpaas.mriver.integration.view;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;

import java.util.List;

public interface ITinyMenuPopupWindow {
    void doDismissWithAnimation(boolean animation);

    boolean isShowMenu();

    void setCurrentAppId(String appId);

    void setH5Page(Page page);

    void setMenus(List<TinyMenuItemData> menus);

    void showMenu(Context context);
}
