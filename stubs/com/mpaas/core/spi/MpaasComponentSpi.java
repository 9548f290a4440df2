// Stand-in for mPaaS's MpaasComponentSpi: the service type that an mPaaS component lists under
// META-INF/services.
package com.mpaas.core.spi;

public interface MpaasComponentSpi {
}
