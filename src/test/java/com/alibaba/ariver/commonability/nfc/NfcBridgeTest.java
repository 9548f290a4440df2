/*
 * Drives a mini-program page's NFC bridge actions end to end under Robolectric. Each test starts
 * the host activity, drains the main looper, opens a MiniApp under a fixed app id, and sends
 * actions through call, which parses the JSON parameters and fails if an action gets no answer. An
 * NfcField built from the TAG description supplies the tag that discovery finds, and its mode
 * string sets how the adapter starts. The first test walks one tag through adapter checks,
 * discovery, per-technology sessions, transceive and NDEF writes, asserting the error code of each
 * misuse. The second checks that the adapter actions are refused on a phone without NFC.
 */
package com.alibaba.ariver.commonability.nfc;

import android.nfc.NdefRecord;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.MiniApp;
import com.ralrira.smartmoto.NfcField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The NFC bridge actions of a mini-program page, through the extension the container registered. */
@RunWith(RobolectricTestRunner.class)
public class NfcBridgeTest {
  /**
   * The tag the field presents: its technologies, id, NFC-A answers, historical bytes, one NDEF
   * text record and a map of command hex to response hex. The assertions below read these back,
   * for example atqa "4400" returns as the bytes {0x44, 0} and histBytes "8073" as {0x80, 0x73}.
   */
  private static final String TAG = "{\"techs\":[\"NfcA\",\"IsoDep\",\"Ndef\"],\"id\":\"04A1B2C3D4\",\"atqa\":\"4400\","
      + "\"sak\":32,\"histBytes\":\"8073\",\"ndef\":[{\"text\":\"hello\"}],\"responses\":{\"00A4040007\":\"9000\"}}";

  /**
   * Set by each test before call or error is used, since both helpers send through it.
   */
  private MiniApp app;

  /**
   * Asserts that the page answered, naming the action in the failure message, so a null answer
   * fails here and not as a null pointer in the caller.
   */
  private JSONObject call(String action, String params) {
    JSONObject answer = app.call(action, JSONObject.parseObject(params));
    assertNotNull(action + " answered", answer);
    return answer;
  }

  /**
   * getIntValue gives 0 when the field is absent, so a successful answer reads as 0.
   */
  private int error(String action, String params) {
    return call(action, params).getIntValue("error");
  }

  @Test
  public void readsAndWritesATag() {
    MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Runs the work that the activity's setup posted to the main looper, so the container is ready
    // before the mini app opens.
    shadowOf(Looper.getMainLooper()).idle();
    app = new MiniApp();
    assertNotNull(app.open(host, "2021000000000001"));

    // NFC is off: the user refuses to turn it on, then turns it on.
    NfcField field = new NfcField(app, TAG, "refuse");
    // The app runs field.step while it waits on the user, which here lets the field refuse the
    // prompt: getNFCAdapter then answers 13001 and enableNFC answers 62001.
    app.whileWaiting = field::step;
    assertEquals(13001, error("getNFCAdapter", "{}"));
    assertEquals(62001, call("enableNFC", "{}").getIntValue("error"));
    // A fresh field in mode off lets the prompt be accepted, so enableNFC succeeds and the adapter
    // is available afterwards.
    field = new NfcField(app, TAG, "off");
    app.whileWaiting = field::step;
    assertEquals(true, call("enableNFC", "{}").getBooleanValue("success"));

    assertEquals(true, call("getNFCAdapter", "{}").getBooleanValue("success"));
    // A tag asked for before discovery has started answers 13013, and a second startNFCDiscovery
    // while one is running answers 13018.
    assertEquals(13013, error("getNFCTag", "{\"instanceId\":\"a\",\"tech\":\"NFC-A\"}"));
    assertEquals(true, call("startNFCDiscovery", "{}").getBooleanValue("success"));
    assertEquals(13018, error("startNFCDiscovery", "{}"));
    // present raises the tag, and the page's newest render message is its NFCDiscovered event,
    // with the TAG technologies renamed: NfcA, IsoDep and Ndef become NFC-A, ISO-DEP and NDEF.
    field.present();
    JSONObject discovered = app.renderMessages.get(app.renderMessages.size() - 1);
    assertEquals("NFCDiscovered", discovered.getString("action"));
    assertEquals("[\"NFC-A\",\"ISO-DEP\",\"NDEF\"]",
        discovered.getJSONObject("param").getJSONObject("data").getJSONArray("techs").toJSONString());

    // An unknown technology answers 13014, and connecting an instance id never bound with
    // getNFCTag answers 13015.
    assertEquals(13014, error("getNFCTag", "{\"instanceId\":\"x\",\"tech\":\"NFC-X\"}"));
    assertEquals(13015, error("connectNFC", "{\"instanceId\":\"x\"}"));
    // Binds the instance ids a, i and n to one technology each; every later action picks its
    // session by these ids.
    call("getNFCTag", "{\"instanceId\":\"a\",\"tech\":\"NFC-A\"}");
    call("getNFCTag", "{\"instanceId\":\"i\",\"tech\":\"ISO-DEP\"}");
    call("getNFCTag", "{\"instanceId\":\"n\",\"tech\":\"NDEF\"}");
    // A transceive before connectNFC answers 13022, the same code a second closeNFC gives below; a
    // second connect on a live session answers 13021.
    assertEquals(13022, error("transceiveNFC", "{\"instanceId\":\"i\",\"data\":\"AKQEAAc=\"}"));
    call("connectNFC", "{\"instanceId\":\"i\"}");
    assertEquals(13021, error("connectNFC", "{\"instanceId\":\"i\"}"));
    // The answer {0x90, 0} is the "9000" response held in TAG's responses map.
    assertArrayEquals(new byte[]{(byte) 0x90, 0}, call("transceiveNFC", "{\"instanceId\":\"i\",\"data\":\"AKQEAAc=\"}")
        .getObject("data", byte[].class));
    // Data given as a JSON array instead of a base64 string answers 13020, although
    // writeNdefMessage's records accept both forms.
    assertEquals(13020, error("transceiveNFC", "{\"instanceId\":\"i\",\"data\":[0,1]}"));
    assertArrayEquals(new byte[]{(byte) 0x80, 0x73}, call("getIsoDepHistoricalBytes", "{\"instanceId\":\"i\"}")
        .getObject("histBytes", byte[].class));
    assertEquals(261, call("getNFCMaxTransceiveLength", "{\"instanceId\":\"i\"}").getIntValue("length"));
    assertEquals(true, call("setNFCTimeout", "{\"instanceId\":\"i\",\"timeout\":500}").getBooleanValue("success"));
    assertArrayEquals(new byte[]{0x44, 0}, call("getNfcAAtqa", "{\"instanceId\":\"a\"}").getObject("atqa", byte[].class));
    assertEquals(32, call("getNfcASak", "{\"instanceId\":\"a\"}").getIntValue("sak"));
    // Asking the ISO-DEP instance for an NFC-A reading answers 13023.
    assertEquals(13023, error("getNfcASak", "{\"instanceId\":\"i\"}"));
    call("closeNFC", "{\"instanceId\":\"i\"}");
    assertEquals(13022, error("closeNFC", "{\"instanceId\":\"i\"}"));

    // A record as base64 and as an array of bytes, after the texts and uris.
    call("connectNFC", "{\"instanceId\":\"n\"}");
    assertEquals(true, call("writeNdefMessage", "{\"instanceId\":\"n\",\"texts\":[\"hi\"],\"uris\":[\"https://example.org\"],"
        + "\"records\":[\"0QEDVAJlbg==\",[-47,1,3,84,2,101,110]]}").getBooleanValue("success"));
    // field.presented holds what the write left on the tag, so the records are read back from it.
    NdefRecord[] records = field.presented.getNdefMessage().getRecords();
    assertEquals(4, records.length);
    // A text record's payload starts with a status byte and a two-byte language code, so the text
    // itself is read from offset 3 for 2 bytes.
    assertEquals("hi", new String(records[0].getPayload(), 3, 2, StandardCharsets.UTF_8));
    assertEquals("https://example.org", records[1].toUri().toString());
    // Equal payloads show that the base64 string and the byte array were turned into the same
    // record.
    assertArrayEquals(records[2].getPayload(), records[3].getPayload());
    // A record that writeNdefMessage cannot use answers 13024.
    assertEquals(13024, error("writeNdefMessage", "{\"instanceId\":\"n\",\"records\":[\"AAAA\"]}"));
    // Asked for again, the connected session lets go of the tag, so the new one connects.
    call("getNFCTag", "{\"instanceId\":\"n\",\"tech\":\"NDEF\"}");
    assertEquals(true, call("connectNFC", "{\"instanceId\":\"n\"}").getBooleanValue("success"));

    // The tag's intent ended the discovery; a new one can be stopped once.
    assertEquals(13019, error("stopNFCDiscovery", "{}"));
    call("startNFCDiscovery", "{}");
    assertEquals(true, call("stopNFCDiscovery", "{}").getBooleanValue("success"));
  }

  @Test
  public void phoneWithoutNfc() {
    MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    app = new MiniApp();
    assertNotNull(app.open(host, "2021000000000001"));
    // The field is built with no tag and mode none and is not kept; after that, getNFCAdapter,
    // enableNFC and startNFCDiscovery each answer 13000.
    new NfcField(app, null, "none");
    assertEquals(13000, error("getNFCAdapter", "{}"));
    assertEquals(13000, error("enableNFC", "{}"));
    assertEquals(13000, error("startNFCDiscovery", "{}"));
  }
}
