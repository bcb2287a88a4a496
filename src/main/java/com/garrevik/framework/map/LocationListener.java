/*
 * Callback contract for a location request: start when a request begins, then end followed by
 * receive for each fix.
 */
package com.garrevik.framework.map;

public interface LocationListener<T> {
	void start();

	void end();

	void receive(T t);

}
