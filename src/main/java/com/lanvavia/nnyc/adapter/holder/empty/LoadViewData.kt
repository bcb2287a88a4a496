/*
 * Declares a class with no members, so it carries no state.
 */
package com.lanvavia.nnyc.adapter.holder.empty

class LoadViewData
