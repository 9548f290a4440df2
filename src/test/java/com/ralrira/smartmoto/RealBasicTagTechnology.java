package com.ralrira.smartmoto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.IOException;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Robolectric connects every tag technology itself (no tag behind it); this shadow, set in
 * robolectric.properties, lets the platform's code run, so that connecting asks the presented tag
 * (nfc.PresentedTag).
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class RealBasicTagTechnology {
  @RealObject private Object tech;

  @Implementation
  protected boolean isConnected() {
    return reflector(TechReflector.class, tech).isConnected();
  }

  @Implementation
  protected void connect() throws IOException {
    reflector(TechReflector.class, tech).connect();
  }

  @Implementation
  protected void close() throws IOException {
    reflector(TechReflector.class, tech).close();
  }

  @ForType(className = "android.nfc.tech.BasicTagTechnology")
  interface TechReflector {
    @Direct
    boolean isConnected();

    @Direct
    void connect() throws IOException;

    @Direct
    void close() throws IOException;
  }
}
