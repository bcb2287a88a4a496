/*
 * Pairs a UnitData with the screen geometry used to draw it: hexagon corners, nut rect, label and
 * progress text positions, and star rects. All fields are nullable and mutable so they can be
 * filled after construction.
 */
package com.lanvavia.nnyc.widget

import android.graphics.Point
import android.graphics.Rect

import com.lanvavia.nnyc.data.remote.UnitData

data class UnitViewData constructor(
    val unitData: UnitData? = null,
    var centerPoint: Point? = null,
    var outerHexagonPointsData: List<Point>? = null,
    var innerHexagonPointsData: List<Point>? = null,
    var nutRect: Rect? = null,
    var unitNamePoint: Point? = null,
    var starRectList: List<Rect>? = null,
    var progressTextPoint: Point? = null
)
