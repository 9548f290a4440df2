// Stand-in for the mPaaS framework's ServiceDescription: a service class, the interface it is
// registered under, and whether it is created only when first looked up.
package com.alipay.mobile.framework;

public class ServiceDescription extends MicroDescription<ServiceDescription> {
    private String interfaceName;
    private boolean lazy;

    public String getInterfaceClass() {
        return interfaceName;
    }

    public ServiceDescription setInterfaceClass(String interfaceName) {
        this.interfaceName = interfaceName;
        return this;
    }

    public boolean isLazy() {
        return lazy;
    }

    public ServiceDescription setLazy(boolean lazy) {
        this.lazy = lazy;
        return this;
    }
}
