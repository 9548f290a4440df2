/*
 * Builds random alphanumeric strings from a SecureRandom; on failure it logs and returns null.
 */
package com.ant.dt.evreza.utils;

import com.ant.dt.logger.Logger;

import java.security.SecureRandom;
import java.util.Random;

public class CryptoUtils
{
    private static final String TAG = "dt_dk_digital_key";

    /**
     * A negative length throws NegativeArraySizeException, which is caught, logged under the dt_dk
     * tag and turned into null, so callers must handle a null result.
     */
    public static String randomString(int length)
    {
        try
        {
            String s = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890"; //字符池
            char[] ch = new char[length];
            Random random = new SecureRandom();
            for (int i = 0; i < length; ++i)
            {
                ch[i] = s.charAt(random.nextInt(s.length()));
            }
            return new String(ch);
        }catch (Exception e)
        {
            Logger.error(TAG, "digital_key", "randomString error: " + e.getMessage(), "dt_dk");
        }
        return null;
    }
}
