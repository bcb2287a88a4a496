/*
 * Wraps the Baidu location SDK behind LocationClient. initialize settles on a framework option,
 * using the Builder default when none is given. It copies that option field by field into a Baidu
 * LocationClientOption and registers an inner listener that forwards each fix to the
 * LocationListener. start and stop act only when the SDK client's started state calls for it.
 * destroy unregisters and stops the SDK. isLocationSuccess lets callers sort received fixes by
 * their type code.
 */
package com.garrevik.framework.map.baidumap;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garrevik.framework.map.LocationClient;

/**
 * 百度地图定位服务
 */
public class BaiduLocationClient extends LocationClient<BDLocation, BaiduLocationClientOption> {

	private static final String TAG = "baiduMap";

	private com.baidu.location.LocationClient mLocationClient;
	private BDAbstractLocationListener mBDLocationListener;

	public BaiduLocationClient(Context context) {
		this(context, null);
	}

	public BaiduLocationClient(Context context, BaiduLocationClientOption option) {
		super(context, option);
	}


	@Override
	public void initialize(BaiduLocationClientOption option) {
		// This runs from the superclass constructor, which has already stored the raw argument.
		// Replacing a null with a built default here is what lets getApplyLocationClientOption
		// read every field below without null checks.
		mLocationClientOption = option == null ? getDefaultLocationClientOption() : option;

		mLocationClient = new com.baidu.location.LocationClient(getContext());
		mBDLocationListener = new MyBaiduLocationListener();
		mLocationClient.registerLocationListener(mBDLocationListener);
		LocationClientOption clientOption = getApplyLocationClientOption();


		mLocationClient.setLocOption(clientOption);
	}

	/**
	 * Builds a fresh SDK option on each call by copying every setting from mLocationClientOption.
	 * It therefore depends on initialize having assigned that field first.
	 */
	private LocationClientOption getApplyLocationClientOption() {
		LocationClientOption baiduLocationClientOption = new LocationClientOption();
		baiduLocationClientOption.setLocationMode(transformLocationMode(mLocationClientOption.getLocationMode()));
		baiduLocationClientOption.setCoorType(mLocationClientOption.getCoorType());
		baiduLocationClientOption.setScanSpan(mLocationClientOption.getScanSpan());
		baiduLocationClientOption.setIsNeedAddress(mLocationClientOption.isNeedAddress());
		baiduLocationClientOption.setNeedDeviceDirect(mLocationClientOption.isNeedDeviceDirect());
		baiduLocationClientOption.setLocationNotify(mLocationClientOption.isLocationNotify());
		baiduLocationClientOption.setIgnoreKillProcess(mLocationClientOption.isIgnoreKillProcess());
		baiduLocationClientOption.setIsNeedLocationDescribe(mLocationClientOption.isNeedLocationDescribe());
		baiduLocationClientOption.setIsNeedLocationPoiList(mLocationClientOption.isNeedLocationPoiList());
		baiduLocationClientOption.SetIgnoreCacheException(mLocationClientOption.isIgnoreCacheException());
		baiduLocationClientOption.setOpenGps(mLocationClientOption.isOpenGps());
		baiduLocationClientOption.setIsNeedAltitude(mLocationClientOption.isNeedAltitude());
		return baiduLocationClientOption;
	}

	/**
	 * Maps the framework's mode enum onto the SDK's enum of the same names; any value not listed
	 * keeps the Hight_Accuracy default. locationMode must be non-null, because switching on a null
	 * enum throws NullPointerException.
	 */
	private LocationClientOption.LocationMode transformLocationMode(com.garrevik.framework.map.LocationClientOption.LocationMode locationMode) {
		LocationClientOption.LocationMode resultLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
		switch (locationMode) {
			case Hight_Accuracy:
				resultLocationMode = LocationClientOption.LocationMode.Hight_Accuracy;
				break;
			case Battery_Saving:
				resultLocationMode = LocationClientOption.LocationMode.Battery_Saving;
				break;
			case Device_Sensors:
				resultLocationMode = LocationClientOption.LocationMode.Device_Sensors;
				break;
		}
		return resultLocationMode;
	}

	private BaiduLocationClientOption getDefaultLocationClientOption() {
		return new BaiduLocationClientOption.Builder().build();
	}

	@Override
	public void destroy() {
		if (mLocationClient == null) {
			return;
		}
		// The listener is unregistered before stop, so no callback reaches a half-destroyed
		// client. Clearing both references turns later start and stop calls into no-ops.
		mLocationClient.unRegisterLocationListener(mBDLocationListener);
		mLocationClient.stop();
		mBDLocationListener = null;
		mLocationClient = null;

	}


	@Override
	public void start() {
		// Returns early if the client is destroyed or already running, so LocationListener.start
		// fires once per request.
		if (mLocationClient == null || mLocationClient.isStarted()) {
			return;
		}
		if (getLocationListener() != null) {
			getLocationListener().start();
		}
		mLocationClient.start();
	}

	@Override
	public void stop() {
		// Stopping an idle client is skipped; LocationListener.end is not called here, only when a
		// fix arrives.
		if (mLocationClient == null || !mLocationClient.isStarted()) {
			return;
		}
		mLocationClient.stop();
	}

	/**
	 * A null location counts as failure; only GPS, cache, offline and network fixes count as success.
	 */
	public boolean isLocationSuccess(BDLocation location){
		boolean result = false;
		if (location == null) {
			return result;
		}
		int locType = location.getLocType();
		if (locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeCacheLocation
				|| locType == BDLocation.TypeOffLineLocation || locType == BDLocation.TypeNetWorkLocation) {
			result = true;
		}
		return result;
	}

	private class MyBaiduLocationListener extends BDAbstractLocationListener {
		@Override
		@Instrumented
		public void onReceiveLocation(BDLocation bdLocation) {
			VdsAgent.onReceiveLocation(this, bdLocation);
			Log.i(TAG, "baidu location receive code : " + bdLocation.getLocType());
			// Each fix is forwarded as end then receive, whatever its type code; callers can
			// filter with isLocationSuccess.
			if (getLocationListener() != null) {
				getLocationListener().end();
				getLocationListener().receive(bdLocation);
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
			super.onConnectHotSpotMessage(s, i);
		}

		@Override
		public void onLocDiagnosticMessage(int i, int i1, String s) {
			super.onLocDiagnosticMessage(i, i1, s);
		}
	}
}
