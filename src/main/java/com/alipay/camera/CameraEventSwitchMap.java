/*
 * Holds a lookup table that maps CameraMonitor.CameraEvent ordinals to the case numbers 1 to 6.
 * The table is filled once, in the static initializer.
 */
package com.alipay.camera;

// Ordinal lookup table used when switching over CameraEvent values.
public abstract class CameraEventSwitchMap {
   /**
    * Sized to the enum's constant count; slots for constants not listed below stay 0.
    */
   public static final int[] CAMERA_EVENT_ORDINALS = new int[CameraMonitor.CameraEvent.values().length];

   static {
      // Each assignment is guarded. If a constant is missing from the enum at run time, the
      // NoSuchFieldError is caught, that slot stays 0, and the remaining slots are still filled.
      try {
         CAMERA_EVENT_ORDINALS[CameraMonitor.CameraEvent.INIT.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         CAMERA_EVENT_ORDINALS[CameraMonitor.CameraEvent.CAMERA_START.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         CAMERA_EVENT_ORDINALS[CameraMonitor.CameraEvent.CAMERA_END.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         CAMERA_EVENT_ORDINALS[CameraMonitor.CameraEvent.PREVIEW_START.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         CAMERA_EVENT_ORDINALS[CameraMonitor.CameraEvent.PREVIEW_END.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      try {
         CAMERA_EVENT_ORDINALS[CameraMonitor.CameraEvent.TIMEOUT.ordinal()] = 6;
      } catch (NoSuchFieldError e) {
      }

   }
}
