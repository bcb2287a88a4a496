/*
 * Holds one longitude and latitude pair as mutable doubles, converted from a BDLocation.
 */
package com.lanvavia.nnyc.manager

data class LocationInfo(var longitude:Double,var latitude:Double)
