/*
 * Searches a letter-indexed map of City sections for a query, either by Chinese substring or by
 * pinyin, and returns only the sections that contain matches. getMatchedCityList walks the
 * sections in index order and tests each city by name containment or canMatchPinyin. If that
 * fails, it tries the alternative pinyin readings from CityMultiPinyinStore. It records each
 * matched section letter in the caller's output list, and a city name is included at most once
 * across all sections.
 */
package com.mpaas.mriver.jsapi.city.util;

import android.text.TextUtils;

import com.mpaas.mriver.jsapi.city.view.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityFilter {
    /**
     * Keeps only the uppercase characters, lowercased. For example, "BeiJing" gives "bj", and a
     * string with no capitals gives "".
     */
    private static String extractInitials(String src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(src)) {
            for (int i = 0, len = src.length(); i < len; i++) {
                char ch = src.charAt(i);
                if (Character.isUpperCase(ch)) {
                    stringBuilder.append(Character.toLowerCase(ch));
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Matches when the lowercased pinyin and the query contain one another in either direction, or
     * else when initials of two or more letters do. Example: src "BeiJing" with query "bj" fails
     * on "beijing" but matches on the initials "bj". The query must already be lowercase, since
     * only src is lowercased here.
     */
    public static boolean canMatchPinyin(String src, String query) {
        if (!TextUtils.isEmpty(src)) {
            String temp = src.toLowerCase();
            if (temp.contains(query) || query.contains(temp)) {
                return true;
            } else {
                temp = extractInitials(src);
                if (!TextUtils.isEmpty(temp) && temp.length() > 1
                        && (temp.contains(query) || query.contains(temp))) {
                    // 没汉字只有一个大写字母时不匹配简拼，否则直接按拼音了
                    return true;
                }
            }
        }
        return false;
    }

    public static Map<String, List<City>> getMatchedCityList(CityMultiPinyinStore store, String query, List<String> outMatchedIndexList, List<String> index, Map<String, List<City>> data) {
        // A null data map or an empty query returns null rather than an empty map.
        if (data == null || TextUtils.isEmpty(query)) {
            return null;
        }

        HashMap<String, List<City>> result = new HashMap<String, List<City>>();

        boolean isHanzi = PinYinAndHanziUtils.isHanziSting(query);
        // A query that is neither Hanzi nor all letters matches nothing and yields an empty map.
        boolean isPinyin = !isHanzi && PinYinAndHanziUtils.isAlphabet(query);

        String pinyinQuery = isPinyin ? query.toLowerCase() : "";
        String pinyin;
        String[] pys;

        List<City> section;
        List<City> matchResult;
        City city;
        // Used as a set of city names already placed in the result. A name that appears under
        // several letters only shows under the first letter in index order.
        HashMap<String, Object> matched = new HashMap<String, Object>();
        // Letters in index with no entry in data are skipped, and letters in data but not in index
        // are never searched.
        for (String letter : index) {
            section = data.get(letter);
            if (section != null) {
                matchResult = null;
                for (int i = 0, size = section.size(); i < size; i++) {
                    city = section.get(i);
                    pinyin = city.pinyin;
                    if (matched.containsKey(city.name)) {
                        continue;
                    }
                    if (isHanzi) { // 汉字匹配
                        if (!TextUtils.isEmpty(city.name)
                                && (city.name.contains(query) || query.contains(city.name))) {
                            // The section list is created on the first hit, so outMatchedIndexList
                            // receives each letter once and in index order, and empty sections
                            // never appear in the result.
                            if (matchResult == null) {
                                matchResult = new ArrayList<City>();
                                result.put(letter, matchResult);
                                outMatchedIndexList.add(letter);
                            }
                            matchResult.add(city);
                            matched.put(city.name, null);
                        }
                    } else if (isPinyin) { // 拼音匹配
                        if (canMatchPinyin(pinyin, pinyinQuery)) {
                            if (matchResult == null) {
                                matchResult = new ArrayList<City>();
                                result.put(letter, matchResult);
                                outMatchedIndexList.add(letter);
                            }
                            matchResult.add(city);
                            matched.put(city.name, null);
                        } else {
                            // 对多音字的匹配
                            pys = store.getPinyin(city.name);
                            if (pys != null) {
                                // Tries each alternative reading and stops at the first match, so
                                // the city is added only once.
                                for (int j = 0; j < pys.length; j++) {
                                    if (canMatchPinyin(pys[j], pinyinQuery)) {
                                        if (matchResult == null) {
                                            matchResult = new ArrayList<City>();
                                            result.put(letter, matchResult);
                                            outMatchedIndexList.add(letter);
                                        }
                                        matchResult.add(city);
                                        matched.put(city.name, null);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return result;
    }


}
