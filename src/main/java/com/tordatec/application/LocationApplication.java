/*
 * Application entry point that, when the process starts, initializes push, starts a location
 * request and sets up the shared image loader. The location client reports through
 * onReceiveLocation, which stores the resolved city through SharePferenceUtil for other code to
 * read. It then stops the client, so one callback is processed per start.
 */
package com.tordatec.application;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.controller.webservice.SharePferenceUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Map;

public class LocationApplication extends Application implements
		BDLocationListener {
	public static Map<String, Long> map = null;
	private static final String TAG = "LocationApplication";
	/**
	 * Created and started in initLocation, and stopped after the first location callback whatever
	 * its outcome.
	 */
	private LocationClient mLocationClient;

	@Override
	public void onCreate() {
		super.onCreate();
		JPushInterface.init(this);
		/** 极光推送调试模式 正式打包请设置setDebugMode(false) */
		JPushInterface.setDebugMode(false);
		// 定位
		initLocation();

		// Images default to memory and disc caching; disc files get MD5-hashed names, loader
		// threads run at priority 3 (normal 5 minus 2), and only one size per image is kept in
		// memory.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc().build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.defaultDisplayImageOptions(defaultOptions)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.enableLogging().build();
		ImageLoader.getInstance().init(config);
	}

	private void initLocation() {
		mLocationClient = new LocationClient(this);// 声明LocationClient类
		mLocationClient.registerLocationListener(this); // 注册监听函数

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("gcj02");// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	@Override
	public void onConnectHotSpotMessage(String s, int i) {
	}

	// 定位回调函数
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			int errorCode = location.getLocType();
			// Only network-based fixes with a city update the stored city. Every other fix, satellite
			// fixes and fixes without address data included, is logged as a failure.
			if (location.getLocType() == BDLocation.TypeNetWorkLocation && location.getCity() != null) {
				// Removes every 市 character, so a city reported as 北京市 is stored as 北京.
				String city = location.getCity().replace("市", "");// 获取城市

				SharePferenceUtil.setCurrentCity(getApplicationContext(), city);

			} else {
				Log.e(TAG, "定位失败:code=" + errorCode);
			}
		} else {
			Log.e(TAG, "定位失败:location is null");
		}
		// Because the client stops here, later position changes are not picked up until it is
		// started again.
		mLocationClient.stop();
	}

}
