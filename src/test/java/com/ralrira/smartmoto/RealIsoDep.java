/*
 * Shadow that lets Android's own IsoDep code run in place of Robolectric's answers. Each
 * overridden method forwards to the platform's method through a @Direct reflector, and
 * construction runs the real constructor, while connect, close and isConnected come from
 * RealBasicTagTechnology.
 */
package com.ralrira.smartmoto;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;

import static org.robolectric.shadow.api.Shadow.invokeConstructor;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric answers IsoDep itself (no tag behind it); this shadow, set in robolectric.properties,
 * lets the platform's IsoDep run, so that it reads the presented tag (nfc.PresentedTag).
 */
@Implements(IsoDep.class)
public class RealIsoDep extends RealBasicTagTechnology {
  @RealObject private IsoDep isoDep;

  @Implementation
  protected void __constructor__(Tag tag) {
    // An @Implementation constructor replaces the platform's, so the real one must be invoked here
    // or IsoDep would skip its own constructor's setup.
    invokeConstructor(IsoDep.class, isoDep, ClassParameter.from(Tag.class, tag));
  }

  @Implementation
  protected byte[] transceive(byte[] data) throws IOException {
    // @Direct reaches the platform's method itself; calling isoDep.transceive instead would come
    // back into this shadow and recurse without end.
    return reflector(IsoDepReflector.class, isoDep).transceive(data);
  }

  @Implementation
  protected void setTimeout(int timeout) {
    reflector(IsoDepReflector.class, isoDep).setTimeout(timeout);
  }

  @Implementation
  protected int getTimeout() {
    return reflector(IsoDepReflector.class, isoDep).getTimeout();
  }

  @Implementation
  protected int getMaxTransceiveLength() {
    return reflector(IsoDepReflector.class, isoDep).getMaxTransceiveLength();
  }

  @Implementation
  protected boolean isExtendedLengthApduSupported() {
    return reflector(IsoDepReflector.class, isoDep).isExtendedLengthApduSupported();
  }

  /**
   * Each method must match an IsoDep method's name and parameter types, since the reflector binds
   * them by signature.
   */
  @ForType(IsoDep.class)
  interface IsoDepReflector {
    @Direct
    byte[] transceive(byte[] data) throws IOException;

    @Direct
    void setTimeout(int timeout);

    @Direct
    int getTimeout();

    @Direct
    int getMaxTransceiveLength();

    @Direct
    boolean isExtendedLengthApduSupported();
  }
}
