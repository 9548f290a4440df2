// Stand-in for mPaaS AntUI's AUSearchInputBox: a search bar around its text field.
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class AUSearchInputBox extends LinearLayout {
    private final EditText searchEditView;

    public AUSearchInputBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchEditView = new EditText(context);
        searchEditView.setSingleLine(true);
        addView(searchEditView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getSearchEditView() {
        return searchEditView;
    }
}
