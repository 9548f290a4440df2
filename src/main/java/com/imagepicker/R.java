package com.imagepicker;

public final class R {
  public static final class xml {
    public static int imagepicker_provider_paths = 2132017154;
  }
}
