package com.mpaas.mriver.jsapi.city.view;

/**
 * A city of the picker: its name, ad code and pinyin (e.g. "HangZhou"), and where it lies when
 * located.
 */
public class City {
    public String name;
    public String adcode;
    public String pinyin;
    public Double latitude;
    public Double longitude;
}
