package com.mpaas.mriver.integration.debug;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;

/**
 * The debug console: the console app's page, shown in the Activity it was made for.
 */
public class MriverConsoleView extends FrameLayout {

    private final Page page;

    public MriverConsoleView(Page page) {
        super(page.getPageContext().getActivity());
        this.page = page;
        View pageView = page.getRender().getView();
        addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Page getPage() {
        return page;
    }
}
