// Stand-in for the Ariver kernel's ExecutorType: the kinds of thread an action runs on.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    UI, URGENT, URGENT_DISPLAY, NORMAL, IO, NETWORK
}
