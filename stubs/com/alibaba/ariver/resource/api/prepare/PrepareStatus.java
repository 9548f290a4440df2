// Stand-in for the Ariver resource module's PrepareStatus: a step of preparing an app's package and
// its result code.
package com.alibaba.ariver.resource.api.prepare;

import java.util.Map;

public class PrepareStatus {
    public int step;
    public String code;
    public String msg;
    public Map<String, String> startData;
}
