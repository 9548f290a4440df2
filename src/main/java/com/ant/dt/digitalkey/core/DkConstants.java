/*
 * Holds the shared result codes, algorithm names, JSON field names and protocol bytes that the
 * session key cache and the command builder compare against or write into requests and stored
 * records.
 */
package com.ant.dt.digitalkey.core;

/**
 * 一些业务参数常量
 */
public class DkConstants {

    /**
     * Result codes for the digital key flow; the command builder compares a reply's result with
     * CODE_SUCCESS and writes CODE_FAIL into the response model on any failure.
     */
    public static class ErrorCode {
        public static final int CODE_SUCCESS = 0; //成功

        public static final int CODE_NEEDNT_HS = 1; //不需要握手

        public static final int CODE_FAIL = -1001; //失败

        public static final int CODE_INVALID_PARAM = -1003; //无效参数

        public static final int CODE_LOCAL_DK_NOT_EXIST = -1009; //本地key不存在

        public static final int CODE_ERR_RPC = -1023; //网络不好/请求超时

        public static final int CODE_AES_DECRYPT_FAIL = -1057; //解密失败

        public static final int CODE_GEN_EC_KEY_FAIL = -1062; //生成ECC key失败

        public static final int CODE_SIGN_SYNC_KEY_ERROR = -1060; //签名失败

        public static final int CODE_DK_TIME_EXPIRE_ERROR = -1008; //时间过期

        public static final int CODE_DK_PASE_RESP_MAGIC_ERROR = -1019; //解析响应的magic不正确

        public static final int CODE_DK_PASE_RESP_PREFIX_ERROR = -1020; //解析响应的prefix不正确

        public static final int CODE_PARSE_PB_ERROR = -1021; //解析PB出现异常

        public static final int CODE_RSSI_MEASURE_ERR_OVER_CLOSE = -1017; // RSSI测距超过近距离阈值

        public static final int CODE_RSSI_MEASURE_ERR_OVER_FAR = -1018; // RSSI测距超过远距离阈值

        public static final int CODE_SESSION_INVALID = -1041; // 本地Session失效，连接失败
    }

    public static class BoxErrorCode {
        public static final int CODE_SUCCESS = 0; // 成功

        public static final int CODE_SESSION_EXPIRED = -31; // session key expired

        public static final int CODE_SESSION_NOT_MATCH = -42; // session id not match

    }

    public static final String SM2_DEFAULT_USER_ID = "1234567812345678";

    public static final String FIELD_ENC_ALG = "enc_alg";
    public static final String FIELD_KEY_ALG = "key_alg";

    public static final String ALG_SM2 = "SM2";//算法

    /**
     * Compared ignoring case wherever a key algorithm is chosen; a match selects the SM4/SM2
     * branch, and any other value, null included, selects the AES/ECC branch.
     */
    public static final String SM4_CBC = "SM4_CBC";//算法名称

    public static final String SM4_128_CBC = "SM4-128-CBC";//算法名称

    /**
     * Default key algorithm whenever a caller passes a null or empty one.
     */
    public static final String AES_256_CBC = "AES_256_CBC";//算法名称

    /**
     * enc_alg sent with AES commands; a reply is read as AES for this or any value other than
     * BASE64_OVER_SM2PKE.
     */
    public static final String BASE64_OVER_ECIES = "BASE64_OVER_ECIES";

    public static final String BASE64_OVER_ECDSA256 = "BASE64_OVER_ECDSA256";

    public static final String BASE64_OVER_AES_256_CBC = "BASE64_OVER_AES_256_CBC";

    /**
     * Default signing algorithm for SM4_CBC keys and the only name, ignoring case, that selects
     * SM2 signing; BASE64_OVER_ECDSA256 is the default for all other keys.
     */
    public static final String BASE64_OVER_SM2 = "BASE64_OVER_SM2";

    /**
     * enc_alg sent with SM4 commands, and the only reply enc_alg that selects SM4 decryption.
     */
    public static final String BASE64_OVER_SM2PKE = "BASE64_OVER_SM2PKE";

    public static final int VERSION_PROTO_BUF = 2;

    public static final String DK_DB_NAME = "iotauth-dk.db";//数据库名称

    public static final String DK_ROOT_KEY = "DkSyncRootKey";//安全图片对应的rootKey

    public static final String DK_ROOT_KEY_PIC = "kyt_android_bs";//安全图片

    public static final String DK_TA_UUID = "";

    public static final String DK_SUCCESS = "success";

    public static final String SYNC_VERSION = "version";//keysync的版本

    public static final String SYNC_VERSION_VALUE = "2";//keysync的版本

    /**
     * A reply's payload is decoded only when its type equals this, ignoring case.
     */
    public static final String CTR_TYPE = "ctrl";//控制命令

    /**
     * Put before and after the control command text with '#' between, e.g. "dkctrl#{...}#dkctrl";
     * the reply parser keeps the part between the first two '#'.
     */
    public static final String DKCTRL_CRC = "dkctrl";

    public static final String HS_TYPE = "hs";//产生HANDSHAKE

    /**
     * Parsed with Integer.valueOf when a command is built, so it must stay a decimal integer
     * string.
     */
    public static final String CMD_TYPE = "1";//命令类型

    public static final String KEYID_LIST = "keyIdList";//keyId列表

    public static final String KEY_HASH_LIST = "keyHashList";//keyHash列表

    public static final String LOG_TAG = "digital_key";//日志标记

    public static final String DK_SYNC_KEY = "dk_sync_key";

    public static final String DK_SYNC_PUB = "dk_sync_pub";//同步公钥

    public static final String SYNC_PUB = "syncPub";//同步公钥

    public static final String SYNC_SIGN = "syncSign";//同步签名数据

    public static final String MAIN_KEY_TYPE = "main";

    public static final String SHARE_KEY_TYPE = "share";

    public static final String SESSION_KEY = "key";//session key

    public static final String SESSION_ID = "sessionId";//session id

    public static final String SESSION_IV = "iv";//iv

    public static final String SESSION_KEY_TIMESTAMP = "timestamp";

    /**
     * Holds the duration as a string, or the number 0 when saving a new session key failed twice.
     */
    public static final String SESSION_KEY_EXPIRE_TIME = "expire_time";//持续时间

    public static final String SESSION_KEY_HAS_CACHED = "has_cached";//是否有缓存

    /**
     * Same text as SESSION_ID, so both constants name one JSON field.
     */
    public static final String SESSION_KEY_SESSIONID = "sessionId";//sessionid

    public static final String SESSION_PUB = "sessionPub"; //sessionPub

    public static final String DK_SESSION_KEY_DB_NAME = "iotauth-dk.db";

    public static final String FIELD_SESSION_INFO = "sessionInfo";

    /**
     * 300, stored as expire_time beside a timestamp in seconds; used when the config value is
     * empty or not an integer, and always for remotely delivered keys.
     */
    public static final int DK_SESSION_KEY_DURATION_DEFAULT = 5 * 60;

    public static final long DK_MAIN_KEY_DURATION_DEFAULT = 4763254788L;

    public static final String DK_SESSION_KEY_DURATION_CONFIG = "DK_SESSION_KEY_DURATION";

    /**
     * Four ASCII bytes that open a protobuf command's plaintext; the builder's 12-byte header
     * counts on this length plus an 8-byte time.
     */
    public static final byte[] DK_PB_MAGIC = "ctk#".getBytes();

    public static final byte DK_PB_PREFIX = (byte) 0xEA;

    public static final String DK_TINY_APP_ID = "YOUR_TINY_APP_ID";
}
