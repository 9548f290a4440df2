package com.mpaas.mriver.uc;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host's keys for the UC core's provided-keys option.
 */
public interface H5GetOptionProvidedKeyProxy extends Proxiable {
    String[] getOptionProvidedKey();
}
