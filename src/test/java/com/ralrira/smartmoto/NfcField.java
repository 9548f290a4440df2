package com.ralrira.smartmoto;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.shadows.ShadowNfcAdapter;

import java.time.Duration;
import java.util.Arrays;

import nfc.PresentedTag;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's side of NFC for a mini-program page, for the start command and the tests: the user
 * in the NFC settings (-Dnfc: "on", NFC is on; "off", it is off and the user turns it on when
 * asked; "refuse", the user leaves it off; "none", the phone has no NFC), and a tag held to the
 * phone (see PresentedTag), delivered as Android delivers it when the page's foreground dispatch
 * asks for one of its techs.
 */
public class NfcField {
  private final MiniApp app;
  private final String nfc;
  private PresentedTag tag;
  public PresentedTag presented;

  public NfcField(MiniApp app, String tagSpec, String nfc) {
    this.app = app;
    this.nfc = nfc;
    this.tag = tagSpec == null ? null : new PresentedTag(JSONObject.parseObject(tagSpec));
    grantDeclaredNfcPermission(app.pageActivity);
    boolean hardware = !"none".equals(nfc);
    ShadowNfcAdapter.setNfcHardwareExists(hardware);
    shadowOf(app.pageActivity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, hardware);
    if (hardware) {
      shadowOf(NfcAdapter.getDefaultAdapter(app.pageActivity)).setEnabled("on".equals(nfc));
    }
  }

  /** Plays the user in the NFC settings, while the page waits for an answer. */
  public void step() {
    Activity page = app.pageActivity;
    if (NfcAdapter.getDefaultAdapter(page) == null) {
      return;
    }
    ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(page));
    Intent started = shadowOf(page).peekNextStartedActivity();
    if (started != null && Settings.ACTION_NFC_SETTINGS.equals(started.getAction())) {
      shadowOf(page).getNextStartedActivity();
      adapter.setEnabled(!"refuse".equals(nfc));
      System.out.println("NFC settings: the user " + ("refuse".equals(nfc) ? "leaves NFC off" : "turns NFC on"));
      Instrumentation instrumentation = new Instrumentation();
      instrumentation.callActivityOnPause(page);
      instrumentation.callActivityOnResume(page);
    }
  }

  /** Whether the page's foreground dispatch is on. */
  public boolean dispatching() {
    NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app.pageActivity);
    return adapter != null && shadowOf(adapter).getEnabledActivity() == app.pageActivity;
  }

  /** Holds the tag to the phone: delivered if the page's foreground dispatch asks for one of its techs. */
  public void present() {
    Activity page = app.pageActivity;
    if (tag == null || NfcAdapter.getDefaultAdapter(page) == null) {
      return;
    }
    ShadowNfcAdapter adapter = shadowOf(NfcAdapter.getDefaultAdapter(page));
    if (adapter.getEnabledActivity() != page || !matches(adapter.getTechLists())) {
      System.out.println("tag presented: no foreground dispatch for its techs, not delivered");
      return;
    }
    Intent intent = new Intent(shadowOf(adapter.getIntent()).getSavedIntent());
    intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
    intent.putExtra(NfcAdapter.EXTRA_TAG, tag.getTag());
    intent.putExtra(NfcAdapter.EXTRA_ID, tag.getTag().getId());
    if (tag.getNdefMessage() != null) {
      intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag.getNdefMessage()});
    }
    System.out.println("tag presented: " + String.join(",", tag.getTag().getTechList()));
    presented = tag;
    tag = null;
    int before = app.renderMessages.size();
    new Instrumentation().callActivityOnNewIntent(page, intent);
    // The page hears of the tag once the extension has read it (on its IO thread).
    long end = System.currentTimeMillis() + 5000;
    while (app.renderMessages.size() == before && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      Thread.yield();
    }
  }

  /** NFC is a normal permission: Android grants it at install when the manifest asks for it. */
  private static void grantDeclaredNfcPermission(Activity page) {
    try {
      String[] requested = page.getPackageManager().getPackageInfo(page.getPackageName(),
          PackageManager.GET_PERMISSIONS).requestedPermissions;
      if (requested != null && Arrays.asList(requested).contains(Manifest.permission.NFC)) {
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.NFC);
      }
    } catch (PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private boolean matches(String[][] techLists) {
    if (techLists == null) {
      return true;
    }
    for (String[] list : techLists) {
      if (tag.matches(list)) {
        return true;
      }
    }
    return false;
  }
}
