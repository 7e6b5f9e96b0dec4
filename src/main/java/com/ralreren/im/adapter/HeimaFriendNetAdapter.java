/*
 * Binds a list of UserInfoBean members to rows of the heima_friend_net_item layout. getView
 * inflates a row only when no recycled view is given and caches its child views in a
 * ViewHolderBoard stored as the row's tag. On every call, whether the row is new or recycled, it
 * refills each view from the item at that position: a rounded avatar fetched by uid, the member
 * badge, name, sex icon, role name, trade and identity text.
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

/**
 * 平台会员的适配器
 */
public class HeimaFriendNetAdapter extends BaseAdapterExt<UserInfoBean> {

    /**
     * Set once in the constructor and handed to the layout inflater and the image loader in
     * getView.
     */
    private Activity context;

    public HeimaFriendNetAdapter(List<UserInfoBean> list, Activity acontext) {
        super(list, acontext);
        this.context = acontext;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderBoard holder;

        // A null convertView means the list has no row to recycle, so the layout is inflated and
        // findViewById runs once; later calls take the holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.heima_friend_net_item, parent, false);

            holder = new ViewHolderBoard();
            holder.itemRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.item_relativeLayout);
            holder.head = (ImageView) convertView.findViewById(R.id.img_user_head);
            holder.imgVip = (ImageView) convertView.findViewById(R.id.img_vip);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.sex = (ImageView) convertView.findViewById(R.id.img_sex);
            holder.identity = (TextView) convertView.findViewById(R.id.tv_rolename);
            holder.trade = (TextView) convertView.findViewById(R.id.tv_trade);
            holder.introduce = (TextView) convertView.findViewById(R.id.tv_introduce);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolderBoard) convertView.getTag();
        }

        final UserInfoBean item = getItem(position);

        // 显示头像
        String personalImageUrl = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + item.getUid() + "&size=" + "middle";
        // The avatar URL is the prefix constant, then the uid, then a fixed middle size parameter.
        // It is reloaded on every call, so a recycled row gets the avatar of its new item.
        HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalImageUrl, holder.head, context);

        // 显示vip标志
		if(item.getHmroleId() == 0&& !item.getViproleId().equals("20")){
            // The badge is hidden only when hmroleId is 0 and viproleId is not "20"; a non-zero
            // hmroleId or a viproleId of "20" shows it. Both branches set visibility, so a
            // recycled row never keeps the previous item's state.
            holder.imgVip.setVisibility(View.GONE);
        }else{
            holder.imgVip.setVisibility(View.VISIBLE);
        }

        // 显示vip标志
		if(item.getHmroleId() == 0&& !item.getViproleId().equals("20")){
            holder.imgVip.setVisibility(View.GONE);
        }else{
            holder.imgVip.setVisibility(View.VISIBLE);
        }
        
        holder.username.setText(item.getUsername());
        
        // 显示性别
        if ("0".equals(item.getSex())) {
            // Only sex "0" gives the female icon; any other value gives the male icon, including
            // null, because the literal is on the left of equals.
            holder.sex.setImageResource(R.drawable.sex_female);
        } else {
            holder.sex.setImageResource(R.drawable.sex_male);
        }
        holder.identity.setText(item.getRoleName());
        // 显示行业名称
        holder.trade.setText(item.getTradeName());
        
        // 显示创业身份
        holder.introduce.setText(item.getHmidentity());

        return convertView;
    }

    /**
     * Holds one row's child views; an instance stays in the row's tag for as long as that row view
     * is reused.
     */
    private class ViewHolderBoard {

        RelativeLayout itemRelativeLayout;
        ImageView head;// 头像
        ImageView imgVip;// 平台会员标示
        /** 用户名称 */
        TextView username;
        ImageView sex;// 性别
        TextView identity;// 创业身份
        TextView trade;// 行业
        TextView introduce;// 平台会员介绍

    }

}
