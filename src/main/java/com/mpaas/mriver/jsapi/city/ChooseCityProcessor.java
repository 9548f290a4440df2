/*
 * Pairs each picker launch with its callback through a random service id. process stores the
 * callback under a new UUID and starts CitySelectActivity with that id and the request's options
 * as extras. handleResponse later looks the id up, removes it and passes the response on. One
 * shared instance holds the map, so both calls must go through getInstance.
 */
package com.mpaas.mriver.jsapi.city;

import android.app.Activity;
import android.content.Intent;

import com.mpaas.mriver.jsapi.city.view.CitySelectActivity;
import com.mpaas.mriver.jsapi.executor.ResponseCallback;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the city picker (CitySelectActivity) for a request and hands its answer to the request's
 * callback, by the service id that the picker is started with.
 */
public class ChooseCityProcessor {

    private static final ChooseCityProcessor INSTANCE = new ChooseCityProcessor();

    /**
     * Concurrent, because entries are added and removed in separate calls. An entry stays until a
     * response with its id arrives.
     */
    private final Map<String, ResponseCallback> callbacks = new ConcurrentHashMap<>();

    public static ChooseCityProcessor getInstance() {
        return INSTANCE;
    }

    public void process(Activity activity, ChooseCityRequestModel request, ResponseCallback callback) {
        // A fresh UUID for each call keeps two open pickers from answering each other's callbacks.
        String serviceId = UUID.randomUUID().toString();
        callbacks.put(serviceId, callback);
        Intent intent = new Intent(activity, CitySelectActivity.class);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("showHotCities", request.showHotCities);
        intent.putExtra("showLocatedCity", request.showLocatedCity);
        intent.putExtra("setLocatedCity", request.setLocatedCity);
        intent.putExtra("hotCities", request.hotCities);
        intent.putExtra("cities", request.cities);
        activity.startActivity(intent);
    }

    public void handleResponse(ChooseCityResponseModel response) {
        // remove makes each callback fire at most once. A null, unknown or repeated id is dropped
        // with no answer.
        ResponseCallback callback = response.serviceId == null ? null : callbacks.remove(response.serviceId);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
