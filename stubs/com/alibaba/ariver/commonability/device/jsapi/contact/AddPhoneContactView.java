// Stand-in for the Ariver common ability AddPhoneContactView: the chooser of how to add a contact.
package com.alibaba.ariver.commonability.device.jsapi.contact;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.AdapterView;

import java.util.ArrayList;

public interface AddPhoneContactView {
    void initView(Context context, ArrayList<String> items);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    void show();
}
