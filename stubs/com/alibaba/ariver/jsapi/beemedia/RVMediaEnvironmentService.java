// Stand-in for the Ariver jsapi's RVMediaEnvironmentService: the host's audio settings.
package com.alibaba.ariver.jsapi.beemedia;

import android.os.BaseBundle;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVMediaEnvironmentService extends Proxiable {
    BaseBundle getAudioEnvParams();
}
