/*
 * Builds binary commands for a native key service and passes them through the native sendCmd
 * method, covering asymmetric key generation, ECIES encryption and decryption, and ECDSA signing
 * and verification. Each builder fills a fresh 1024-byte scratch buffer with a header of magic,
 * version and command id, then a command length, then its payload. It then trims the buffer to the
 * bytes written and hands the copy to sendCmd. Payload fields are written as a length prefix
 * followed by the field bytes. getInstance lazily creates one shared instance, whose constructor
 * loads the native library. Each builder returns the native reply, or null when building or
 * sending throws an Exception.
 */
package com.ant.dt.evreza.did;

import android.content.Context;

import com.ant.dt.evreza.utils.CryptoUtil;
import com.ant.dt.evreza.utils.Time;
import com.ant.dt.logger.Logger;

import java.util.Arrays;

/**
 * tee层非对称密钥
 *
 * Commands are laid out as head | version | command_id | command_len | payload,
 * every int written little-endian.
 */
public class TeeHandleCmd {

    private Context mContext;
    /**
     * Declared volatile so that the unlocked null check in getInstance cannot observe a partly
     * constructed instance.
     */
    private static volatile TeeHandleCmd sInstance;

    /**
     * Keeps the given context and loads the baseecc native library that backs sendCmd. A load
     * failure is only logged, so the instance is still created and returned by getInstance.
     */
    private TeeHandleCmd(Context context) {
        try {
            mContext = context;
            System.loadLibrary("baseecc");
        } catch (Exception | UnsatisfiedLinkError e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] TeeHandleCmd load eccbase lib error | " + e, "dt_dk");
        }
    }

    /**
     * Double-checked locking: the first check skips the lock once the instance exists, and the
     * second check, inside the lock, stops two racing threads from both constructing it. Only the
     * context from the first call that creates the instance is kept; contexts passed later are
     * ignored.
     */
    public static TeeHandleCmd getInstance(Context context) {
        if (sInstance == null) {
            synchronized (TeeHandleCmd.class) {
                if (sInstance == null) {
                    sInstance = new TeeHandleCmd(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Native entry point that receives the finished command and its length and returns the reply
     * bytes. The builders here always pass the full array length.
     */
    public native byte[] sendCmd(byte[] inBuff, int inLen);

    /**
     * Builds a key-generation command: the header, a command length field written as zero, then
     * one int selecting the key type. keyType is compared case-sensitively against "RSA", so only
     * an exact match selects RSA_2048. Any other value, including null or "rsa", selects
     * ECC_SECP256K1. If each int encodes to four bytes, the trimmed command is 20 bytes.
     */
    public byte[] generateAsymKeys(String keyType) {
        byte[] kernalRet = null;
        try {
            byte[] command_buff = new byte[1024];
            int position = 0;

            //head
            byte[] head = Time.intToBytesLittle(DidConstants.IFAA_MESSAGE_MAGIC);
            System.arraycopy(head, 0, command_buff, position, head.length);
            position += head.length;

            //version
            byte[] version = Time.intToBytesLittle(DidConstants.DEFUALT_IFAA_MESSAGE_VERSION);
            System.arraycopy(version, 0, command_buff, position, version.length);
            position += version.length;

            //command_id
            byte[] command_id = Time.intToBytesLittle(DidConstants.MAIN_CMD_ECIES_GENKEY);
            System.arraycopy(command_id, 0, command_buff, position, command_id.length);
            position += command_id.length;

            //command_len
            byte[] command_len = Time.intToBytesLittle(0x00);
            System.arraycopy(command_len, 0, command_buff, position, command_len.length);
            position += command_len.length;

            //command_param_type
            byte[] command_type = Time.intToBytesLittle("RSA".equals(keyType) ? DidConstants.AsymKeyType.RSA_2048.getValue() : DidConstants.AsymKeyType.ECC_SECP256K1.getValue());
            System.arraycopy(command_type, 0, command_buff, position, command_type.length);
            position += command_type.length;

            // Trims to the bytes actually written, so sendCmd never sees the unused tail of the
            // scratch buffer.
            byte[] copyArray = Arrays.copyOf(command_buff, position);
            kernalRet = sendCmd(copyArray, copyArray.length);
        } catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] generateAsymKeys error | " + e, "dt_dk");
        }
        return kernalRet;
    }

    /**
     * Builds an ECIES encryption command whose payload is the public key as text followed by the
     * hex-decoded data, each with an int length prefix. Any exception, such as one from a null
     * argument, is logged and turns into a null return.
     */
    public byte[] eciesEncrypt(String encrypt_arr, String publicKey){
        byte[] kernalRet = null;
        // Fixed scratch size. If header plus payload exceed 1024 bytes, System.arraycopy throws
        // IndexOutOfBoundsException, which the catch logs before null is returned.
        byte[] command_buff = new byte[1024];
        try {
            int position = 0;

            //head
            byte[] head = Time.intToBytesLittle(DidConstants.IFAA_MESSAGE_MAGIC);
            System.arraycopy(head, 0, command_buff, position, head.length);
            position += head.length;

            //version
            byte[] version = Time.intToBytesLittle(DidConstants.DEFUALT_IFAA_MESSAGE_VERSION);
            System.arraycopy(version, 0, command_buff, position, version.length);
            position += version.length;

            //command_id
            byte[] command_id = Time.intToBytesLittle(DidConstants.MAIN_CMD_ECIES_ENCRYPT);
            System.arraycopy(command_id, 0, command_buff, position, command_id.length);
            position += command_id.length;

            //command_len, written once the payload is known
            int command_len_offset = position;
            // Reserves room for the length field without writing it, because the payload size is
            // only known after the hex input is decoded. The slot is filled at command_len_offset
            // once the payload is in place.
            position += Time.intToBytesLittle(0x04).length;

            //写入publickey
            byte[] tmp_publength = Time.intToBytesLittle(publicKey.length());
            System.arraycopy(tmp_publength, 0, command_buff, position, tmp_publength.length);
            position += tmp_publength.length;
            // Both the prefix and the copy use the key's character count, so each character of
            // publicKey must encode to exactly one byte under the default charset, as hex or other
            // ASCII text does.
            System.arraycopy(publicKey.getBytes(), 0, command_buff, position, publicKey.length());
            position += publicKey.length();

            //写入encrypt_arr
            byte[] encrypt_arr_byte = CryptoUtil.hexStr2Bytes(encrypt_arr);
            // The prefix records the decoded byte count, not the hex string length: a 64-character
            // hex string gives 32.
            byte[] encrypt_arr_length = Time.intToBytesLittle(encrypt_arr_byte.length);
            System.arraycopy(encrypt_arr_length, 0, command_buff, position, encrypt_arr_length.length);
            position += encrypt_arr_length.length;
            System.arraycopy(encrypt_arr_byte, 0, command_buff, position, encrypt_arr_byte.length);
            position += encrypt_arr_byte.length;

            // command_len counts only the payload, not the header. For example, with four-byte
            // ints, a 130-character key and 32 data bytes give 4 + 130 + 4 + 32 = 170.
            int command_len = tmp_publength.length + publicKey.length() + encrypt_arr_length.length + encrypt_arr_byte.length;
            byte[] command_len_byte = Time.intToBytesLittle(command_len);
            // Back-fills the reserved slot after the payload is written, so the header's length
            // matches the payload actually copied.
            System.arraycopy(command_len_byte, 0, command_buff, command_len_offset, command_len_byte.length);

            byte[] copyArray = Arrays.copyOf(command_buff, position);

            Logger.error("dt_dk_fingerprint",
                    "dt_dk_fingerprint",
                    "[" + Thread.currentThread().getId() + "] ecies encrypt " +
                            " in_buff length = " + copyArray.length +
                            " position = " + position,
                    "dt_dk");

            // The native result is returned to the caller without parsing.
            kernalRet = sendCmd(copyArray, copyArray.length);
        }catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecies encrypt error | " + e, "dt_dk");
        }
        return kernalRet;
    }

    /**
     * Builds an ECIES decryption command with the same layout as eciesEncrypt: the key text and
     * the hex-decoded ciphertext, each length-prefixed, with the length field back-filled after
     * the payload. Failures are logged and yield null.
     */
    public byte[] eciesDecrypt(String decrypt_arr, String prikey){
        byte[] kernalRet = null;
        byte[] command_buff = new byte[1024];
        try {
            int position = 0;

            //head
            byte[] head = Time.intToBytesLittle(DidConstants.IFAA_MESSAGE_MAGIC);
            System.arraycopy(head, 0, command_buff, position, head.length);
            position += head.length;

            //version
            byte[] version = Time.intToBytesLittle(DidConstants.DEFUALT_IFAA_MESSAGE_VERSION);
            System.arraycopy(version, 0, command_buff, position, version.length);
            position += version.length;

            //command_id
            byte[] command_id = Time.intToBytesLittle(DidConstants.MAIN_CMD_ECIES_DECRYPT);
            System.arraycopy(command_id, 0, command_buff, position, command_id.length);
            position += command_id.length;

            //command_len, written once the payload is known
            int command_len_offset = position;
            // Reserves the length slot, which is filled at command_len_offset after the payload is
            // written.
            position += Time.intToBytesLittle(0x04).length;

            //写入privatekey
            byte[] tmp_prikeylength = Time.intToBytesLittle(prikey.length());
            System.arraycopy(tmp_prikeylength, 0, command_buff, position, tmp_prikeylength.length);
            position += tmp_prikeylength.length;
            // As in eciesEncrypt, prikey's character count is used for both prefix and copy, so
            // the key must be single-byte text such as hex.
            System.arraycopy(prikey.getBytes(), 0, command_buff, position, prikey.length());
            position += prikey.length();

            //写入decrypt_arr
            byte[] decrypt_arr_byte = Time.hexToByte(decrypt_arr);
            // decrypt_arr is decoded with Time.hexToByte rather than CryptoUtil.hexStr2Bytes, and
            // the prefix holds the decoded byte count.
            byte[] decrypt_arr_length = Time.intToBytesLittle(decrypt_arr_byte.length);
            System.arraycopy(decrypt_arr_length, 0, command_buff, position, decrypt_arr_length.length);
            position += decrypt_arr_length.length;
            System.arraycopy(decrypt_arr_byte, 0, command_buff, position, decrypt_arr_byte.length);
            position += decrypt_arr_byte.length;

            // Payload length only: key prefix, key characters, data prefix and data bytes.
            int command_len = tmp_prikeylength.length + prikey.length() + decrypt_arr_length.length + decrypt_arr_byte.length;

            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecies decrypt encrypt_arr " + new String(decrypt_arr_byte), "dt_dk");

            byte[] command_len_byte = Time.intToBytesLittle(command_len);
            // Written after the payload, so the length reflects the decoded data size.
            System.arraycopy(command_len_byte, 0, command_buff, command_len_offset, command_len_byte.length);

            byte[] copyArray = Arrays.copyOf(command_buff, position);
            kernalRet = sendCmd(copyArray, copyArray.length);
        }catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecies error | " + e, "dt_dk");
        }
        return kernalRet;
    }

    /**
     * Builds an ECDSA signing command with the payload key length, upper-cased key text, digest
     * length, then digest bytes. arr must be a 64-character hex string, that is, a 32-byte digest.
     * Any other length is logged and null is returned without calling sendCmd.
     */
    public byte[] ecdsaSign(String arr, String prikey){

        Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "]  ecdsaSign entry  source =" + CryptoUtil.hexStr2Bytes(arr) + "source lenth = " + CryptoUtil.hexStr2Bytes(arr).length, "dt_dk");
        byte[] kernalRet = null;
        byte[] command_buff = new byte[1024];
        try {
            int position = 0;
            byte[] head = Time.intToBytesLittle(DidConstants.IFAA_MESSAGE_MAGIC);
            System.arraycopy(head, 0, command_buff, position, head.length);
            position += head.length;

            byte[] version = Time.intToBytesLittle(DidConstants.DEFUALT_IFAA_MESSAGE_VERSION);
            System.arraycopy(version, 0, command_buff, position, version.length);
            position += version.length;

            byte[] command_id = Time.intToBytesLittle(DidConstants.MAIN_CMD_EDSA_SIGN);
            System.arraycopy(command_id, 0, command_buff, position, command_id.length);
            position += command_id.length;

            //command_len, written once the payload is known
            int command_len_offset = position;
            // Reserves the length slot, which is back-filled at command_len_offset.
            position += Time.intToBytesLittle(0x04).length;

            byte[] prikey_length = Time.intToBytesLittle(prikey.length());
            System.arraycopy(prikey_length, 0, command_buff, position, prikey_length.length);
            position += prikey_length.length;

            //写privatekey
            String tmp_prikey = prikey.toUpperCase();
            // Upper-casing leaves the character count of hex text unchanged, so prikey.length()
            // still matches the bytes taken from tmp_prikey. The key goes out in upper case.
            System.arraycopy(tmp_prikey.getBytes(), 0, command_buff, position, prikey.length());
            position += prikey.length();

            //写入source
            if (arr.length() != 64) {
                // The key is already in the buffer by this point, but returning here discards the
                // partly built command, so nothing reaches sendCmd.
                Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error digest length is not 64 bytes", "dt_dk");
                return null;
            }
            byte[] source_arr = CryptoUtil.hexStr2Bytes(arr);
            byte[] interface_length = Time.intToBytesLittle(source_arr.length);
            System.arraycopy(interface_length, 0, command_buff, position, interface_length.length);
            position += interface_length.length;
            System.arraycopy(source_arr, 0, command_buff, position, source_arr.length);
            position += source_arr.length;

            // Example with four-byte ints and a 64-character key: 4 + 32 + 4 + 64 = 104 payload
            // bytes. The header is not counted.
            int command_len = interface_length.length + source_arr.length + prikey_length.length + prikey.length();

            byte[] command_len_byte = Time.intToBytesLittle(command_len);
            System.arraycopy(command_len_byte, 0, command_buff, command_len_offset, command_len_byte.length);

            byte[] copyArray = Arrays.copyOf(command_buff, position);
            kernalRet = sendCmd(copyArray, copyArray.length);
        }catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsaSign error | " + e, "dt_dk");
        }
        return kernalRet;
    }

    /**
     * Builds an ECDSA verification command with the same layout as ecdsaSign, except that the key
     * text is sent exactly as given rather than upper-cased. Failures are logged and yield null.
     */
    public byte[] ecdsaVerify(String arr, String prikey){
        byte[] kernalRet = null;
        byte[] command_buff = new byte[1024];
        try {
            int position = 0;
            byte[] head = Time.intToBytesLittle(DidConstants.IFAA_MESSAGE_MAGIC);
            System.arraycopy(head, 0, command_buff, position, head.length);
            position += head.length;

            byte[] version = Time.intToBytesLittle(DidConstants.DEFUALT_IFAA_MESSAGE_VERSION);
            System.arraycopy(version, 0, command_buff, position, version.length);
            position += version.length;

            byte[] command_id = Time.intToBytesLittle(DidConstants.MAIN_CMD_ECDSA_VERIFY);
            System.arraycopy(command_id, 0, command_buff, position, command_id.length);
            position += command_id.length;

            //command_len, written once the payload is known
            int command_len_offset = position;
            // Reserves the length slot, which is back-filled at command_len_offset.
            position += Time.intToBytesLittle(0x04).length;

            byte[] prikey_length = Time.intToBytesLittle(prikey.length());
            System.arraycopy(prikey_length, 0, command_buff, position, prikey_length.length);
            position += prikey_length.length;

            //写privatekey
            String tmp_prikey = prikey;
            // Copied as-is, so the key keeps the case the caller supplied.
            System.arraycopy(tmp_prikey.getBytes(), 0, command_buff, position, tmp_prikey.length());
            position += tmp_prikey.length();

            //写入source
            byte[] source_arr = Time.hexToByte(arr);
            // Unlike ecdsaSign, there is no length check on arr, and it is decoded with
            // Time.hexToByte. The prefix holds the decoded byte count.
            byte[] interface_length = Time.intToBytesLittle(source_arr.length);
            System.arraycopy(interface_length, 0, command_buff, position, interface_length.length);
            position += interface_length.length;
            System.arraycopy(source_arr, 0, command_buff, position, source_arr.length);
            position += source_arr.length;

            // Payload length only. With four-byte ints, 64 data bytes and a 128-character key give
            // 4 + 64 + 4 + 128 = 200.
            int command_len = interface_length.length + source_arr.length + prikey_length.length + tmp_prikey.length();

            byte[] command_len_byte = Time.intToBytesLittle(command_len);
            System.arraycopy(command_len_byte, 0, command_buff, command_len_offset, command_len_byte.length);

            byte[] copyArray = Arrays.copyOf(command_buff, position);
            kernalRet = sendCmd(copyArray, copyArray.length);
        }catch (Exception e) {
            Logger.error("dt_dk_fingerprint", "dt_dk_fingerprint", "[" + Thread.currentThread().getId() + "] ecdsa verify error | " + e, "dt_dk");
        }
        return kernalRet;
    }
}
