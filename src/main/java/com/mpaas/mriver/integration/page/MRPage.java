package com.mpaas.mriver.integration.page;

import android.app.Activity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;

/**
 * A page of the container: a page node that knows when it was entered.
 */
public class MRPage extends PageNode {

    private long pageStartTime;

    public MRPage(AppNode app, Activity activity, String url) {
        super(app, activity, url);
    }

    public void setPageStartTime(long pageStartTime) {
        this.pageStartTime = pageStartTime;
    }
}
