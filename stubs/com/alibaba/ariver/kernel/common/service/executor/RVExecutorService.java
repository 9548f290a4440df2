// Stand-in for the Ariver kernel's RVExecutorService: an executor per kind of thread.
package com.alibaba.ariver.kernel.common.service.executor;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.concurrent.Executor;

public interface RVExecutorService extends Proxiable {
    Executor getExecutor(ExecutorType type);
}
