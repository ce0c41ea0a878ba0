// Stand-in for the AMap location SDK's AMapLocationClientOption: how an AMapLocationClient asks for fixes.
package com.amap.api.location;

public class AMapLocationClientOption {
    long interval = 2000;
}
