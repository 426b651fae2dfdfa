/*
 * Stand-in for the AMap location SDK: provider names. "lbs" (network positioning) is mapped to
 * an Android provider by LocationManagerProxy.
 */
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
