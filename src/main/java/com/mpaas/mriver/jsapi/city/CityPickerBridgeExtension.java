/*
 * Exposes two bridge calls to a mini-program page: getCities opens a city chooser through
 * ApiExecutor and returns the picked city, and setLocatedCity sends a chosen located city out as a
 * local broadcast. The first getCities call registers a receiver for location-complete broadcasts.
 * Each such broadcast records the city id and forwards the coordinates to the bound page's render
 * as a locatedComplete event. setLocatedCity only succeeds for the id recorded by that receiver,
 * so a location broadcast must arrive first. onFinalized unregisters the receiver.
 */
package com.mpaas.mriver.jsapi.city;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ParamRequired;
import com.alibaba.ariver.kernel.api.extension.bridge.SimpleBridgeExtension;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.jsapi.city.view.City;
import com.mpaas.mriver.jsapi.executor.ApiExecutor;
import com.mpaas.mriver.jsapi.executor.ResponseCallback;
import com.mpaas.mriver.jsapi.executor.ResponseModel;
import com.mpaas.mriver.jsapi.util.MRResStringUtils;

import java.lang.ref.WeakReference;

public class CityPickerBridgeExtension extends SimpleBridgeExtension implements NodeAware<Page> {

    /**
     * Set together with receiverRegistered on the first getCities call and cleared in onFinalized,
     * so it is non-null exactly while the receiver is registered.
     */
    private LocalBroadcastManager broadcastManager;
    private boolean receiverRegistered = false;

    /**
     * Id from the latest location-complete broadcast. It stays null until one arrives, and
     * setLocatedCity compares against it.
     */
    private String locatedCityId;

    public static final String ACTION_LOCATION_COMPLETE = "com.mpaas.internal.location.complete";
    public static final String LOCATED_CITY_ID = "locatedCityId";
    public static final String LOCATED_CITY_NAME = "locatedCityName";
    public static final String LOCATED_CITY_AD_CODE = "locatedCityAdCode";

    /**
     * Held weakly and read by the receiver, which drops broadcasts once the page is gone.
     */
    private WeakReference<Page> pageRef;

    @ActionFilter("getCities")
    public void getCities(@BindingApiContext ApiContext apiContext, @BindingRequest JSONObject params, @BindingCallback final BridgeCallback callback) {
        final Activity context = apiContext.getActivity();
        // Registration happens once per instance, so repeated getCities calls reuse the same
        // receiver instead of adding duplicates.
        if(!receiverRegistered){
            broadcastManager = LocalBroadcastManager.getInstance(context);

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_LOCATION_COMPLETE);
            broadcastManager.registerReceiver(locationReceiver, intentFilter);

            receiverRegistered = true;
        }

        Boolean showHotCity = params.getBoolean("needHotCity");

        ChooseCityRequestModel chooseCityRequestModel = new ChooseCityRequestModel();
        // Hot cities are shown unless needHotCity is given as false; a missing or null value
        // yields true.
        chooseCityRequestModel.showHotCities = showHotCity != null? showHotCity : true;
        // Only the key's presence counts: currentCity with any value, even false, turns on the
        // located-city entry.
        chooseCityRequestModel.showLocatedCity = params.containsKey("currentCity");
        chooseCityRequestModel.hotCities = params.containsKey("customHotCities")? params.getString("customHotCities") : null;
        chooseCityRequestModel.cities = params.containsKey("customCities") ? params.getString("customCities") : null;
        // getBooleanValue gives false when the key is absent.
        chooseCityRequestModel.setLocatedCity = params.getBooleanValue("setLocatedCity");

        ApiExecutor.execute(context, chooseCityRequestModel, new ResponseCallback() {
            @Override
            public void onResponse(ResponseModel responseModel) {
                ChooseCityResponseModel response = (ChooseCityResponseModel) responseModel;
                // On success the picked city's name and adCode are always sent, while longitude
                // and latitude appear only when the city carries them.
                if(response.success){
                    // 用户选定的地址
                    City city = response.city;
                    JSONObject result = new JSONObject();
                    result.put("city", city.name);
                    result.put("adCode", city.adcode);
                    if (city.longitude != null) {
                        result.put("longitude", city.longitude);
                    }
                    if (city.latitude != null) {
                        result.put("latitude", city.latitude);
                    }
                    callback.sendJSONResponse(result);
                } else{
                    JSONObject result = new JSONObject();
                    result.put("error", 11);
                    result.put("message", MRResStringUtils.getResString(R.string.mriverjsapi_user_cancelled));
                    callback.sendJSONResponse(result);
                }
            }
        });
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    @Override
    public void onFinalized() {
        super.onFinalized();
        // The flag prevents unregistering when getCities was never called, in which case
        // broadcastManager would still be null.
        if(receiverRegistered) {
            broadcastManager.unregisterReceiver(locationReceiver);
            broadcastManager = null;
            receiverRegistered = false;
        }
    }

    /**
     * Runs for every broadcast matching the filter registered in getCities.
     */
    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Page page = null;
            if (pageRef != null) {
                page = pageRef.get();
            }
            // Broadcasts that arrive after the page is collected, or before setNode, are ignored
            // and leave locatedCityId unchanged.
            if(ACTION_LOCATION_COMPLETE.equals(action) && page != null){
                JSONObject params = new JSONObject();
                locatedCityId = intent.getStringExtra("id");
                params.put("locatedCityId", locatedCityId);
                // Missing coordinate extras become 0.0, so the page always receives numbers.
                double longitude = intent.getDoubleExtra("longitude", 0.0);
                double latitude = intent.getDoubleExtra("latitude", 0.0);
                params.put("longitude", longitude);
                params.put("latitude", latitude);
                MREngineUtils.sendToRender(page.getRender(), "locatedComplete", params, null);
            }
        }
    };

    @ActionFilter
    @AutoCallback
    @ParamRequired
    public BridgeResponse setLocatedCity(@BindingParam(LOCATED_CITY_ID) String id,
                                         @BindingParam(LOCATED_CITY_NAME) String name,
                                         @BindingParam(LOCATED_CITY_AD_CODE) String adCode,
                                         @BindingApiContext ApiContext apiContext) {
        Intent intent = new Intent();
        intent.setAction("com.mpaas.internal.setLocatedCity");
        // A missing or empty id or name yields error 12, while adCode is passed along even if it
        // is empty.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)) {
            // Example: if the last broadcast carried id "A", a call with id "B" returns error 13
            // without broadcasting. Any call made before a broadcast also returns error 13.
            if (!id.equals(locatedCityId)) {
                return BridgeResponse.newError(13, "");
            }
            intent.putExtra("locatedCityId", id);
            intent.putExtra("locatedCityName", name);
            intent.putExtra("locatedCityAdCode", adCode);
            // Receivers of com.mpaas.internal.setLocatedCity get the id, name and adCode, while
            // the caller only gets the name back.
            LocalBroadcastManager.getInstance(apiContext.getActivity()).sendBroadcast(intent);

            JSONObject result = new JSONObject();
            result.put("locatedCityName", name);
            return new BridgeResponse(result);
        } else {
            return BridgeResponse.newError(12, "");
        }
    }

    /**
     * Stores the page reference that the receiver reads on each broadcast.
     */
    @Override
    public void setNode(WeakReference<Page> pageWeakReference) {
        this.pageRef = pageWeakReference;
    }
}
