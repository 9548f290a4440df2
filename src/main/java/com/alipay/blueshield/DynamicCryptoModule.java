/*
 * Wraps a crypto module taken from the bt.a() registry and passes encrypt and decrypt calls to it,
 * timing each call and reporting through ai.c when TrustedTerminalUtils.shouldSample allows.
 * initialize must run first: until it stores a usable instance in cryptoInstance, encrypt and
 * decrypt return null. finitialize calls b() on the stored instance when there is one.
 */
package com.alipay.blueshield;

import android.content.Context;

import com.alibaba.ariver.app.a_2;
import com.alipay.alipaysecuritysdk.modules.x.ah;
import com.alipay.alipaysecuritysdk.modules.x.ai;
import com.alipay.alipaysecuritysdk.modules.x.bt;
import com.alipay.alipaysecuritysdk.modules.x.bx;
import com.alipay.alipaysecuritysdk.modules.x.ca;

import java.util.HashMap;

public class DynamicCryptoModule implements IDynamicCryptoModule {
    /**
     * Set only by initialize; null means initialize has not run or was rejected.
     */
    bx cryptoInstance = null;

    @Override
    public byte[] decrypt(byte[] data) {
        // Null data, or no instance, gives null rather than an exception.
        if (this.cryptoInstance == null || data == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        byte[] decrypted = this.cryptoInstance.b(data);
        long endTime = System.currentTimeMillis();
        // Every sampled call is reported with error 0 and the input length.
        if (TrustedTerminalUtils.shouldSample(0)) {
            HashMap map = a_2.j("cost", String.valueOf(endTime - startTime), "error", String.valueOf(0));
            map.put("length", String.valueOf(data.length));
            ai.c("DynamicCryptoModule", "decrypt", String.valueOf(0), map);
        }
        return decrypted;
    }

    @Override
    public byte[] encrypt(byte[] data) {
        if (this.cryptoInstance == null || data == null) {
            return null;
        }
        long startTime = System.currentTimeMillis();
        byte[] encrypted = this.cryptoInstance.a(data);
        long endTime = System.currentTimeMillis();
        if (TrustedTerminalUtils.shouldSample(0)) {
            HashMap map = a_2.j("cost", String.valueOf(endTime - startTime), "error", String.valueOf(0));
            map.put("length", String.valueOf(data.length));
            ai.c("DynamicCryptoModule", "encrypt", String.valueOf(0), map);
        }
        return encrypted;
    }

    @Override
    public int finitialize() {
        if (this.cryptoInstance != null) {
            this.cryptoInstance.b();
        }
        return 0;
    }

    /**
     * Returns 0 when a usable module is stored and -1 otherwise, logging a TrustedException(-1) on
     * failure.
     */
    @Override
    public int initialize(Context context) {
        ca readyModule;
        int i = -1;
        long startTime = System.currentTimeMillis();
        ca module = bt.a().a(bt.a_2.CRYPTO);
        // Only a module that reports a successful state is used.
        if (!(module == null || module.a() != 0)) {
            readyModule = module;
        } else {
            readyModule = null;
        }
        // A ready module that is not a bx is also rejected, so i stays -1 and the field is
        // cleared.
        if (readyModule == null || !(readyModule instanceof bx)) {
            this.cryptoInstance = null;
        } else {
            this.cryptoInstance = (bx) readyModule;
            i = 0;
        }
        if (i != 0) {
            ah.b("SEC_SDK-ttm", "\u52a8\u6001\u52a0\u89e3\u5bc6\u521d\u59cb\u5316\u5931\u8d25\uff1a", new TrustedException(-1));
        }
        long endTime = System.currentTimeMillis();
        if (TrustedTerminalUtils.shouldSample(i)) {
            ai.c("DynamicCryptoModule", "initialize", String.valueOf(i), a_2.j("cost", String.valueOf(endTime - startTime), "error", String.valueOf(i)));
        }
        return i;
    }
}
