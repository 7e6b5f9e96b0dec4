/*
 * Fills visitor rows with an avatar, VIP badge, username, sex icon, role name, trade name and a
 * last-access time. Rows are reused through a holder kept in the view tag. getAccesstime turns the
 * access time in seconds into a "today/yesterday/day before" label with the hour, or a full date.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import coffee.frame.adapter.BaseAdapterExt;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.util.image.HttpLoader;
import com.util.sqlite.DateUtils;

import java.util.List;

public class VisitorsListAdapter extends BaseAdapterExt<UserInfoBean> {

	private Activity context;

	public VisitorsListAdapter(List<UserInfoBean> list, Activity context) {
		super(list, context);
		this.context = context;
	}

	private class ViewHolderBoard {
		RelativeLayout itemRelativeLayout;
		ImageView head;
		TextView username;
		ImageView sex;
		TextView identity;
		TextView trade;
		TextView accessTime;
		ImageView imgVip;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderBoard holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.visitor_list_item, parent, false);
			holder = new ViewHolderBoard();
			holder.itemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_relativeLayout);
			holder.head = (ImageView) convertView.findViewById(R.id.img_user_head);
			holder.imgVip = (ImageView) convertView.findViewById(R.id.img_vip);
			holder.username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.sex = (ImageView) convertView.findViewById(R.id.img_sex);
			holder.identity = (TextView) convertView.findViewById(R.id.tv_rolename);
			holder.trade = (TextView) convertView.findViewById(R.id.tv_trade);
			holder.accessTime = (TextView) convertView.findViewById(R.id.tv_access_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderBoard) convertView.getTag();
		}
		UserInfoBean userInfoBean = getItem(position);
		final String personalImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + userInfoBean.getUid() + "&size=" + "middle";
		HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalImageUrl, holder.head, context);
		// The badge shows when hmroleId is non-zero or viproleId is exactly "20". Otherwise it is
		// hidden, so recycled rows are reset.
		if(userInfoBean.getHmroleId()!=0 || userInfoBean.getViproleId().equals("20")){
			holder.imgVip.setVisibility(View.VISIBLE);
		}else{
			holder.imgVip.setVisibility(View.GONE);
		}
		holder.accessTime.setText(getAccesstime(userInfoBean.getAccesstime()));
		holder.username.setText(userInfoBean.getUsername());
		// Only "0" selects the female icon; any other value, null included, selects the male icon.
		if ("0".equals(userInfoBean.getSex())) {
			holder.sex.setImageResource(R.drawable.sex_female);
		} else {
			holder.sex.setImageResource(R.drawable.sex_male);
		}
		holder.identity.setText(userInfoBean.getRoleName());
		holder.trade.setText(userInfoBean.getTradeName());
		return convertView;
	}

	/**
	 * accessTime must be a decimal count of seconds, or Long.valueOf throws NumberFormatException.
	 * When the first two entries of the time difference are zero, the third entry picks one of
	 * three day labels with only the time. Otherwise, or for any other third value, the full date
	 * and time is returned.
	 */
	private static String getAccesstime(String accessTime) {
		String accesstimeStr = "";
		int[] result = DateUtils.getTimeDifferenceToNow(Long.valueOf(accessTime));
		// Converted to milliseconds as a Double for DateUtils.format.
		Double timeMillis = Double.valueOf(accessTime) * 1000;
		if (result[0] == 0 && result[1] == 0) {
			if (result[2] == 0) {// 今天
				// In "yyyy-MM-dd HH:mm" characters 11 to 15 are "HH:mm", so substring(11, 16)
				// keeps just the time after the label.
				accesstimeStr = "今天 " + DateUtils.format(timeMillis, "yyyy-MM-dd HH:mm").substring(11, 16);
			} else if (result[2] == 1) {// 昨天
				accesstimeStr = "昨天 " + DateUtils.format(timeMillis, "yyyy-MM-dd HH:mm").substring(11, 16);
			} else if (result[2] == 2) {// 前天
				accesstimeStr = "前天 " + DateUtils.format(timeMillis, "yyyy-MM-dd HH:mm").substring(11, 16);
			} else {
				accesstimeStr = DateUtils.format(timeMillis, "yyyy-MM-dd HH:mm");
			}
		} else {
			accesstimeStr = DateUtils.format(timeMillis, "yyyy-MM-dd HH:mm");
		}
		return accesstimeStr;
	}
}
