/*
 * Exposes two JS bridge actions that show native selection UI and report the user's choice through
 * the bridge callback. The multilevel action packs its string parameters into a Bundle and
 * launches a separate activity from the application context. It then stores a static callback on
 * that activity class, which turns the activity's result into a list of name objects. The options
 * picker action fills in default button labels, converts the JSON option arrays to string arrays,
 * and opens a one-wheel or a two-wheel dialog. In both dialogs, confirming sends indices and
 * option text, while the negative button and dialog cancel share one runnable that sends empty
 * strings for every key.
 */
package com.mpaas.mriver.jsapi;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ParamRequired;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.compositeui.multilevel.MultilevelSelectActivity;
import com.alipay.mobile.beehive.compositeui.multilevel.MultilevelSelectCallBack;
import com.alipay.mobile.beehive.compositeui.wheelview.picker.OptionPickerDialog;
import com.alipay.mobile.beehive.compositeui.wheelview.picker.TwoWheelOptionPickerDialog;
import com.mpaas.mriver.jsapi.util.MRResStringUtils;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiLevelSelectBridgeExtension implements BridgeExtension {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        return null;
    }

    /**
     * Passes all four parameters through as raw strings, without parsing them. The response is not
     * sent here; it arrives later, when the launched activity invokes the static callback
     * installed below.
     */
    @ActionFilter
    @ParamRequired
    @ThreadType(ExecutorType.UI)
    public void beehiveMultilevelSelect(@BindingParam(value = "title") String title,
                                        @BindingParam(value = "defaultSegmentName") String defaultSegmentName,
                                        @BindingParam(value = "list") String list,
                                        @BindingParam(value = "result") String result,
                                        @BindingCallback final BridgeCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("defaultSegmentName", defaultSegmentName);
        bundle.putString("list", list);
        bundle.putString("result", result);

        Context context = MRAppUtil.getAppContext();
        Intent intent = new Intent(context, MultilevelSelectActivity.class);
        intent.putExtras(bundle);
        // The context is the application context, not an Activity, so Android requires this flag
        // to start an activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // This is a static field on the activity class, so it is shared by every invocation, and
        // each call replaces the callback set by the previous one.
        MultilevelSelectActivity.multilevelSelectCallBack = new MultilevelSelectCallBack() {
            @Override
            public void onSuccess(JSONArray result) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("success", true);
                List<JSONObject> list = new ArrayList<>();
                // Keeps only the "name" field of each element. For example, [{"name":"A","id":1}]
                // produces {"success":true,"result":[{"name":"A"}]}.
                for (int i = 0; i < result.size(); i++) {
                    JSONObject json = new JSONObject();
                    json.put("name", result.getJSONObject(i).get("name"));
                    list.add(json);
                }
                resultJson.put("result", list);
                callback.sendJSONResponse(resultJson);
            }

            @Override
            public void onCancel() {
                // A cancel reports only success false and has no "result" key.
                JSONObject resultJson = new JSONObject();
                resultJson.put("success", false);
                callback.sendJSONResponse(resultJson);
            }
        };
    }

    /**
     * Needs the Page binding because the dialogs are built on the page's Activity rather than on
     * the application context.
     */
    @ActionFilter
    @ParamRequired
    @ThreadType(ExecutorType.UI)
    public void beehiveOptionsPicker(@BindingParam(value = "title") String title,
                                     @BindingParam(value = "optionsOne") JSONArray optionsOne,
                                     @BindingParam(value = "optionsTwo") JSONArray optionsTwo,
                                     @BindingParam(value = "positiveString") String positiveButton,
                                     @BindingParam(value = "negativeString") String negativeButton,
                                     @BindingParam(value = "selectedOneIndex") int selectedOneIndex,
                                     @BindingParam(value = "selectedTwoIndex") int selectedTwoIndex,
                                     @BindingCallback final BridgeCallback callback,
                                     @BindingNode(Page.class) final Page page) {
        Activity activity = page.getPageContext().getActivity();
        // A null or empty label falls back to a localized resource string, so the dialog always
        // has text on both buttons.
        if (TextUtils.isEmpty(positiveButton)) {
            positiveButton = MRResStringUtils.getResString(R.string.mriverjsapi_confirm);
        }
        if (TextUtils.isEmpty(negativeButton)) {
            negativeButton = MRResStringUtils.getResString(R.string.mriverjsapi_cancel);
        }
        // Uses the single-wheel dialog when either array is missing, and it shows only optionsOne;
        // a missing optionsOne reaches the dialog as null. If both arrays are present but one is
        // empty, the two-wheel branch is still taken, and that empty array is passed as null by
        // toStringArray.
        if (optionsOne == null || optionsTwo == null) {
            showOptionPicker(callback, title, positiveButton, negativeButton, toStringArray(optionsOne), selectedOneIndex, activity);
        } else {
            showTwoWheelPicker(callback, title, toStringArray(optionsOne), toStringArray(optionsTwo), positiveButton, negativeButton, selectedOneIndex, selectedTwoIndex, activity);
        }
    }

    /**
     * Shows one wheel and reports the picked option's text and index under the "One" keys.
     */
    private void showOptionPicker(final BridgeCallback callback, final String title, String positiveBtn, String negativeBtn, String[] optionsRomanized, int selectedIndex, Activity activity) {
        OptionPickerDialog optionPickerDialog = new OptionPickerDialog(activity, title, positiveBtn, negativeBtn, optionsRomanized);
        optionPickerDialog.setOnOptionPickListener(new OptionPickerDialog.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option, int index) {
                JSONObject jsonObject = new JSONObject();
                // On success the index is sent as a number; failure sends empty strings under the
                // same keys, which is how the caller tells the two outcomes apart.
                jsonObject.put("selectedOneIndex", index);
                jsonObject.put("selectedOneOption", option);
                callback.sendJSONResponse(jsonObject);
            }
        });
        // Shared by the negative button and the dialog's cancel listener, so both ways of
        // dismissing produce the same empty response.
        Runnable failRunnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("selectedOneIndex", "");
                jsonObject.put("selectedOneOption", "");
                callback.sendJSONResponse(jsonObject);
            }
        };
        optionPickerDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failRunnable.run();
            }
        });
        optionPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                failRunnable.run();
            }
        });
        // Sets the initial selection before show(), so the wheel opens at the requested position.
        optionPickerDialog.setSelectedIndex(selectedIndex);
        optionPickerDialog.show();
    }

    /**
     * Same flow as the single-wheel picker, but it reports the index and text for both wheels,
     * with optionsOne on the left and optionsTwo on the right.
     */
    private void showTwoWheelPicker(final BridgeCallback callback, String title, String[] optionsOne, String[] optionsTwo, String positiveBtn, String negativeBtn, int selectedOneIndex, int selectedTwoIndex, Activity activity) {
        TwoWheelOptionPickerDialog twoWheelOptionPickerDialog = new TwoWheelOptionPickerDialog(activity, title, positiveBtn, negativeBtn, optionsOne, optionsTwo);
        twoWheelOptionPickerDialog.setOnOptionPickListener(new TwoWheelOptionPickerDialog.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String optionOne, int positionOne, String optionTwo, int positionTwo) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("selectedOneIndex", positionOne);
                jsonObject.put("selectedTwoIndex", positionTwo);
                jsonObject.put("selectedOneOption", optionOne);
                jsonObject.put("selectedTwoOption", optionTwo);
                callback.sendJSONResponse(jsonObject);
            }
        });
        // Sends all four keys as empty strings, mirroring the shape of the success response.
        Runnable failRunnable = new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("selectedOneIndex", "");
                jsonObject.put("selectedTwoIndex", "");
                jsonObject.put("selectedOneOption", "");
                jsonObject.put("selectedTwoOption", "");
                callback.sendJSONResponse(jsonObject);
            }
        };
        twoWheelOptionPickerDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                failRunnable.run();
            }
        });
        twoWheelOptionPickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                failRunnable.run();
            }
        });
        // The left index pairs with optionsOne and the right index with optionsTwo, matching the
        // order of arrays passed to the constructor.
        twoWheelOptionPickerDialog.setLeftSelectedIndex(selectedOneIndex);
        twoWheelOptionPickerDialog.setRightSelectedIndex(selectedTwoIndex);
        twoWheelOptionPickerDialog.show();
    }

    /**
     * Returns null both for a null array and for an empty one, so callers never receive a
     * zero-length array.
     */
    private static String[] toStringArray(JSONArray jsonArray) {
        String[] values = null;
        if (null != jsonArray && !jsonArray.isEmpty()){
            values = new String[jsonArray.size()];
            for (int i = 0; i < jsonArray.size(); i++) {
                // String.valueOf stringifies every element, so numbers and nested values become
                // text; for example [1,"b"] becomes {"1","b"}, and a JSON null element becomes
                // "null".
                values[i] = String.valueOf(jsonArray.get(i));
            }
        }
        return values;
    }
}
