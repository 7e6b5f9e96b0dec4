/*
 * Lists nearby users as rows of near_persons_list_item, caching each row's views in a
 * ViewHolderBoard kept as its tag. For each position, getView sets the avatar by uid, the member
 * badge, name, sex icon and role name, plus a rounded-up distance label. The distance is shown as
 * an upper bound: in 100 m steps below 900 m, and in whole kilometres from 900 m up.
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

import java.util.List;

public class NearPersonsListAdapter extends BaseAdapterExt<UserInfoBean> {

    /**
     * Set once in the constructor and used by the inflater and the image loader.
     */
    private Activity context;

    public NearPersonsListAdapter(List<UserInfoBean> list, Activity acontext) {
        super(list, acontext);
        this.context = acontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderBoard holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.near_persons_list_item, parent, false);

            holder = new ViewHolderBoard();
            holder.itemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_relativeLayout);
            holder.head = (ImageView) convertView.findViewById(R.id.img_user_head);
            holder.imgVip = (ImageView) convertView.findViewById(R.id.img_vip);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.sex = (ImageView) convertView.findViewById(R.id.img_sex);
            holder.rolename = (TextView) convertView.findViewById(R.id.tv_rolename);
            holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderBoard) convertView.getTag();
        }

        final UserInfoBean item = getItem(position);

        // 显示头像
        String url = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + item.getUid() + "&size=" + "middle";
        // The avatar URL is the prefix constant, the uid, and a fixed middle size parameter,
        // loaded again on every call.
        HttpLoader.getInstance().loadImageRoundFromCacheAndNet(url, holder.head, context);

        // 显示vip标示
		if(item.getHmroleId() == 0&& !item.getViproleId().equals("20")){
            // The badge is hidden only when hmroleId is 0 and viproleId is not "20"; both branches
            // set visibility for recycled rows.
            holder.imgVip.setVisibility(View.GONE);
        }else{
            holder.imgVip.setVisibility(View.VISIBLE);
        }

        holder.username.setText(item.getUsername());

        // 显示性别
        if (item.getSex().equals("0")) {
            // Only "0" and "1" set an icon. Other values clear the icon the recycled view already
            // had.
            holder.sex.setImageResource(R.drawable.sex_female);
        } else if (item.getSex().equals("1")) {
            holder.sex.setImageResource(R.drawable.sex_male);
        } else {
            holder.sex.setImageDrawable(null);
        }

        holder.rolename.setText(item.getRoleName());

        // 显示距离
        if (item.getDistance() < 900) {// 小于900米时显示多少00m
            // Integer division followed by +1 always rounds up to the next step, even on an exact
            // multiple: 250 gives <300m, 300 gives <400m, 0 gives <100m, 800 gives <900m.
            int temp = item.getDistance() / 100;
            int result = (temp + 1) * 100;
            holder.distance.setText("<" + result + "m");
        } else {// 显示多少km
            // From 900 m up the step is 1 km: 900 gives 0+1, shown as <1km; 1500 gives <2km; 2000
            // gives <3km.
            int temp = item.getDistance() / 1000;
            int result = temp + 1;
            holder.distance.setText("<" + result + "km");
        }

        return convertView;
    }

    /**
     * Holds one row's child views so findViewById runs only when the row is first inflated.
     */
    private class ViewHolderBoard {

        RelativeLayout itemRelativeLayout;
        ImageView head;// 头像
        ImageView imgVip;// 平台会员标示

        TextView username;
        ImageView sex;// 性别
        TextView rolename;// 创业身份
        TextView distance;// 距离

    }

}
