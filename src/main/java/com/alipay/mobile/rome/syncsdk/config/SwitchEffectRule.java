package com.alipay.mobile.rome.syncsdk.config;

/**
 * When a new config value takes effect. DELAY keeps a value that is already set from being turned
 * on (or, for numbers and strings, changed) while the process runs; IMMEDIATE applies every update.
 */
public enum SwitchEffectRule {
    DELAY,
    IMMEDIATE
}
