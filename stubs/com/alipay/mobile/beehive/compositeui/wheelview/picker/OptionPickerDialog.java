// Stand-in for beehive's OptionPickerDialog: a dialog with the options in a list (a wheel on the
// device); tapping an option selects it, the positive button answers the selected one, the
// negative button and cancelling answer none.
package com.alipay.mobile.beehive.compositeui.wheelview.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class OptionPickerDialog extends AlertDialog {
    public interface OnOptionPickListener {
        void onOptionPicked(String option, int index);
    }

    private final String[] options;
    private final ListView wheel;
    private OnOptionPickListener listener;
    private View.OnClickListener negativeListener;

    public OptionPickerDialog(Activity activity, String title, String positive, String negative, String[] options) {
        super(activity);
        this.options = options == null ? new String[0] : options;
        setTitle(title);
        wheel = wheel(activity, this.options);
        setView(wheel);
        setButton(BUTTON_POSITIVE, positive, (dialog, which) -> {
            int index = wheel.getCheckedItemPosition();
            if (listener != null && index >= 0 && index < this.options.length) {
                listener.onOptionPicked(this.options[index], index);
            }
        });
        setButton(BUTTON_NEGATIVE, negative, (dialog, which) -> {
            if (negativeListener != null) {
                negativeListener.onClick(getButton(BUTTON_NEGATIVE));
            }
        });
    }

    static ListView wheel(Activity activity, String[] options) {
        ListView wheel = new ListView(activity);
        wheel.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        wheel.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, options));
        return wheel;
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    public void setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setSelectedIndex(int index) {
        wheel.setItemChecked(index, true);
    }
}
