/*
 * Accepts a TLS host only if its name is in the list, and crosses process boundaries inside a
 * Parcel as a plain string array.
 */
package com.mpaas.isec.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * The host names a module's TLS connections accept; it travels inside a ModuleConfig.
 */
public class ModuleHostNameVerifier implements Parcelable, HostnameVerifier {
   public static final Parcelable.Creator<ModuleHostNameVerifier> CREATOR = new Parcelable.Creator<ModuleHostNameVerifier>() {
      public ModuleHostNameVerifier createFromParcel(Parcel in) {
         // Reads back the array that writeToParcel wrote; a null array written there comes back as
         // null.
         return new ModuleHostNameVerifier(in.createStringArray());
      }

      public ModuleHostNameVerifier[] newArray(int size) {
         return new ModuleHostNameVerifier[size];
      }
   };
   public final String[] hostNames;

   public ModuleHostNameVerifier(String... hostNames) {
      this.hostNames = hostNames;
   }

   public boolean verify(String hostname, SSLSession session) {
      // Exact, case-sensitive match through List.contains; the session is never looked at, and a
      // null list rejects every host.
      return hostNames != null && Arrays.asList(hostNames).contains(hostname);
   }

   public int describeContents() {
      return 0;
   }

   public void writeToParcel(Parcel dest, int flags) {
      dest.writeStringArray(this.hostNames);
   }
}
