package com.lanvavia.nnyc.widget

/** The view binding helper under the name the widgets of this package use. */
typealias BindingHelper = ClickBinder.BindingHelper
