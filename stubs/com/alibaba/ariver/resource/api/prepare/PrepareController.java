// Stand-in for the Ariver resource module's PrepareController: goes on with or stops a preparation.
package com.alibaba.ariver.resource.api.prepare;

public interface PrepareController {
    void moveToNext();
}
