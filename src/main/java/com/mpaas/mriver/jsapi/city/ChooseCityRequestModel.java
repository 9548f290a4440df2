package com.mpaas.mriver.jsapi.city;

/**
 * What the city picker shows: hot cities, the located city, whether the page sets its name, and the
 * caller's own hot cities and cities (JSON arrays of cities) in place of the built-in ones.
 */
public class ChooseCityRequestModel {
    public boolean showHotCities;
    public boolean showLocatedCity;
    public boolean setLocatedCity;
    public String hotCities;
    public String cities;
}
