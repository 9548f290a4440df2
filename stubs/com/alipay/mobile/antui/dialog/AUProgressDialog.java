// Stand-in for mPaaS AntUI's AUProgressDialog: a dialog with a spinning progress bar.
package com.alipay.mobile.antui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

public class AUProgressDialog extends Dialog {
    private final ProgressBar progress;

    public AUProgressDialog(Context context) {
        super(context);
        progress = new ProgressBar(context);
        setContentView(progress);
    }

    public void setProgressVisiable(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
