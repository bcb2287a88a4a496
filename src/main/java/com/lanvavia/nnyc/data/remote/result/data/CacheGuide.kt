/*
 * Holds a mutable status code, id and name, none nullable.
 */
package com.lanvavia.nnyc.data.remote.result.data

data class CacheGuide(
	var status: Int,
	var id: String,
	var name: String
)
