/*
 * Holds the fixed description of one switch: its config key, value type, default and effect rule.
 * SwitchCenter reads all four when it applies config.
 */
package com.alipay.mobile.rome.syncsdk.config;

public class SwitchInfo {
    private final String key;

    private final SwitchType type;

    /**
     * SwitchCenter uses this default only when it is a Boolean, for BOOL and GRAY switches; for
     * other types it is not read there.
     */
    private final Object defaultValue;

    private final SwitchEffectRule enableRule;

    /**
     * Defaults the rule to DELAY, so SwitchCenter keeps stored values for this key under each
     * setter's DELAY handling.
     */
    public SwitchInfo(String key, SwitchType type, Object defaultValue) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.enableRule = SwitchEffectRule.DELAY;
    }

    public SwitchInfo(String key, SwitchType type, Object defaultValue, SwitchEffectRule enableRule) {
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
        this.enableRule = enableRule;
    }

    public String getKey() {
        return key;
    }

    public SwitchType getType() {
        return type;
    }

    public Object getDefaultValue() {
        return this.defaultValue;
    }

    public SwitchEffectRule getEnableRule() {
        return enableRule;
    }

}
