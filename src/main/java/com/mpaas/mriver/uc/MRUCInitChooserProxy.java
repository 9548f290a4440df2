package com.mpaas.mriver.uc;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.mpaas.mriver.nebula.api.uc.MRUCInitCallback;

/**
 * Chooses how the UC kernel starts: its mode, where its native core lies, and the start itself.
 */
public interface MRUCInitChooserProxy extends Proxiable {
    int getUCInitMode();

    String getWebViewCoreSoPath();

    boolean triggerInit(Context context, boolean isHardACEnabled, Bundle initExtras, int initMode, MRUCInitCallback callback);
}
