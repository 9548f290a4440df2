// Stand-in for the number-auth SDK's AuthUIConfig: the auth page look. The builder's setters only
// store their values, keyed by setter name.
package com.mobile.auth.gatewayauth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Nothing reads the stored values back, since there are no getters, whereas the number-auth SDK
 * styles its auth page from this config.
 */
public class AuthUIConfig {
    private final Map<String, Object> values;

    private AuthUIConfig(Map<String, Object> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public static class Builder {
        private final Map<String, Object> values = new LinkedHashMap<>();

        private Builder put(String key, Object value) {
            values.put(key, value);
            return this;
        }

        public Builder setCheckBoxHeight(int value) {
            return put("setCheckBoxHeight", value);
        }

        public Builder setCheckedImgDrawable(Drawable value) {
            return put("setCheckedImgDrawable", value);
        }

        public Builder setUncheckedImgDrawable(Drawable value) {
            return put("setUncheckedImgDrawable", value);
        }

        public Builder setCheckBoxWidth(int value) {
            return put("setCheckBoxWidth", value);
        }

        public Builder setAppPrivacyOne(String value1, String value2) {
            return put("setAppPrivacyOne", new Object[]{value1, value2});
        }

        public Builder setAppPrivacyTwo(String value1, String value2) {
            return put("setAppPrivacyTwo", new Object[]{value1, value2});
        }

        public Builder setAppPrivacyThree(String value1, String value2) {
            return put("setAppPrivacyThree", new Object[]{value1, value2});
        }

        public Builder setAppPrivacyColor(int value1, int value2) {
            return put("setAppPrivacyColor", new Object[]{value1, value2});
        }

        public Builder setPrivacyTextSizeDp(int value) {
            return put("setPrivacyTextSizeDp", value);
        }

        public Builder protocolNameUseUnderLine(boolean value) {
            return put("protocolNameUseUnderLine", value);
        }

        public Builder setNumberTextSpace(float value) {
            return put("setNumberTextSpace", value);
        }

        public Builder setNumberSizeDp(int value) {
            return put("setNumberSizeDp", value);
        }

        public Builder setNumFieldOffsetY(int value) {
            return put("setNumFieldOffsetY", value);
        }

        public Builder setNumberTypeface(Typeface value) {
            return put("setNumberTypeface", value);
        }

        public Builder setNumberColor(int value) {
            return put("setNumberColor", value);
        }

        public Builder setVendorPrivacyPrefix(String value) {
            return put("setVendorPrivacyPrefix", value);
        }

        public Builder setVendorPrivacySuffix(String value) {
            return put("setVendorPrivacySuffix", value);
        }

        public Builder setSwitchAccHidden(boolean value) {
            return put("setSwitchAccHidden", value);
        }

        public Builder setLogBtnToastHidden(boolean value) {
            return put("setLogBtnToastHidden", value);
        }

        public Builder setLogBtnOffsetY(int value) {
            return put("setLogBtnOffsetY", value);
        }

        public Builder setLogBtnTextColor(int value) {
            return put("setLogBtnTextColor", value);
        }

        public Builder setLogBtnTextSizeDp(int value) {
            return put("setLogBtnTextSizeDp", value);
        }

        public Builder setPrivacyState(boolean value) {
            return put("setPrivacyState", value);
        }

        public Builder setLightColor(boolean value) {
            return put("setLightColor", value);
        }

        public Builder setBottomNavColor(int value) {
            return put("setBottomNavColor", value);
        }

        public Builder setWebNavColor(int value) {
            return put("setWebNavColor", value);
        }

        public Builder setNavReturnImgWidth(int value) {
            return put("setNavReturnImgWidth", value);
        }

        public Builder setNavReturnImgHeight(int value) {
            return put("setNavReturnImgHeight", value);
        }

        public Builder setNavReturnScaleType(ImageView.ScaleType value) {
            return put("setNavReturnScaleType", value);
        }

        public Builder setWebNavReturnImgDrawable(Drawable value) {
            return put("setWebNavReturnImgDrawable", value);
        }

        public Builder setWebNavTextSizeDp(int value) {
            return put("setWebNavTextSizeDp", value);
        }

        public Builder setAuthPageActIn(String value1, String value2) {
            return put("setAuthPageActIn", new Object[]{value1, value2});
        }

        public Builder setAuthPageActOut(String value1, String value2) {
            return put("setAuthPageActOut", new Object[]{value1, value2});
        }

        public Builder setProtocolShakePath(String value) {
            return put("setProtocolShakePath", value);
        }

        public Builder setCheckBoxShakePath(String value) {
            return put("setCheckBoxShakePath", value);
        }

        public Builder setPageBackgroundDrawable(Drawable value) {
            return put("setPageBackgroundDrawable", value);
        }

        public Builder setLogoImgDrawable(Drawable value) {
            return put("setLogoImgDrawable", value);
        }

        public Builder setLogoWidth(int value) {
            return put("setLogoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return put("setLogoHeight", value);
        }

        public Builder setLogoOffsetY(int value) {
            return put("setLogoOffsetY", value);
        }

        public Builder setSloganTextSizeDp(int value) {
            return put("setSloganTextSizeDp", value);
        }

        public Builder setSloganOffsetY(int value) {
            return put("setSloganOffsetY", value);
        }

        public Builder setScreenOrientation(int value) {
            return put("setScreenOrientation", value);
        }

        public Builder setLogBtnBackgroundDrawable(Drawable value) {
            return put("setLogBtnBackgroundDrawable", value);
        }

        public Builder setPrivacyAlertPageBackgroundDrawable(Drawable value) {
            return put("setPrivacyAlertPageBackgroundDrawable", value);
        }

        public Builder setPrivacyAlertIsNeedShow(boolean value) {
            return put("setPrivacyAlertIsNeedShow", value);
        }

        public Builder setPrivacyAlertIsNeedAutoLogin(boolean value) {
            return put("setPrivacyAlertIsNeedAutoLogin", value);
        }

        public Builder privacyAlertProtocolNameUseUnderLine(boolean value) {
            return put("privacyAlertProtocolNameUseUnderLine", value);
        }

        public Builder setPrivacyAlertBackgroundColor(int value) {
            return put("setPrivacyAlertBackgroundColor", value);
        }

        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable value) {
            return put("setPrivacyAlertBtnBackgroundImgDrawable", value);
        }

        public Builder setPrivacyAlertMaskAlpha(float value) {
            return put("setPrivacyAlertMaskAlpha", value);
        }

        public Builder setPrivacyAlertAlpha(float value) {
            return put("setPrivacyAlertAlpha", value);
        }

        public Builder setPrivacyAlertAlignment(int value) {
            return put("setPrivacyAlertAlignment", value);
        }

        public Builder setPrivacyAlertWidth(int value) {
            return put("setPrivacyAlertWidth", value);
        }

        public Builder setPrivacyAlertHeight(int value) {
            return put("setPrivacyAlertHeight", value);
        }

        public Builder setPrivacyAlertCornerRadiusArray(int[] value) {
            return put("setPrivacyAlertCornerRadiusArray", value);
        }

        public Builder setPrivacyAlertTitleContent(String value) {
            return put("setPrivacyAlertTitleContent", value);
        }

        public Builder setPrivacyAlertBefore(String value) {
            return put("setPrivacyAlertBefore", value);
        }

        public Builder setPrivacyAlertTitleTextSize(int value) {
            return put("setPrivacyAlertTitleTextSize", value);
        }

        public Builder setPrivacyAlertTitleColor(int value) {
            return put("setPrivacyAlertTitleColor", value);
        }

        public Builder setPrivacyAlertContentTextSize(int value) {
            return put("setPrivacyAlertContentTextSize", value);
        }

        public Builder setPrivacyAlertContentColor(int value) {
            return put("setPrivacyAlertContentColor", value);
        }

        public Builder setPrivacyAlertContentHorizontalMargin(int value) {
            return put("setPrivacyAlertContentHorizontalMargin", value);
        }

        public Builder setPrivacyAlertBtnWidth(int value) {
            return put("setPrivacyAlertBtnWidth", value);
        }

        public Builder setPrivacyAlertBtnHeigth(int value) {
            return put("setPrivacyAlertBtnHeigth", value);
        }

        public Builder setTapPrivacyAlertMaskCloseAlert(boolean value) {
            return put("setTapPrivacyAlertMaskCloseAlert", value);
        }

        public Builder setPrivacyAlertContentVerticalMargin(int value) {
            return put("setPrivacyAlertContentVerticalMargin", value);
        }

        public Builder setPrivacyAlertBtnTextColor(int value) {
            return put("setPrivacyAlertBtnTextColor", value);
        }

        public Builder setPrivacyAlertCloseImagDrawable(Drawable value) {
            return put("setPrivacyAlertCloseImagDrawable", value);
        }

        public Builder setPrivacyAlertCloseImgWidth(int value) {
            return put("setPrivacyAlertCloseImgWidth", value);
        }

        public Builder setPrivacyAlertCloseImgHeight(int value) {
            return put("setPrivacyAlertCloseImgHeight", value);
        }

        public Builder setPrivacyAlertEntryAnimation(String value) {
            return put("setPrivacyAlertEntryAnimation", value);
        }

        public Builder setPrivacyAlertExitAnimation(String value) {
            return put("setPrivacyAlertExitAnimation", value);
        }

        public Builder setNavHidden(boolean value) {
            return put("setNavHidden", value);
        }

        public Builder setStatusBarColor(int value) {
            return put("setStatusBarColor", value);
        }

        public AuthUIConfig create() {
            return new AuthUIConfig(values);
        }
    }
}
