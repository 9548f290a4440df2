// Stand-in for the AMap search SDK's DriveStep: one stretch of a path.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveStep extends Step {
    private List<TMC> tmcs = new ArrayList<>();

    /** The traffic on the step, stretch by stretch; empty when not known. */
    public List<TMC> getTMCs() {
        return tmcs;
    }

    public void setTMCs(List<TMC> tmcs) {
        this.tmcs = tmcs;
    }
}
