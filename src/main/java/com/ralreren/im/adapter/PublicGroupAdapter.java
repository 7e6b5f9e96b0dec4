/*
 * Binds each group to a public_group_list_item row, showing its avatar, shortened name and
 * description, member count and a rounded-up distance label. A new row caches its child views in a
 * ViewHolder kept as the view tag, and a recycled row skips the lookups and only rebinds data.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.util.image.HttpLoader;

import java.util.List;

public class PublicGroupAdapter extends AppBaseAdapter<GroupInfoBean> {
	private Activity context;
	public PublicGroupAdapter(List<GroupInfoBean> items, Activity context, AbsListView listView) {
		super(items, context, listView);
		this.context=context;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for new rows. A recycled row brings its
		// holder back through the tag.
		if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.public_group_list_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.itemRelativeLayout=(RelativeLayout) convertView.findViewById(R.id.item_relativeLayout);
                viewHolder.head=(ImageView) convertView.findViewById(R.id.img_group_head);
                viewHolder.groupname=(TextView) convertView.findViewById(R.id.tv_groupname);
                viewHolder.tvMember=(TextView) convertView.findViewById(R.id.tv_member);
                viewHolder.tvMemberNo=(TextView) convertView.findViewById(R.id.tv_member_no);
                viewHolder.tvWelcome=(TextView) convertView.findViewById(R.id.tv_welcome);
                viewHolder.tvDistance=(TextView) convertView.findViewById(R.id.tv_distance);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
			//获取当前group对象
			final GroupInfoBean groupInfoBean=getItem(position);
			//群头像
    		String imgUrl=GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE+groupInfoBean.getUid()+"&size="+"middle";
			// The group avatar URL is built from the person-image prefix and the group's uid, with
			// the size set to middle.
			HttpLoader.getInstance().loadImageRoundFromCacheAndNet(imgUrl, viewHolder.head,context);
			//群名称XXX, 92人, 欢迎你的加入。
			viewHolder.groupname.setText(StringUtils.toCurtail(groupInfoBean.getName(),15));
			// The member count is shown with 人 ("people") appended, for example "92人".
			viewHolder.tvMemberNo.setText(groupInfoBean.getCurrentMemberCount()+"人");
			viewHolder.tvWelcome.setText(StringUtils.toCurtail(groupInfoBean.getDescription(),15));
			//距离
			if(groupInfoBean.getDistance()<900){
				int baiwei=(groupInfoBean.getDistance()/100+1)*100;
				viewHolder.tvDistance.setText("<"+baiwei+"m");
			}else{
				// From 900 upward, the label rounds up to whole kilometres in the same way. For
				// example, 900 gives 0+1, shown as "<1km", and 2500 gives 2+1, shown as "<3km".
				int qianwei=(groupInfoBean.getDistance()/1000)+1;
				viewHolder.tvDistance.setText("<"+qianwei+"km");
			}
			return convertView;
	}
	private class ViewHolder {
		RelativeLayout itemRelativeLayout;
		ImageView head;
		TextView groupname;//群名字
		TextView tvMember;//成员
		TextView tvMemberNo;//多少人
		TextView tvWelcome;//欢迎消息
		TextView tvDistance;//距离
    }

}
