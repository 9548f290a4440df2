// Stand-in for the Ariver resource module's PrepareCallback: the end of a preparation.
package com.alibaba.ariver.resource.api.prepare;

public interface PrepareCallback {
    void prepareFinish();

    void prepareFail(PrepareException e);
}
