package com.alterel;

public final class R {
  private R() {}
}
