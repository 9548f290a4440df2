/*
 * Static, process-wide map from ModuleKey to ModuleConfig; get returns null for unregistered keys.
 */
package com.mpaas.isec.api;

import java.util.HashMap;

public abstract class ModuleConfigRegistry {
   public static final HashMap configs = new HashMap();
   public static final int limit = 3;

   public static ModuleConfig get(ModuleKey key) {
      return (ModuleConfig)configs.get(key);
   }
}
