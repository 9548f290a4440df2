// Stand-in for the Ariver host's title bar of a page: the app's id and the "more" button, which
// opens the container's more-menu (TinyMenuPopupWindow over the page's TinyMenuViewModel), as the
// host's title bar does.
package com.alibaba.ariver.app.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.view.menu.TinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;

public class PageTitleBar extends LinearLayout {
    private final TextView moreButton;

    public PageTitleBar(final Activity activity, Page page) {
        super(activity);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        int padding = Math.round(8 * activity.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(page.getApp().getAppId());
        title.setTextColor(Color.BLACK);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        final TinyMenuPopupWindow menu = new TinyMenuPopupWindow(activity,
                new TinyMenuViewModel(activity, page.getApp().getAppId(), page));
        moreButton = new TextView(activity);
        moreButton.setText("More");
        moreButton.setContentDescription("more");
        moreButton.setTextColor(activity.getResources().getColor(MriverResourceIds.color.mriver_title_bar_icon_color));
        moreButton.setOnClickListener(v -> menu.showMenu(activity));
        addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The page's view under its title bar. */
    public static View above(Activity activity, Page page, View pageView) {
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(VERTICAL);
        screen.addView(new PageTitleBar(activity, page), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        screen.addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        return screen;
    }

    public View getMoreButton() {
        return moreButton;
    }
}
