/*
 * Maps any object to its toString(); a null input throws NullPointerException.
 */
package com.imagepicker;

import java.util.function.Function;

public final class ToStringFunction implements Function {
  @Override
  public final Object apply(Object obj) {
    return obj.toString();
  }
}
