// Stand-in for an NFC tag held to the phone, and the NFC controller's side of it (INfcTag, which
// the platform's tag technology classes call): a tag described as JSON, for the start command
// (-Dtag) and the tests. "techs": Android's tech names (NfcA, NfcB, NfcF, NfcV, IsoDep, Ndef,
// MifareClassic, MifareUltralight); "id", "atqa", "histBytes" as hex, "sak" a number; "ndef": the
// records of its NDEF message ({"text":...}, {"uri":...}); "writable" (true by default);
// "responses": the tag's answer (hex) to each command (hex) it is sent; a command it has no answer
// for fails. A written NDEF message replaces the one it holds.
package nfc;

import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the calls that the platform's tag classes make to the NFC service from the JSON
 * description, through a dynamic proxy over INfcTag; unlike a real tag it is always present and
 * never leaves the field, reconnect always succeeds, and formatting or making it read-only is
 * refused on every tag.
 */
public class PresentedTag {
    private static final String[] TECH_NAMES = {"", "NfcA", "NfcB", "IsoDep", "NfcF", "NfcV", "Ndef",
            "NdefFormatable", "MifareClassic", "MifareUltralight"};
    private static final int SUCCESS = 0;
    private static final int ERROR_IO = -1;
    private static final int ERROR_NOT_SUPPORTED = -21;

    private final int[] techs;
    private final Map<String, String> responses = new HashMap<>();
    private final boolean writable;
    private final Map<Integer, Integer> timeouts = new HashMap<>();
    private NdefMessage ndefMessage;
    private final Tag tag;

    public PresentedTag(JSONObject spec) {
        JSONArray names = spec.getJSONArray("techs");
        techs = new int[names.size()];
        Bundle[] extras = new Bundle[names.size()];
        for (int i = 0; i < techs.length; i++) {
            techs[i] = techCode(names.getString(i));
            extras[i] = new Bundle();
        }
        writable = !Boolean.FALSE.equals(spec.getBoolean("writable"));
        JSONObject answers = spec.getJSONObject("responses");
        if (answers != null) {
            for (String command : answers.keySet()) {
                responses.put(command.toUpperCase(Locale.ROOT), answers.getString(command).toUpperCase(Locale.ROOT));
            }
        }
        if (spec.getJSONArray("ndef") != null) {
            List<NdefRecord> records = new ArrayList<>();
            for (Object item : spec.getJSONArray("ndef")) {
                JSONObject record = (JSONObject) item;
                records.add(record.containsKey("uri") ? NdefRecord.createUri(record.getString("uri"))
                        : NdefRecord.createTextRecord("en", record.getString("text")));
            }
            ndefMessage = new NdefMessage(records.toArray(new NdefRecord[0]));
        }
        for (int i = 0; i < techs.length; i++) {
            if (techs[i] == TagTechnology.NFC_A || techs[i] == TagTechnology.MIFARE_CLASSIC) {
                extras[i].putShort(NfcA.EXTRA_SAK, spec.getShortValue("sak"));
                extras[i].putByteArray(NfcA.EXTRA_ATQA, hex(spec.getString("atqa")));
            } else if (techs[i] == TagTechnology.ISO_DEP) {
                extras[i].putByteArray(IsoDep.EXTRA_HIST_BYTES, hex(spec.getString("histBytes")));
            } else if (techs[i] == TagTechnology.NDEF) {
                extras[i].putParcelable(Ndef.EXTRA_NDEF_MSG, ndefMessage);
                // Every Ndef tech reports 1024 bytes of room and NFC Forum type 2, whatever the
                // JSON gives.
                extras[i].putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 1024);
                extras[i].putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
                extras[i].putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            }
        }
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> answer(method.getName(), args));
        tag = new Tag(hex(spec.getString("id")), techs, extras, 1, 1L, service);
    }

    public Tag getTag() {
        return tag;
    }

    /** The NDEF message that the tag holds now (the last one written to it), or null. */
    public NdefMessage getNdefMessage() {
        return ndefMessage;
    }

    /** Whether the tag has every tech of the list, by class name (as foreground dispatch matches). */
    public boolean matches(String[] techList) {
        List<String> own = new ArrayList<>();
        for (String name : tag.getTechList()) {
            own.add(name);
        }
        for (String tech : techList) {
            if (!own.contains(tech)) {
                return false;
            }
        }
        return true;
    }

    private Object answer(String method, Object[] args) {
        switch (method) {
            case "connect":
                return has((Integer) args[1]) ? SUCCESS : ERROR_NOT_SUPPORTED;
            case "reconnect":
                return SUCCESS;
            case "getTechList":
                return techs;
            case "isNdef":
                return has(TagTechnology.NDEF);
            case "isPresent":
            case "isTagUpToDate":
                return true;
            case "transceive":
                String response = responses.get(hexString((byte[]) args[1]));
                return response == null ? new TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
                        : new TransceiveResult(TransceiveResult.RESULT_SUCCESS, hex(response));
            case "ndefRead":
                return ndefMessage;
            case "ndefWrite":
                if (!writable) {
                    return ERROR_IO;
                }
                ndefMessage = (NdefMessage) args[1];
                return SUCCESS;
            case "ndefIsWritable":
                return writable;
            case "setTimeout":
                // Timeouts are only stored to be read back; no call here waits or times out.
                timeouts.put((Integer) args[0], (Integer) args[1]);
                return SUCCESS;
            case "getTimeout":
                return timeouts.getOrDefault((Integer) args[0], 0);
            case "getMaxTransceiveLength":
                return (Integer) args[0] == TagTechnology.ISO_DEP ? 261 : 253;
            case "canMakeReadOnly":
            case "getExtendedLengthApdusSupported":
                return false;
            case "ndefMakeReadOnly":
            case "formatNdef":
                return ERROR_NOT_SUPPORTED;
            case "hashCode":
                return System.identityHashCode(this);
            case "equals":
                return args[0] == this;
            case "toString":
                return "PresentedTag" + Arrays.toString(techs);
            default:
                return null;
        }
    }

    private boolean has(int tech) {
        for (int t : techs) {
            if (t == tech) {
                return true;
            }
        }
        return false;
    }

    private static int techCode(String name) {
        for (int i = 1; i < TECH_NAMES.length; i++) {
            if (TECH_NAMES[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException("unknown tech " + name);
    }

    public static byte[] hex(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String hexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b));
        }
        return sb.toString();
    }
}
