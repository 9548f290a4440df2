// Stand-in for the Ariver kernel's RVAccountService: the signed-in user of the host.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVAccountService extends Proxiable {
    String getUserId();
}
