package com.util.framework;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * All state is held in static fields, so every caller shares one manager, provider, listener set
 * and last location.
 */
public class LocationUtils
{
	private static final String TAG = "GPS Services";
	private static LocationManager locationManager;// 位置管理器
	private static String provider; // 位置提供器
	private static Location location; // 位置
	static Context utilsContext;
	
	// GPS开启、关闭、提供信息的监听实现
	private final static LocationListener locationListener = new LocationListener()
	{
		@Override
		// 位置发生改变后调用
		public void onLocationChanged(Location location)
		{
			updateView(location);
			// One fix is enough: the next getLocation asks for updates again, so GPS does not keep
			// running.
			locationManager.removeUpdates(this);
		}

		@Override
		// 提供者失效时调用
		public void onProviderDisabled(String provider)
		{
		}

		@Override
		// 提供者启用时被调用
		public void onProviderEnabled(String provider)
		{
			// 获取位置信息
			updateView(location);
		}

		@Override
		// 状态改变时被调用
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			// 获取位置信息
			updateView(location);
		}
	};
	
	static GpsStatus.Listener listener = new android.location.GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_FIRST_FIX:/*
												 * 第一次定位 Event sent when the GPS system has first fixed the location
												 */
				Log.i(TAG, "第一次定位");
				break;
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:/*
														 * 卫星状态改变 Event sent periodically to report GPS satellite status
														 */
				Log.i(TAG, "卫星状态改变");
				// 获取卫星颗数的默认最大值
				GpsStatus gpsStatus = locationManager.getGpsStatus(null);
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				while (iters.hasNext() && count <= maxSatellites) {
					count++;
					GpsSatellite s = iters.next();
				}
				System.out.println("搜索到：" + count + "颗卫星");
				break;
			case GpsStatus.GPS_EVENT_STARTED:/*
											 * 定位启动 Event sent when the GPS system has started
											 */
				Log.i(TAG, "定位启动");
				break;
			case GpsStatus.GPS_EVENT_STOPPED:/*
											 * 定位结束 Event sent when the GPS system has stopped
											 */
				Log.i(TAG, "定位结束");
				break;
			}
		}
	};
	
	/**
	 * Besides checking, this stores the context and the location manager in the static fields. It
	 * returns true when either the GPS or the network provider is enabled.
	 */
	public static final boolean isOPen(final Context context) {
		utilsContext = context;
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		return gps || network;
	};

	
	// 根据获取数据，定义定位器
	private static void getProvider()
	{
		// 查询标准
		Criteria criteria = new Criteria();
		
		//获取定位精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 是否获取海拔
		criteria.setAltitudeRequired(false);
		// 是否获取方位信息
		criteria.setBearingRequired(false);
		// 是否获取允许产生资费的选项
		criteria.setCostAllowed(false);
		// 耗电量
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 调用api方法，得到与上面条件所符合的定位提供者
		provider = locationManager.getBestProvider(criteria, true);//true表示只有打开才使用
	}
	
	/**
	 * Returns the best provider's last known fix from the moment of this call, which may be null.
	 * The next GPS fix only refreshes the static field, and then the updates stop.
	 */
	public static Location getLocation(Context context)
	{
		registerGPS(context);
		return location;
	};
    
	private static void registerGPS(Context context)
	{
		// The manager must be assigned before getProvider runs, because getProvider reads it.
		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 定义定位器
		getProvider();

		// 获取位置信息
		Location location = provider != null ? locationManager.getLastKnownLocation(provider) : null;
		// 更新位置
		updateView(location);
		// 设置监听器，自动更新的最小时间间隔为1秒，最小位移变化为1米
		locationManager.addGpsStatusListener(listener);
		// Updates always come from the GPS provider, whatever getProvider chose. The chosen
		// provider is only used for the last known location above.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
	};

	/**
	 * Only stores the value. A null location overwrites the previous fix.
	 */
	private static void updateView(Location location)
	{
		LocationUtils.location = location;
	}
	
	/**
	 * Returns null when the location is null or the geocoder throws. Otherwise the list holds at
	 * most one address, because maxResults is 1.
	 */
	public static List<Address> getAddressbyGeoPoint(Context context, Location location){
		List<Address> listAddresses = null;
		if(null != location){	
		try{
			Geocoder gc=  new Geocoder(context,Locale.getDefault());
			// 第一个参数是纬度，第二个参数是经度，第三个参数表示一次获取几个地址
			listAddresses =  gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);    
		} catch (Exception e){
                  e.printStackTrace();
		}
		}
		return listAddresses;
	}
	
	/**
	 * Returns the distance in meters. distanceBetween writes it as a float into results[0], so the
	 * array needs at least one slot.
	 */
	private double getDistance(double startLatitude,//起点纬度
			  					double startLOngtitude,//起点经度
			  					double endLatitude,//终点纬度
			  					double endLongdiude)//终点经度
	{

		float[] results = new float[1];

		Location.distanceBetween(startLatitude, startLOngtitude, endLatitude, endLongdiude,results);

		return results[0];

		}
	
}
