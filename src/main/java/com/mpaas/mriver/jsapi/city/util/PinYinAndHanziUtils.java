package com.mpaas.mriver.jsapi.city.util;

/**
 * Tells a search query in Chinese characters from one in pinyin letters.
 */
public class PinYinAndHanziUtils {

    /** Whether every character of s is a Chinese character (CJK unified ideograph). */
    public static boolean isHanziSting(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (Character.UnicodeScript.of(s.charAt(i)) != Character.UnicodeScript.HAN) {
                return false;
            }
        }
        return true;
    }

    /** Whether every character of s is a Latin letter. */
    public static boolean isAlphabet(String s) {
        if (s == null || s.isEmpty()) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z')) {
                return false;
            }
        }
        return true;
    }
}
