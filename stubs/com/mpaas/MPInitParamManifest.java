// Stand-in for mPaaS's MPInitParamManifest: a class named in the manifest (meta-data
// mpaas.init.param) that makes the init params.
package com.mpaas;

import android.content.Context;

import com.mpaas.core.MPInitParam;

public interface MPInitParamManifest {
    MPInitParam initParam(Context context);
}
