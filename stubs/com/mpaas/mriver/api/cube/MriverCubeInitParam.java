// Stand-in for mriver's MriverCubeInitParam: options of the native-render (cube) part.
package com.mpaas.mriver.api.cube;

public class MriverCubeInitParam {
    public interface MriverCubeInitCallback {
        void onInit();

        void onError(Exception e);
    }

    private MriverCubeInitCallback callback;

    public static MriverCubeInitParam getDefault() {
        return new MriverCubeInitParam();
    }

    public MriverCubeInitCallback getMriverCubeInitCallback() {
        return callback;
    }
}
