// Stand-in for the AMap search SDK's WalkStep: one stretch of a path.
package com.amap.api.services.route;

public class WalkStep extends Step {
}
