// Stand-in for AntUI's AUProgressBar: the platform's indeterminate spinner.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AUProgressBar extends ProgressBar {
    public AUProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
