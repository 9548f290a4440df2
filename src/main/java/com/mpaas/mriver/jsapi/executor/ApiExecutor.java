package com.mpaas.mriver.jsapi.executor;

import android.app.Activity;

import com.mpaas.mriver.jsapi.city.ChooseCityProcessor;
import com.mpaas.mriver.jsapi.city.ChooseCityRequestModel;

/**
 * Hands a request to the processor of its kind, which opens the screen for it.
 */
public class ApiExecutor {

    public static void execute(Activity activity, Object requestModel, ResponseCallback callback) {
        if (requestModel instanceof ChooseCityRequestModel) {
            ChooseCityProcessor.getInstance().process(activity, (ChooseCityRequestModel) requestModel, callback);
        } else {
            throw new IllegalArgumentException("no processor for " + requestModel);
        }
    }
}
