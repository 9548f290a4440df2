// Stand-in for mriver's MenuItemDataSource: the host's more-menu items of an app.
package com.mpaas.mriver.base.view.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.base.view.menu.MriverMenuItem;

import java.util.List;

public interface MenuItemDataSource extends Proxiable {
    List<MriverMenuItem> getDataSource(String appId);
}
