/*
 * Wraps the AMap SDK behind LocationClient. initialize builds an AMapLocationClient with fixed
 * settings and an inner listener. start and stop check the SDK's started state before acting. Each
 * SDK fix is passed to the registered LocationListener as end, then receive. After destroy
 * releases the SDK client, start and stop return at once and isStart reports false.
 */
package com.garrevik.framework.map.amap;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.garrevik.framework.map.LocationClient;

public class AmapGDLocationClient extends LocationClient<AMapLocation, AmapLocationClientOption> {

	private static final String TAG = "Amap";

	private AMapLocationClient mLocationClient;
	private AMapLocationListener mLocationListener;

	private AMapLocationClientOption mLocationOption;

	public AmapGDLocationClient(Context context) {
		this(context, null);
	}

	public AmapGDLocationClient(Context context, AmapLocationClientOption option) {
		super(context, option);
	}


	@Override
	public void initialize(AmapLocationClientOption option) {
		mLocationClientOption = option == null ? getDefaultLocationClientOption() : option;

		mLocationClient = new AMapLocationClient(getContext());
		mLocationListener = new AmapGDLocationListener();
		mLocationClient.setLocationListener(mLocationListener);
		// The SDK option is configured entirely by the fixed calls below: high accuracy, address
		// lookup, one-shot mode and active Wi-Fi scanning.
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

		//获取地址/位置描述
		mLocationOption.setNeedAddress(true);

		// One-shot mode: each start asks the SDK for a single fix rather than periodic updates.
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);

		mLocationClient.setLocationOption(mLocationOption);
	}

	@Override
	public void destroy() {
		if (mLocationClient == null) {
			return;
		}
		// onDestroy runs before the references are cleared, and the null check above then makes a
		// second destroy a no-op.
		mLocationClient.onDestroy();
		mLocationClient = null;
		mLocationListener = null;
		mLocationOption = null;
	}

	@Override
	public void start() {
		// Returning when already started keeps LocationListener.start from firing twice for one
		// request.
		if (mLocationClient == null || mLocationClient.isStarted()) {
			return;
		}
		if (getLocationListener() != null) {
			getLocationListener().start();
		}
		mLocationClient.startLocation();
	}

	@Override
	public void stop() {
		if (mLocationClient == null || !mLocationClient.isStarted()) {
			return;
		}
		mLocationClient.stopLocation();
	}


	public boolean isStart() {
		return mLocationClient != null && mLocationClient.isStarted();
	}

	private AmapLocationClientOption getDefaultLocationClientOption() {
		return null;
	}

	private class AmapGDLocationListener implements AMapLocationListener {
		@Override
		@Instrumented
		public void onLocationChanged(AMapLocation aMapLocation) {
			VdsAgent.onLocationChanged(this, aMapLocation);
			Log.i(TAG, "amap location receive code : " + aMapLocation.getLocationType());
			// end is delivered before receive, so a listener can leave its waiting state before it
			// handles the fix.
			if (getLocationListener() != null) {
				getLocationListener().end();
				getLocationListener().receive(aMapLocation);
			}
		}
	}
}
