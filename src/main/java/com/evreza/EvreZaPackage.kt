/*
 * Registers the module set for React Native: each call creates a fresh EvreZaModule and
 * SecurityStoreModule bound to the given context, and the package contributes no view managers.
 */
package com.evreza

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class EvreZaPackage : ReactPackage {

    /**
     * These are registered to JS as DTEvreZa and DTSecurityStore.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            EvreZaModule(reactContext),
            SecurityStoreModule(reactContext),
        )
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        emptyList()

}
