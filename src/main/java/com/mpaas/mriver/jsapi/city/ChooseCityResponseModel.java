package com.mpaas.mriver.jsapi.city;

import com.mpaas.mriver.jsapi.city.view.City;
import com.mpaas.mriver.jsapi.executor.ResponseModel;

/**
 * The city picker's answer: the city chosen, or success false when the user left.
 */
public class ChooseCityResponseModel extends ResponseModel {
    public boolean success;
    public City city;

    public ChooseCityResponseModel(String serviceId) {
        super(serviceId);
    }
}
