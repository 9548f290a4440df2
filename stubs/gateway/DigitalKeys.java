// Stand-in for the digital-key part of the product's RPC gateway: the com.alipay.ekytsaas.evreza.*
// operations of the app's EvreZaApi that issue a user's car keys, list them and hand out their key
// data. It keeps the cars (did, MAC, device public key) and the keys it issued; a key belongs to
// the user of the gateway session that asked for it. Issuing makes the user's key pair: its public
// part goes to the car, its private part goes to the app only ECIES-encrypted to the app's sync key
// (ecc.P256, in the format of the app's crypto kernel), with a session key that the car gets too.
// Operations (request fields beside sessionId; answers in data):
// - addEvreZa {did}: issues the user a "main" key for the car, or gives the one already issued.
// - getEvreZaList {}: {dkList: the user's keys without key material}.
// - syncEvreZa {syncPub, syncSign}: {dkInfo: the user's keys as the app's cmd 101 reads them}; syncSign
//   must be the sync key's own signature of syncPub. A key's session is renewed when it has ended.
package gateway;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import car.Car;
import ecc.P256;

public final class DigitalKeys {
    static final String OP = "com.alipay.ekytsaas.evreza.";
    /** The session lifetime, in seconds (the app's default). */
    private static final long SESSION_SECONDS = 300;
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Car> cars = new HashMap<>();
    // Issued keys by keyId: {keyId, did, uid, type, userPubKey, userPriKey (Base64 PKCS#8), keyHash,
    // startTime, session {sessionId, sessionKey, sessionIv, timestamp (ms), expire_time (s)}}.
    private final Map<String, JSONObject> keys = new LinkedHashMap<>();

    /** A car the server knows (made and delivered with its device key). */
    public synchronized void addCar(Car car) {
        cars.put(car.did(), car);
    }

    synchronized JSONObject answer(String operation, String uid, JSONObject request) {
        if (uid == null) {
            return Gateway.fail("SESSION_INVALID", "unknown or ended session");
        }
        switch (operation) {
            case "addEvreZa":
                return addKey(uid, request.getString("did"));
            case "getEvreZaList": {
                JSONArray list = new JSONArray();
                for (JSONObject key : keys.values()) {
                    if (uid.equals(key.getString("uid"))) {
                        list.add(publicPart(key));
                    }
                }
                JSONObject data = new JSONObject();
                data.put("dkList", list);
                return Gateway.ok(data);
            }
            case "syncEvreZa":
                return sync(uid, request.getString("syncPub"), request.getString("syncSign"));
            default:
                return Gateway.fail("OPERATION_NOT_FOUND", "unknown operation " + OP + operation);
        }
    }

    private JSONObject addKey(String uid, String did) {
        Car car = did == null ? null : cars.get(did);
        if (car == null) {
            return Gateway.fail("DEVICE_NOT_FOUND", "no car " + did);
        }
        for (JSONObject key : keys.values()) {
            if (uid.equals(key.getString("uid")) && did.equals(key.getString("did"))) {
                return Gateway.ok(publicPart(key));
            }
        }
        KeyPair pair = P256.newKeyPair();
        JSONObject key = new JSONObject();
        key.put("keyId", "dk" + HexFormat.of().formatHex(bytes(8)));
        key.put("did", did);
        key.put("uid", uid);
        key.put("type", "main");
        key.put("userPubKey", P256.text(pair.getPublic()));
        key.put("userPriKey", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        key.put("startTime", String.valueOf(System.currentTimeMillis()));
        key.put("keyHash", hash(key.getString("keyId") + "|" + did + "|" + key.getString("userPubKey")));
        keys.put(key.getString("keyId"), key);
        car.addUserKey(key.getString("keyId"), pair.getPublic());
        return Gateway.ok(publicPart(key));
    }

    private JSONObject sync(String uid, String syncPub, String syncSign) {
        PublicKey to;
        try {
            to = P256.publicKey(syncPub);
        } catch (GeneralSecurityException | RuntimeException e) {
            return Gateway.fail("INVALID_PARAM", "syncPub is not a P-256 public key");
        }
        if (syncSign == null || !P256.verify(to, syncPub, syncSign)) {
            return Gateway.fail("INVALID_PARAM", "syncSign does not verify");
        }
        JSONArray dkInfo = new JSONArray();
        try {
            for (JSONObject key : keys.values()) {
                if (!uid.equals(key.getString("uid"))) {
                    continue;
                }
                JSONObject session = currentSession(key);
                JSONObject sessionInfo = new JSONObject();
                sessionInfo.put("sessionId", session.getString("sessionId"));
                sessionInfo.put("sessionKey", session.getString("sessionKey"));
                sessionInfo.put("sessionIv", session.getString("sessionIv"));
                sessionInfo.put("timestamp", session.getLongValue("timestamp"));
                sessionInfo.put("expire_time", session.getLongValue("expire_time"));
                sessionInfo.put("key_alg", "AES_256_CBC");
                JSONObject item = publicPart(key);
                item.put("devicePubKey", cars.get(key.getString("did")).devicePublicKey());
                item.put("userPubKey", key.getString("userPubKey"));
                item.put("userPriKey", P256.encrypt(to, key.getString("userPriKey")));
                item.put("sessionInfo", P256.encrypt(to, sessionInfo.toJSONString()));
                dkInfo.add(item);
            }
        } catch (GeneralSecurityException e) {
            return Gateway.fail("SYSTEM_ERROR", "cannot encrypt key data: " + e);
        }
        JSONObject data = new JSONObject();
        data.put("dkInfo", dkInfo);
        return Gateway.ok(data);
    }

    /** The key's session, renewed (and given to the car) when it has ended or is within 10 s of it. */
    private JSONObject currentSession(JSONObject key) {
        JSONObject session = key.getJSONObject("session");
        long now = System.currentTimeMillis();
        if (session == null || session.getLongValue("timestamp") + (SESSION_SECONDS - 10) * 1000 < now) {
            session = new JSONObject();
            session.put("sessionId", text(16));
            session.put("sessionKey", text(32));
            session.put("sessionIv", text(16));
            session.put("timestamp", now);
            session.put("expire_time", SESSION_SECONDS);
            key.put("session", session);
            cars.get(key.getString("did")).addSession(key.getString("keyId"), session.getString("sessionId"),
                    session.getString("sessionKey"), session.getString("sessionIv"), now + SESSION_SECONDS * 1000);
        }
        return session;
    }

    private JSONObject publicPart(JSONObject key) {
        JSONObject item = new JSONObject();
        item.put("did", key.getString("did"));
        item.put("keyId", key.getString("keyId"));
        item.put("type", key.getString("type"));
        item.put("mac", cars.get(key.getString("did")).mac());
        item.put("masterUserId", key.getString("uid"));
        item.put("startTime", key.getString("startTime"));
        item.put("keyHash", key.getString("keyHash"));
        return item;
    }

    private String text(int length) {
        StringBuilder out = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            out.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return out.toString();
    }

    private byte[] bytes(int count) {
        byte[] out = new byte[count];
        random.nextBytes(out);
        return out;
    }

    private static String hash(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
