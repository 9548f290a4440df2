// Stand-in for mriver's BlurFactor: how to blur (output size, down-sampling, tint).
package com.mpaas.mriver.integration.view.menu.blur;

public class BlurFactor {
    public int width;
    public int height;
    public int sampling = 1;
    public int color;
}
