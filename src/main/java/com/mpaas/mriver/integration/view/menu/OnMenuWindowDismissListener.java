package com.mpaas.mriver.integration.view.menu;

import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;

/**
 * Told when the more-menu closes.
 */
public interface OnMenuWindowDismissListener {
    void onDismiss(ITinyMenuPopupWindow window);
}
