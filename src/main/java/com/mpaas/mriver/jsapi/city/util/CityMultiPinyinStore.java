/*
 * Builds a map from city name to its other readings out of a string array resource the first time
 * any name is asked for, then answers every later call from that map.
 */
package com.mpaas.mriver.jsapi.city.util;

import com.mpaas.mriver.jsapi.R;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The other readings of city names whose characters have more than one pinyin, from array
 * city_multi_pinyin ("name:PinYin,PinYin").
 */
public class CityMultiPinyinStore {

    private Map<String, String[]> pinyins;

    public String[] getPinyin(String cityName) {
        if (pinyins == null) {
            Map<String, String[]> map = new HashMap<>();
            for (String item : MRAppUtil.getAppContext().getResources().getStringArray(R.array.city_multi_pinyin)) {
                int colon = item.indexOf(':');
                // Entries without a colon, or starting with one, are skipped. For example
                // "name:A,B" maps name to [A, B].
                if (colon > 0) {
                    map.put(item.substring(0, colon), item.substring(colon + 1).split(","));
                }
            }
            pinyins = map;
        }
        // A null name, or a name with no extra readings, gives null.
        return cityName == null ? null : pinyins.get(cityName);
    }
}
