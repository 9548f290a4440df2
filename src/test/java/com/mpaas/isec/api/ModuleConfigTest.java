package com.mpaas.isec.api;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The iSec module configuration: parcelled whole, and found by its module key. */
@RunWith(RobolectricTestRunner.class)
public class ModuleConfigTest {

  @Test
  public void aConfigCrossesAParcelWithItsVerifierAndPfxConfig() {
    ModuleConfig config = new ModuleConfig();
    config.trustedCerts = new String[] {"cert-a"};
    config.cipherSuites = new String[] {"TLS_AES_128_GCM_SHA256"};
    config.hostnameVerifier = new ModuleHostNameVerifier("gw.example");
    config.pfxBiConfig = new PFXBiConfig();
    config.pfxBiConfig.setSignKeyPass("sign");
    config.allowFailedTimes = 5;
    Parcel parcel = Parcel.obtain();
    config.writeToParcel(parcel, 0);
    parcel.setDataPosition(0);
    ModuleConfig read = ModuleConfig.CREATOR.createFromParcel(parcel);

    assertArrayEquals(config.trustedCerts, read.trustedCerts);
    assertEquals("TLSV1", read.sslProtocol);
    assertEquals(5, read.allowFailedTimes);
    assertEquals("sign", read.pfxBiConfig.signKeyPassword);
    assertTrue(read.hostnameVerifier.verify("gw.example", null));
    assertFalse(read.hostnameVerifier.verify("other.example", null));
  }

  @Test
  public void equalKeysFindTheRegisteredConfig() {
    ModuleConfig config = new ModuleConfig();
    ModuleConfigRegistry.configs.put(new ModuleKey("rpc", 1), config);
    assertSame(config, ModuleConfigRegistry.get(new ModuleKey("rpc", 1)));
    assertEquals(null, ModuleConfigRegistry.get(new ModuleKey("rpc", 2)));
  }
}
