// Stand-in for mriver's IconView: a glyph of an icon font (an asset), in a colour and size.
package com.mpaas.mriver.integration.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class IconView extends TextView {
    public IconView(Context context) {
        this(context, null);
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** The font, an asset of that name. */
    public void setIconfontFileName(String assetName) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), assetName));
    }

    public void setIconfontUnicode(String glyph) {
        setText(glyph);
    }

    public void setIconfontColor(int color) {
        setTextColor(color);
    }

    public void setIconfontColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    /** The size in dp. */
    public void setIconfontSize(int size) {
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }
}
