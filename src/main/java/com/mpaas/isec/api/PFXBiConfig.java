/*
 * Parcelable holder for four password strings, split into signing and encryption pairs, each with
 * one password for the key and one for the keystore. The fields are package-private, so code
 * outside the package sets them only through the setters and cannot read them back. writeToParcel
 * and the Parcel constructor share one four-string order, which is what ModuleConfig relies on
 * when it nests this object.
 */
package com.mpaas.isec.api;

import android.os.Parcel;
import android.os.Parcelable;

public class PFXBiConfig implements Parcelable {
   public static final Parcelable.Creator<PFXBiConfig> CREATOR = new Parcelable.Creator<PFXBiConfig>() {
      public PFXBiConfig createFromParcel(Parcel in) {
         return new PFXBiConfig(in);
      }

      public PFXBiConfig[] newArray(int size) {
         return new PFXBiConfig[size];
      }
   };
   String signKeyPassword;
   String encKeyPassword;
   String signKeyStorePassword;
   String encKeyStorePassword;

   public PFXBiConfig() {
   }

   public void setEncKeyPassword(String encKeyPassword) {
      this.encKeyPassword = encKeyPassword;
   }

   public void setEncKeyStorePassword(String encKeyStorePassword) {
      this.encKeyStorePassword = encKeyStorePassword;
   }

   /**
    * Sets signKeyPassword despite the shorter method name.
    */
   public void setSignKeyPass(String signKeyPassword) {
      this.signKeyPassword = signKeyPassword;
   }

   public void setSignKeyStorePassword(String signKeyStorePassword) {
      this.signKeyStorePassword = signKeyStorePassword;
   }

   public int describeContents() {
      return 0;
   }

   /**
    * Nulls are allowed: writeString records a null and readString returns it as null.
    */
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.signKeyPassword);
      dest.writeString(this.encKeyPassword);
      dest.writeString(this.signKeyStorePassword);
      dest.writeString(this.encKeyStorePassword);
   }

   public PFXBiConfig(Parcel in) {
      this.signKeyPassword = in.readString();
      this.encKeyPassword = in.readString();
      this.signKeyStorePassword = in.readString();
      this.encKeyStorePassword = in.readString();
   }

   
}
