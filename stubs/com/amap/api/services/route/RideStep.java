// Stand-in for the AMap search SDK's RideStep: one stretch of a path.
package com.amap.api.services.route;

public class RideStep extends Step {
}
