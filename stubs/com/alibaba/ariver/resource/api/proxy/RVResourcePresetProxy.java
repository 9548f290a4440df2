// Stand-in for the Ariver resource module's RVResourcePresetProxy: the apps that ship with the host
// app, and their packages.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.io.InputStream;
import java.util.Map;

public interface RVResourcePresetProxy extends Proxiable {
    Map<String, AppModel> getPresetAppInfos();

    Map<String, PresetPackage> getPresetPackage();

    /** Opens a preset package's content when it is installed. */
    interface InputStreamGetter {
        InputStream onGetInputStream();
    }

    /** A preset app's package: its app id, version and content. */
    class PresetPackage {
        private final String appId;
        private final String version;
        private final InputStreamGetter inputStreamGetter;

        public PresetPackage(String appId, String version, InputStreamGetter inputStreamGetter) {
            this.appId = appId;
            this.version = version;
            this.inputStreamGetter = inputStreamGetter;
        }

        public String getAppId() {
            return appId;
        }

        public String getVersion() {
            return version;
        }

        public InputStream getInputStream() {
            return inputStreamGetter.onGetInputStream();
        }
    }
}
