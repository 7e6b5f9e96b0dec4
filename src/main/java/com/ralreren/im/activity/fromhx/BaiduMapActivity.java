/*
 * Shows the device's last known position without a map. GPS is tried first, then the network
 * provider, and the address line from reverse geocoding replaces the coordinates when one is
 * found. The title's "send" button returns latitude, longitude and address as RESULT_OK, or shows
 * a toast if no position was found.
 */
package com.ralreren.im.activity.fromhx;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.bellaria.activity.base.BaseActivity;
import com.ralreren.im.R;
import com.util.framework.Alert;
import com.util.framework.LocationUtils;

import java.util.List;

/**
 * 当前位置(不用地图SDK): 取设备最近一次定位(先GPS后网络), 显示坐标和地址,
 * "发送"返回 latitude, longitude, address
 */
public class BaiduMapActivity extends BaseActivity {

	private Location location;
	private String address;

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_baidumap);
		super.findViewById();
		setTitle(mBackTitle, new TitleRes("位置"), new TitleRes("发送", this));

		TextView tvLocation = (TextView) findViewById(R.id.tv_location);
		TextView tvAddress = (TextView) findViewById(R.id.tv_address);

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Only cached fixes are read; no new location request is made.
		location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			tvLocation.setText("无法获取当前位置");
			// Returning here leaves location null and address unset, which onClick checks.
			return;
		}
		String coordinates = location.getLatitude() + "," + location.getLongitude();
		// The address falls back to the coordinate text, for example "39.9,116.4", when geocoding
		// gives no list, an empty list or a null first line.
		address = coordinates;
		List<Address> addresses = LocationUtils.getAddressbyGeoPoint(this, location);
		if (addresses != null && addresses.size() > 0 && addresses.get(0).getAddressLine(0) != null) {
			address = addresses.get(0).getAddressLine(0);
		}
		tvLocation.setText(coordinates);
		tvAddress.setText(address);
	}

	@Override
	public void onClick(View v) {
		// 标题栏"发送"
		if (location == null) {
			Alert.toast("无法获取当前位置");
			return;
		}
		Intent data = new Intent();
		// Latitude and longitude go out as double extras; address is a String.
		data.putExtra("latitude", location.getLatitude());
		data.putExtra("longitude", location.getLongitude());
		data.putExtra("address", address);
		setResult(RESULT_OK, data);
		finish();
	}
}
