/*
 * Base class for map-SDK location clients. The constructor stores the context and option, then
 * calls the subclass's initialize. Callers then drive start, stop and destroy, and a settable
 * LocationListener receives the callbacks.
 */
package com.garrevik.framework.map;

import android.content.Context;

public abstract class LocationClient<T, O extends LocationClientOption> {
	private Context mContext;
	private LocationListener<T> mLocationListener;


	protected O mLocationClientOption;

	public LocationClient(Context context, O option) {
		mContext = context;
		mLocationClientOption = option;
		// initialize runs inside this constructor, before any subclass constructor body or field
		// initializer has run.
		initialize(option);
	}

	public Context getContext() {
		return mContext;
	}

	public LocationListener<T> getLocationListener() {
		return mLocationListener;
	}

	public void setLocationListener(LocationListener<T> listener) {
		mLocationListener = listener;
	}

	/**
	 * 销毁
	 */
	public abstract void destroy();

	/**
	 * 初始化
	 *
	 * @param option option
	 */
	public abstract void initialize(O option);


	public abstract void start();

	public abstract void stop();


}
