package com.garrevik.framework.map.amap;

import com.garrevik.framework.map.LocationClientOption;

/**
 * 高德地图定位参数
 */
public class AmapLocationClientOption implements LocationClientOption {

}
