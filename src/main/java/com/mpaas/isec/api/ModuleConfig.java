/*
 * Parcelable bundle of TLS settings for one module: trusted certificates, protocol, key algorithm,
 * cipher suites, a hostname verifier and a nested PFXBiConfig. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order and types, and CREATOR lets Android
 * rebuild instances from a Parcel.
 */
package com.mpaas.isec.api;

import android.os.Parcel;
import android.os.Parcelable;

public class ModuleConfig implements Parcelable {
   public static final Parcelable.Creator<ModuleConfig> CREATOR = new Parcelable.Creator<ModuleConfig>() {
      public ModuleConfig createFromParcel(Parcel in) {
         return new ModuleConfig(in);
      }

      public ModuleConfig[] newArray(int size) {
         return new ModuleConfig[size];
      }
   };
   public ModuleHostNameVerifier hostnameVerifier;
   public String[] trustedCerts;
   public boolean isTwoWayVerify;
   public String sslProtocol;
   public String passwordAlgorithm;
   public String[] cipherSuites;
   public String[] gmProtocol;
   public PFXBiConfig pfxBiConfig;
   public boolean allowDebugPastVerify;
   public boolean allowIsec;
   public int allowFailedTimes;

   /**
    * Defaults are one-way verification, protocol "TLSV1", algorithm "PKIX", allowIsec true and
    * three allowed failures; arrays, verifier and PFX config stay null.
    */
   public ModuleConfig() {
      this.isTwoWayVerify = false;
      this.sslProtocol = "TLSV1";
      this.passwordAlgorithm = "PKIX";
      this.allowIsec = true;
      this.allowFailedTimes = 3;
   }

   public int describeContents() {
      return 0;
   }

   /**
    * This order is the wire format; booleans go as one byte, 1 or 0, and null nested Parcelables
    * are written as a null marker that readParcelable turns back into null.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeStringArray(this.trustedCerts);
      dest.writeByte((byte)(this.isTwoWayVerify ? 1 : 0));
      dest.writeString(this.sslProtocol);
      dest.writeString(this.passwordAlgorithm);
      dest.writeStringArray(this.cipherSuites);
      dest.writeStringArray(this.gmProtocol);
      dest.writeParcelable(this.hostnameVerifier, flags);
      dest.writeParcelable(this.pfxBiConfig, flags);
      dest.writeByte((byte)(this.allowDebugPastVerify ? 1 : 0));
      dest.writeByte((byte)(this.allowIsec ? 1 : 0));
      dest.writeInt(this.allowFailedTimes);
   }

   public ModuleConfig(Parcel in) {
      // Each default is overwritten by the reads below, so these only hold if a read throws
      // partway.
      this.isTwoWayVerify = false;
      this.sslProtocol = "TLSV1";
      this.passwordAlgorithm = "PKIX";
      this.allowIsec = true;
      this.allowFailedTimes = 3;
      this.trustedCerts = in.createStringArray();
      this.isTwoWayVerify = in.readByte() != 0;
      this.sslProtocol = in.readString();
      this.passwordAlgorithm = in.readString();
      this.cipherSuites = in.createStringArray();
      this.gmProtocol = in.createStringArray();
      // Each nested object is read with its own class's loader so the Parcel can resolve its
      // class.
      this.hostnameVerifier = (ModuleHostNameVerifier)in.readParcelable(ModuleHostNameVerifier.class.getClassLoader());
      this.pfxBiConfig = (PFXBiConfig)in.readParcelable(PFXBiConfig.class.getClassLoader());
      this.allowDebugPastVerify = in.readByte() != 0;
      this.allowIsec = in.readByte() != 0;
      this.allowFailedTimes = in.readInt();
   }

   
}
