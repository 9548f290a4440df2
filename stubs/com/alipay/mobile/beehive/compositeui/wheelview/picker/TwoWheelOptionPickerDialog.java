// Stand-in for beehive's TwoWheelOptionPickerDialog: two lists side by side (wheels on the device);
// tapping an option selects it in its list, the positive button answers both selections, the
// negative button and cancelling answer none.
package com.alipay.mobile.beehive.compositeui.wheelview.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

public class TwoWheelOptionPickerDialog extends AlertDialog {
    public interface OnOptionPickListener {
        void onOptionPicked(String optionOne, int positionOne, String optionTwo, int positionTwo);
    }

    private final ListView left;
    private final ListView right;
    private OnOptionPickListener listener;
    private View.OnClickListener negativeListener;

    public TwoWheelOptionPickerDialog(Activity activity, String title, String positive, String negative,
                                      String[] optionsOne, String[] optionsTwo) {
        super(activity);
        final String[] one = optionsOne == null ? new String[0] : optionsOne;
        final String[] two = optionsTwo == null ? new String[0] : optionsTwo;
        setTitle(title);
        left = OptionPickerDialog.wheel(activity, one);
        right = OptionPickerDialog.wheel(activity, two);
        LinearLayout wheels = new LinearLayout(activity);
        wheels.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        wheels.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        setView(wheels);
        setButton(BUTTON_POSITIVE, positive, (dialog, which) -> {
            int i = left.getCheckedItemPosition();
            int j = right.getCheckedItemPosition();
            if (listener != null && i >= 0 && i < one.length && j >= 0 && j < two.length) {
                listener.onOptionPicked(one[i], i, two[j], j);
            }
        });
        setButton(BUTTON_NEGATIVE, negative, (dialog, which) -> {
            if (negativeListener != null) {
                negativeListener.onClick(getButton(BUTTON_NEGATIVE));
            }
        });
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setLeftSelectedIndex(int index) {
        left.setItemChecked(index, true);
    }

    public void setRightSelectedIndex(int index) {
        right.setItemChecked(index, true);
    }
}
