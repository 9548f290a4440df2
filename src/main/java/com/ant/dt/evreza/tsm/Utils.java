/*
 * Gathers static helpers for the digital-key code: hex encoding, RSA encryption and decryption
 * with Base64 keys, random upper-case alphanumeric strings, blank-string and location-permission
 * checks, and lookups of framework services and device data through LauncherApplicationAgent. The
 * methods share no mutable state. Each device-data method registers app info on DeviceManager
 * before reading device data, and repeats that order on every call.
 */
package com.ant.dt.evreza.tsm;

import device.DeviceManager;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.MicroService;
import com.ant.dt.base.utils.Base64Utils;
import com.ant.dt.logger.Logger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;


import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Utils
{
  /**
   * Indexed by a 4-bit nibble, 0 to 15, to give its upper-case hex digit.
   */
  private static final char[] mChars = "0123456789ABCDEF".toCharArray();
  /**
   * Captured when the class is initialized, so LauncherApplicationAgent must be usable before any
   * member of Utils is first touched.
   */
  static LauncherApplicationAgent launcherApplicationAgent = LauncherApplicationAgent.getInstance();
  static MicroApplicationContext microApplicationContext = launcherApplicationAgent.getMicroApplicationContext();
  
  public static String byte2HexStr(byte[] bytes)
  {
    StringBuilder builder = new StringBuilder();
    int i = 0;
    while (i < bytes.length)
    {
      // High nibble then low nibble: byte 0xAF (-81) masks to 175, 175 >> 4 = 10 gives 'A' and 175
      // & 0xF = 15 gives 'F'; the mask stops sign extension from making the index negative.
      builder.append(mChars[((bytes[i] & 0xFF) >> 4)]);
      builder.append(mChars[(bytes[i] & 0xF)]);
      i += 1;
    }
    // An empty array returns an empty string; the digits are already upper case with no
    // whitespace, so the result has exactly two characters per byte.
    return builder.toString().trim().toUpperCase();
  }
  
  /**
   * The key is Base64 PKCS#8 RSA. Any failure is logged and
   * returns null, so callers must check for null.
   */
  public static byte[] decryptByPrivateKey(byte[] data, String privateKey)
  {
    try
    {
      byte[] keyBytes = Base64Utils.decodeToByte(privateKey);
      PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
      RSAPrivateKey rsaPrivateKey = (RSAPrivateKey)KeyFactory.getInstance("RSA").generatePrivate(keySpec);
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
      return cipher.doFinal(data);
    }
    catch (Exception e)
    {
      // Only the exception message is logged, not the stack trace or the data.
      Logger.error("dt_dk_digital_key", "EvreZa", " decryptData " + e.getMessage(), "dt_dk");
    }
    return null;
  }
  
  /**
   * The key is Base64 X.509 RSA. Unlike decryption, errors
   * propagate to the caller. PKCS#1 padding caps data at the key size minus 11 bytes, e.g. 245
   * bytes for a 2048-bit key.
   */
  public static byte[] encryptByPublicKey(byte[] data, String publicKey)
    throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
  {
    byte[] keyBytes = Base64Utils.decodeToByte(publicKey);
    PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
    cipher.init(Cipher.ENCRYPT_MODE, key);
    return cipher.doFinal(data);
  }
  
  public static <T extends MicroService> T findServiceByInterface(Class<T> serviceClass)
  {
    // Looks the service up by its interface's class name.
    return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(serviceClass.getName());
  }
  
  public static String getApDid()
  {
    // App info is set before getDeviceData, the same order getApDidToken uses; the fetched data is
    // discarded and the empty string is returned in every case.
    DeviceManager.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).setAppInfo("\u83b7\u53d6appname", "\u83b7\u53d6appKey", null);
    DeviceManager.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).getDeviceData();
    return "";
  }
  
  public static String getApDidToken()
  {
    DeviceManager.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).setAppInfo("\u83b7\u53d6appname", "\u83b7\u53d6appKey", null);
    // Reads the token field straight from the device data just fetched.
    return DeviceManager.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).getDeviceData().token;
  }
  
  public static String getRandomString(int length)
  {
    SecureRandom random = new SecureRandom();
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    while (i < length)
    {
      // nextInt(36) picks uniformly among the 26 letters and 10 digits, so a length of 8 gives one
      // of 36^8 strings; a length of 0 or less returns an empty string.
      buffer.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(36)));
      i += 1;
    }
    return buffer.toString();
  }
  
  public static boolean hasLocationPermission(Context context)
  {
    // A result of 0 is PackageManager.PERMISSION_GRANTED; either coarse or fine access is enough
    // to return true.
    boolean hasCoarse = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    boolean hasFine = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0;
    Logger.debug("dt_dk_digital_key", "EvreZa", "hasLocationPermission hasCoarse = " + hasCoarse + " has finePer = " + hasFine, "dt_dk");
    return hasCoarse || hasFine;
  }
  
  public static boolean isBlank(String text)
  {
    // null, an empty string and a string of only spaces and tabs all return true; the first
    // non-whitespace character, as in " a", returns false.
    if (text != null)
    {
      int length = text.length();
      if (length != 0)
      {
        int i = 0;
        while (i < length)
        {
          if (!Character.isWhitespace(text.charAt(i))) {
            return false;
          }
          i += 1;
        }
      }
    }
    return true;
  }
}
