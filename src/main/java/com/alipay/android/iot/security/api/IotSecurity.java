/*
 * Gives callers one shared object, from getInstance, whose CA(), crypto() and storage() hand out
 * the three services. Public enum arguments are turned into kernel values through their convert(),
 * algorithm() and padding() methods before being passed on to CryptoManager, CAAL or
 * SecurityStorage. Results come back as the kernel returns them, except that kernel key pairs are
 * rewrapped as public KeyPair objects. The only state is the singleton itself and the context it
 * reads once when built.
 */
package com.alipay.android.iot.security.api;

import android.content.Context;

import com.alipay.android.iot.security.api.crypto.AES_SPEC;
import com.alipay.android.iot.security.api.crypto.EC_CURVE;
import com.alipay.android.iot.security.api.crypto.KeyPair;
import com.alipay.android.iot.security.api.crypto.MD;
import com.alipay.android.iot.security.api.crypto.PKI_ALGORITHM;
import com.alipay.android.iot.security.api.crypto.SKA_SPEC;
import com.alipay.android.iot.security.framework.storage.SecurityStorage;
import com.alipay.android.iot.security.kernel.ca.CAAL;
import com.alipay.android.iot.security.kernel.crypto.ALGORITHM;
import com.alipay.android.iot.security.kernel.crypto.CryptoManager;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Facade over the static kernel classes. Each of the three services is one anonymous instance
 * created with the singleton. The storage and crypto services forward their calls to the kernel;
 * the CA service's timed invokeTA runs each call to the TA on a thread of its own and waits at
 * most timeoutSecond for it, once more with withRetry. What is stored lies in the kernel.
 */
public class IotSecurity implements IotSecurityInterface {
    // Singleton instance
    private static volatile IotSecurityInterface mInstance;

    /**
     * Read once in the constructor and not used by any method shown here.
     */
    private final Context mContext;

    private CAInterface mCAImpl = new CAInterface() {
        /**
         * Each call to the TA may take timeoutSecond; with withRetry a call that got no answer in
         * time is made once more.
         */
        @Override
        public byte[] invokeTA(final String TA, final byte[] request, int timeoutSecond, boolean withRetry) {
            // withRetry true gives two passes of this loop and false gives one, so the longest
            // total wait is about 2 × timeoutSecond.
            for (int attempts = withRetry ? 2 : 1; attempts > 0; attempts--) {
                // Each attempt gets a fresh FutureTask and thread, because a FutureTask runs only
                // once and the earlier one may have been cancelled.
                FutureTask<byte[]> call = new FutureTask<>(() -> CAAL.invokeTA(TA, request));
                new Thread(call, "invokeTA").start();
                try {
                    // Blocks the caller until the TA answers, the call throws, or timeoutSecond
                    // elapses, whichever comes first.
                    byte[] response = call.get(timeoutSecond, TimeUnit.SECONDS);
                    // A null answer is not returned here; it counts as a failed attempt, so the
                    // loop tries again if a pass remains.
                    if (response != null) {
                        return response;
                    }
                } catch (TimeoutException e) {
                    // cancel(true) interrupts the worker thread, then the loop goes on to the next
                    // pass or ends.
                    call.cancel(true);
                } catch (InterruptedException e) {
                    call.cancel(true);
                    // Restores the interrupt flag that get cleared, so code further up can still
                    // see that this thread was interrupted; no retry follows.
                    Thread.currentThread().interrupt();
                    return null;
                } catch (ExecutionException e) {
                    // The TA call's own exception is unwrapped and rethrown with no retry: Errors
                    // and RuntimeExceptions unchanged, anything else wrapped in a
                    // RuntimeException.
                    Throwable cause = e.getCause();
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
            }
            // Reached only when every pass timed out or returned null.
            return null;
        }

        @Override
        public byte[] invokeTA(String TA, byte[] request) {
            // Runs on the caller's thread with no time limit and no retry.
            return CAAL.invokeTA(TA, request);
        }
    };

    /**
     * Each method forwards its arguments unchanged to the static SecurityStorage method of the
     * same name.
     */
    private StorageInterface mStorageImpl = new StorageInterface() {

        @Override
        public boolean isTeeAvailable() {
            return SecurityStorage.isTeeAvailable();
        }

        @Override
        public String getTaVersion() {
            return SecurityStorage.getTaVersion();
        }

        @Override
        public boolean save(String table, String key, String value) {
            return SecurityStorage.save(table, key, value);
        }

        @Override
        public String get(String table, String key) {
            return SecurityStorage.get(table, key);
        }

        @Override
        public boolean remove(String table, String key) {
            return SecurityStorage.remove(table, key);
        }
    };

    private CryptoInterface mCryptoImpl = new CryptoInterface() {
        @Override
        public KeyPair generateRSA(Integer keySize) {
            // The kernel's key pair is copied into the public KeyPair of two strings.
            return new KeyPair(CryptoManager.generateKeyRSA(keySize));
        }

        @Override
        public byte[] encrypt(PKI_ALGORITHM algorithm, String keyName, byte[] cleartext) {
            return CryptoManager.asymmetricEncrypt(algorithm.convert(), keyName, cleartext);
        }

        @Override
        public byte[] decrypt(PKI_ALGORITHM algorithm, String keyName, byte[] ciphertext) {
            return CryptoManager.asymmetricDecrypt(algorithm.convert(), keyName, ciphertext);
        }

        @Override
        public KeyPair generateKeyEC(EC_CURVE ec_curve) {
            return new KeyPair(CryptoManager.generateKeyEC(ec_curve.convert()));
        }

        @Override
        public KeyPair generateKeySM2() {
            // SM2 goes through the kernel's EC generator with the sm2 curve, which the public
            // EC_CURVE enum has no constant for.
            return new KeyPair(CryptoManager.generateKeyEC(
                    com.alipay.android.iot.security.kernel.crypto.EC_CURVE.sm2));
        }

        @Override
        public byte[] encryptAES(AES_SPEC algorithm, byte[] key, byte[] iv, byte[] cleartext) {
            // The AES_SPEC constant is split into cipher mode and padding; the four short names
            // without a padding suffix count as PKCS7Padding.
            return CryptoManager.symmetricEncrypt(algorithm.algorithm(), algorithm.padding(),
                    key, iv, cleartext);
        }

        @Override
        public byte[] symmetricEncrypt(SKA_SPEC algorithm, byte[] key, byte[] iv, byte[] cleartext) {
            return CryptoManager.symmetricEncrypt(algorithm.algorithm(), algorithm.padding(),
                    key, iv, cleartext);
        }

        @Override
        public byte[] decryptAES(AES_SPEC algorithm, byte[] key, byte[] iv, byte[] ciphertext) {
            return CryptoManager.symmetricDecrypt(algorithm.algorithm(), algorithm.padding(),
                    key, iv, ciphertext);
        }

        @Override
        public byte[] symmetricDecrypt(SKA_SPEC algorithm, byte[] key, byte[] iv, byte[] ciphertext) {
            return CryptoManager.symmetricDecrypt(algorithm.algorithm(), algorithm.padding(),
                    key, iv, ciphertext);
        }

        @Override
        public byte[] sign(PKI_ALGORITHM algorithm, MD md, String keyName, byte[] message) {
            return CryptoManager.sign(algorithm.convert(), md.convert(), keyName, message);
        }

        @Override
        public byte[] sign(MD md, String keyName, byte[] message) {
            // The deprecated overloads take no algorithm argument, so they always pass
            // ALGORITHM.EC.
            return CryptoManager.sign(ALGORITHM.EC, md.convert(), keyName, message);
        }

        @Override
        public boolean verify(PKI_ALGORITHM algorithm, MD md, String keyName, byte[] message, byte[] signature) {
            return CryptoManager.verify(algorithm.convert(), md.convert(), keyName, message, signature);
        }

        @Override
        public boolean verify(MD md, String keyName, byte[] message, byte[] signature) {
            return CryptoManager.verify(ALGORITHM.EC, md.convert(), keyName, message, signature);
        }

        // sm2 sign with userid
        // mdAlgorithm must be MD.SM3.convert(), pkiAlgorithm must ALGORITHM.SM2
        @Override
        public byte[] signSM2(String keyName, byte[] message, byte[] userId) {
            // SM2 signing always uses the SM3 digest and passes userId as a fifth argument after
            // the message.
            return CryptoManager.sign(
                    ALGORITHM.SM2,
                    MD.SM3.convert(),
                    keyName,
                    message,
                    userId);
        }

        @Override
        public byte[] sm2PubkeyTransfer(int mode, byte[] pubkey) {
            return CryptoManager.sm2PubkeyTransfer(mode, pubkey);
        }

        @Override
        public boolean verifySM2(String keyName, byte[] message, byte[] signature, byte[] userId) {
            // The kernel takes userId before signature, the reverse of this method's parameter
            // order.
            return CryptoManager.verify(ALGORITHM.SM2,
                    MD.SM3.convert(),
                    keyName,
                    message,
                    userId,
                    signature);
        }

        @Override
        public byte[] ecdh(byte[] privateKey, byte[] publicKey) {
            return CryptoManager.ecdh(privateKey, publicKey);
        }

        @Override
        public byte[] kdfCmac(int keySize, byte[] label, byte[] context, byte[] key) {
            // The kernel takes the key before label and context, unlike this method's order.
            return CryptoManager.kdfCmac(keySize, key, label, context);
        }
    };


    private IotSecurity() {
        // The constructor runs only inside getInstance, so the context is fetched on the first
        // call.
        mContext = LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    /*
     * Get singleton instance of IotSecurityInterface
     */
    public static IotSecurityInterface getInstance() {
        // Double-checked locking: the volatile field makes the finished object visible to other
        // threads, and the second check inside the lock stops two threads that both saw null from
        // each building an instance.
        if (mInstance == null) {
            synchronized (IotSecurity.class) {
                if (mInstance == null) {
                    mInstance = new IotSecurity();
                }
            }
        }
        return mInstance;
    }

    /**
     * Each getter returns the same service object every time it is called.
     */
    public CAInterface CA() {
        return mCAImpl;
    }
    public CryptoInterface crypto() {
        return mCryptoImpl;
    }
    public StorageInterface storage() {
        return mStorageImpl;
    }
}
