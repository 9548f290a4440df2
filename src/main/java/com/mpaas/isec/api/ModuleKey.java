/*
 * Immutable name-and-code pair compared by value, used as the key of ModuleConfigRegistry.configs.
 */
package com.mpaas.isec.api;

import android.text.TextUtils;

public final class ModuleKey {
   public final String name;
   public final int code;

   public ModuleKey(String name, int code) {
      this.name = name;
      this.code = code;
   }

   public final boolean equals(Object object) {
      if (object == null) {
         return false;
      } else if (!(object instanceof ModuleKey)) {
         return false;
      } else {
         ModuleKey that = (ModuleKey)object;
         return TextUtils.equals(this.name, that.name) && this.code == that.code;
      }
   }

   public final int hashCode() {
      // 527 is 17*31; name "a" (hash 97) with code 2 gives (527+97)*31+2 = 19346.
      return (527 + this.name.hashCode()) * 31 + this.code;
   }
}
