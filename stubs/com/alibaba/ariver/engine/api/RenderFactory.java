// Stand-in for the Ariver engine's render creation: the engine that the container registers makes
// the render of each page.
package com.alibaba.ariver.engine.api;

import android.app.Activity;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.kernel.common.Proxiable;

public interface RenderFactory extends Proxiable {
    Render createRender(Activity activity, Page page, NativeBridge nativeBridge);
}
