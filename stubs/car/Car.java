// Stand-in for the car, the device at the other end of the digital key's Bluetooth link. It makes
// its own device key pair, keeps the users' public keys and the session keys that the key server
// (gateway.DigitalKeys) gave it and the sessions that users handshook, and answers the commands that
// the app's EvreZaAdapter builds (and JavaScript would carry over BLE) as the car does:
// - a handshake, JSON type "hs" (cmd 102): cmd_payload, ECIES-decrypted with the device key (ecc.P256),
//   is {key_info, key_info_sig, key_sign_alg}; key_info {dk_id, key_alg, key, iv, timestamp (ms),
//   expire_time (s)} must be signed by the user key dk_id. The car keeps the session under the
//   command's session_id and answers {result, type, version, session_id, trace_id} (cmd 103).
// - a JSON control, type "ctrl" (cmd 104): cmd_payload, AES-CBC-decrypted with the session's key and
//   iv (their UTF-8 bytes), is "dkctrl#{timestamp, cmd_info{cmd_type, function, operation}}#dkctrl";
//   function is the part of the car (VehicleModulePB's number), operation what to do with it
//   (CommandOpsPB's number). It answers {result, type, version, session_id, trace_id, enc_alg,
//   resp_payload} (cmd 106), resp_payload encrypting "dkctrl#{op_resp{function, operation, result
//   (0 done, 1 no such part or operation), lock, trunk, engine}}#dkctrl".
// - a protobuf control, hex of 0xEA | VehicleCommandPB (cmds 107, 109): its payload, AES-decrypted, is
//   "ctk#" | time (8 bytes, little-endian) | VehicleCommandContentPB. It answers hex of 0xEA |
//   VehicleResultPB (cmd 108), whose payload encrypts "ctk#" | the car's time | the part's state:
//   DoorStatesPB for the lock, the trunk and the whole vehicle, GPSDataPB for the position, none for
//   the engine; result 1 (CR_FAILURE) for a part or operation it has not (roofs; opening the GPS).
// Refusals: -42 no such session, -31 the session has expired, -1 a command it cannot read, a user
// key it was not given or a bad signature. Only AES sessions (AES_256_CBC) are known to it.
package car;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ant.dt.evreza.pb.CommandOpsPB;
import com.ant.dt.evreza.pb.DoorStatesPB;
import com.ant.dt.evreza.pb.EncryptionAlgorithmPB;
import com.ant.dt.evreza.pb.EngineStatePB;
import com.ant.dt.evreza.pb.GPSDataPB;
import com.ant.dt.evreza.pb.LockStatePB;
import com.ant.dt.evreza.pb.OpenStatePB;
import com.ant.dt.evreza.pb.VehicleCommandContentPB;
import com.ant.dt.evreza.pb.VehicleCommandPB;
import com.ant.dt.evreza.pb.VehicleModulePB;
import com.ant.dt.evreza.pb.VehicleResultPB;
import com.squareup.wire.ProtoEnum;
import com.squareup.wire.Wire;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ecc.P256;
import okio.ByteString;

public final class Car {
    public static final int DONE = 0;
    public static final int REFUSED = -1;
    public static final int SESSION_EXPIRED = -31;
    public static final int NO_SESSION = -42;
    private static final int NO_SUCH_PART = 1;
    private static final byte PB_PREFIX = (byte) 0xEA;
    private static final byte[] PB_MAGIC = "ctk#".getBytes(StandardCharsets.US_ASCII);
    private static final String FRAME_START = "dkctrl#";
    private static final String FRAME_END = "#dkctrl";
    private static final HexFormat HEX = HexFormat.of().withUpperCase();

    private final String did;
    private final String mac;
    private final KeyPair deviceKeys = P256.newKeyPair();
    private final Map<String, PublicKey> userKeys = new HashMap<>();
    // Sessions by session id: {keyId, key, iv, until (ms)}.
    private final Map<String, JSONObject> sessions = new HashMap<>();
    private LockStatePB lock = LockStatePB.LOCKED;
    private OpenStatePB trunk = OpenStatePB.CLOSED;
    private EngineStatePB engine = EngineStatePB.STOPPED;
    private final float latitude;
    private final float longitude;

    public Car(String did, String mac, float latitude, float longitude) {
        this.did = did;
        this.mac = mac;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String did() {
        return did;
    }

    public String mac() {
        return mac;
    }

    /** Base64 X.509. */
    public String devicePublicKey() {
        return P256.text(deviceKeys.getPublic());
    }

    /** From the key server: the public part of a user key issued for this car. */
    public synchronized void addUserKey(String keyId, PublicKey userKey) {
        userKeys.put(keyId, userKey);
    }

    /** From the key server: a session it gave the user of keyId, valid until the time (ms). */
    public synchronized void addSession(String keyId, String sessionId, String key, String iv, long until) {
        JSONObject session = new JSONObject();
        session.put("keyId", keyId);
        session.put("key", key);
        session.put("iv", iv);
        session.put("until", until);
        sessions.put(sessionId, session);
    }

    /** The answer to a command: JSON for a JSON command, else hex for a protobuf one. */
    public synchronized String answer(String command) {
        String text = command == null ? "" : command.trim();
        return text.startsWith("{") ? answerJson(text) : answerPb(text);
    }

    private String answerJson(String text) {
        JSONObject cmd;
        try {
            cmd = JSON.parseObject(text);
        } catch (RuntimeException e) {
            cmd = new JSONObject();
        }
        JSONObject answer = new JSONObject();
        answer.put("type", cmd.getString("type"));
        answer.put("version", cmd.get("version"));
        answer.put("session_id", cmd.getString("session_id"));
        answer.put("trace_id", cmd.getString("trace_id"));
        int result;
        try {
            result = "hs".equals(cmd.getString("type")) ? handshake(cmd)
                    : "ctrl".equals(cmd.getString("type")) ? control(cmd, answer) : REFUSED;
        } catch (GeneralSecurityException | RuntimeException e) {
            result = REFUSED;
        }
        answer.put("result", result);
        return answer.toJSONString();
    }

    private int handshake(JSONObject cmd) throws GeneralSecurityException {
        JSONObject payload = JSON.parseObject(P256.decrypt(deviceKeys.getPrivate(), cmd.getString("cmd_payload")));
        String keyInfoText = payload.getString("key_info");
        JSONObject keyInfo = JSON.parseObject(keyInfoText);
        String keyId = keyInfo.getString("dk_id");
        PublicKey user = userKeys.get(keyId);
        if (user == null || !"BASE64_OVER_ECDSA256".equals(payload.getString("key_sign_alg"))
                || !P256.verify(user, keyInfoText, payload.getString("key_info_sig"))
                || !"AES_256_CBC".equals(keyInfo.getString("key_alg"))) {
            return REFUSED;
        }
        addSession(keyId, cmd.getString("session_id"), keyInfo.getString("key"), keyInfo.getString("iv"),
                keyInfo.getLongValue("timestamp") + keyInfo.getLongValue("expire_time") * 1000);
        return DONE;
    }

    private int control(JSONObject cmd, JSONObject answer) throws GeneralSecurityException {
        String sessionId = cmd.getString("session_id");
        int refusal = sessionRefusal(sessionId);
        if (refusal != DONE) {
            return refusal;
        }
        JSONObject session = sessions.get(sessionId);
        String plain = new String(aes(Cipher.DECRYPT_MODE, session, Base64.getDecoder().decode(cmd.getString("cmd_payload"))),
                StandardCharsets.UTF_8);
        if (!plain.startsWith(FRAME_START) || !plain.endsWith(FRAME_END)) {
            return REFUSED;
        }
        JSONObject info = JSON.parseObject(plain.substring(FRAME_START.length(), plain.length() - FRAME_END.length())).getJSONObject("cmd_info");
        int function = info.getIntValue("function");
        int operation = info.getIntValue("operation");
        JSONObject opResp = new JSONObject();
        opResp.put("function", function);
        opResp.put("operation", operation);
        opResp.put("result", apply(byValue(VehicleModulePB.class, function), byValue(CommandOpsPB.class, operation)) ? DONE : NO_SUCH_PART);
        opResp.put("lock", lock.name());
        opResp.put("trunk", trunk.name());
        opResp.put("engine", engine.name());
        JSONObject body = new JSONObject();
        body.put("op_resp", opResp);
        byte[] framed = (FRAME_START + body.toJSONString() + FRAME_END).getBytes(StandardCharsets.UTF_8);
        answer.put("enc_alg", cmd.getString("enc_alg"));
        answer.put("resp_payload", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, session, framed)));
        return DONE;
    }

    private String answerPb(String hex) {
        VehicleResultPB.Builder result = new VehicleResultPB.Builder().version(2);
        try {
            byte[] bytes = HEX.parseHex(hex);
            if (bytes.length < 2 || bytes[0] != PB_PREFIX) {
                throw new IllegalArgumentException("no protobuf command");
            }
            VehicleCommandPB cmd = new Wire().parseFrom(bytes, 1, bytes.length - 1, VehicleCommandPB.class);
            result.session_id(cmd.session_id).trace_id(cmd.trace_id).algo(cmd.algo);
            int refusal = sessionRefusal(cmd.session_id);
            if (refusal != DONE || cmd.algo != EncryptionAlgorithmPB.RAW_AES_256_CBC || cmd.payload == null) {
                result.result(refusal != DONE ? refusal : REFUSED);
            } else {
                JSONObject session = sessions.get(cmd.session_id);
                byte[] plain = aes(Cipher.DECRYPT_MODE, session, cmd.payload.toByteArray());
                if (plain.length < PB_MAGIC.length + 8 || !Arrays.equals(Arrays.copyOf(plain, PB_MAGIC.length), PB_MAGIC)) {
                    throw new IllegalArgumentException("no magic");
                }
                int at = PB_MAGIC.length + 8;
                VehicleCommandContentPB content = new Wire().parseFrom(plain, at, plain.length - at, VehicleCommandContentPB.class);
                if (!apply(content.mod, content.ops)) {
                    result.result(NO_SUCH_PART);
                } else {
                    result.result(DONE);
                    byte[] stateBytes = state(content.mod);
                    ByteBuffer reply = ByteBuffer.allocate(at + stateBytes.length).order(ByteOrder.LITTLE_ENDIAN);
                    reply.put(PB_MAGIC).putLong(System.currentTimeMillis()).put(stateBytes);
                    result.payload(ByteString.of(aes(Cipher.ENCRYPT_MODE, session, reply.array())));
                }
            }
        } catch (Exception e) {
            result.result(REFUSED).payload(null);
        }
        byte[] answer = result.build().toByteArray();
        byte[] framed = new byte[answer.length + 1];
        framed[0] = PB_PREFIX;
        System.arraycopy(answer, 0, framed, 1, answer.length);
        return HEX.formatHex(framed);
    }

    /** DONE for a session that is known and current; an expired one is forgotten. */
    private int sessionRefusal(String sessionId) {
        JSONObject session = sessionId == null ? null : sessions.get(sessionId);
        if (session == null) {
            return NO_SESSION;
        }
        if (session.getLongValue("until") < System.currentTimeMillis()) {
            sessions.remove(sessionId);
            return SESSION_EXPIRED;
        }
        return DONE;
    }

    /** Does the operation on the part; false when the car has no such part or operation. */
    private boolean apply(VehicleModulePB part, CommandOpsPB operation) {
        if (part == null || operation == null) {
            return false;
        }
        boolean change = operation != CommandOpsPB.CO_GET_INFO;
        boolean open = operation == CommandOpsPB.CO_OPEN;
        switch (part) {
            case VM_LOCK:
                lock = change ? (open ? LockStatePB.UNLOCKED : LockStatePB.LOCKED) : lock;
                return true;
            case VM_TRUNK:
                trunk = change ? (open ? OpenStatePB.OPENED : OpenStatePB.CLOSED) : trunk;
                return true;
            case VM_ENGINE:
                engine = change ? (open ? EngineStatePB.STARTED : EngineStatePB.STOPPED) : engine;
                return true;
            case VM_VEHICLE:
            case VM_GPS:
                return !change;
            default:
                return false;
        }
    }

    /**
     * What the car reports for the part after a protobuf command, encoded as a DoorStatesPB (lock,
     * trunk) or a GPSDataPB (latitude, longitude); nothing for the engine. Those messages have no
     * builder for Wire to encode them with, so the fields are written here.
     */
    private byte[] state(VehicleModulePB part) {
        ByteBuffer out = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        if (part == VehicleModulePB.VM_GPS) {
            out.put((byte) (GPSDataPB.TAG_LATITUDE << 3 | 5)).putFloat(latitude);
            out.put((byte) (GPSDataPB.TAG_LONGITUDE << 3 | 5)).putFloat(longitude);
        } else if (part != VehicleModulePB.VM_ENGINE) {
            out.put((byte) (DoorStatesPB.TAG_LOCK << 3)).put((byte) lock.getValue());
            out.put((byte) (DoorStatesPB.TAG_TRUNK << 3)).put((byte) trunk.getValue());
        }
        return Arrays.copyOf(out.array(), out.position());
    }

    private static <T extends Enum<T> & ProtoEnum> T byValue(Class<T> type, int value) {
        for (T constant : type.getEnumConstants()) {
            if (constant.getValue() == value) {
                return constant;
            }
        }
        return null;
    }

    private static byte[] aes(int mode, JSONObject session, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(session.getString("key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(session.getString("iv").getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }
}
