/*
 * Lists recruitment posts as rows of recruitment_list_item, reusing each row's ViewHolderTopic
 * through its tag. For every position, getView fills the avatar, badge, name, sex, role, a
 * relative time from getAccesstime, the content, the province plus city, the first tag and a
 * pinned marker. The share icon starts a one-key share of the post text. The action icon depends
 * on ownership: the current user's own post opens PopDialogActivity for a delete confirmation, and
 * the result returns to the hosting Activity. Anyone else's post opens a chat. Listeners, text and
 * visibility are set again on each call, so recycled rows act on their new item.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import coffee.frame.adapter.BaseAdapterExt;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.RecruitmentListActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.bean.RecruitmentBean;
import com.ralreren.im.common.activity.PopDialogActivity;
import com.util.image.HttpLoader;
import com.util.sqlite.DateUtils;

import java.util.List;

/**
 * 招募表的适配器
 */
public class MyRecruitmentListAdapter extends BaseAdapterExt<RecruitmentBean> {

    /**
     * The Activity passed here starts the dialog, chat and share screens below, and it receives
     * the delete dialog's result.
     */
    public MyRecruitmentListAdapter(List<RecruitmentBean> list, Activity context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderTopic holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recruitment_list_item, parent, false);

            holder = new ViewHolderTopic();
            holder.imageHead = (ImageView) convertView.findViewById(R.id.img_head);
            holder.imageVip = (ImageView) convertView.findViewById(R.id.img_vip);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.imgSex = (ImageView) convertView.findViewById(R.id.img_sex);
            holder.tvIdentity = (TextView) convertView.findViewById(R.id.tv_identity);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);

            holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_current_address);

            holder.share = (ImageView) convertView.findViewById(R.id.img_share);

            holder.imgHandle = (ImageView) convertView.findViewById(R.id.img_handle);

            holder.tvTag = (TextView) convertView.findViewById(R.id.tv_tag);
            holder.imgTop = (ImageView) convertView.findViewById(R.id.img_top);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTopic) convertView.getTag();
        }

        final RecruitmentBean item = getItem(position);

        // 显示头像
        String url = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE + item.getUid() + "&size=" + "middle";
        // The avatar URL is built the same way as in the member lists: prefix, uid, then the
        // middle size parameter.
        HttpLoader.getInstance().loadImageRoundFromCacheAndNet(url, holder.imageHead, context);

        // 显示vip标示
		if(item.getHmroleId() == 0&& !item.getViproleId().equals("20")){
            // The badge is hidden only when hmroleId is 0 and viproleId is not "20". Both branches
            // set visibility, so recycled rows stay correct.
            holder.imageVip.setVisibility(View.GONE);
        }else{
            holder.imageVip.setVisibility(View.VISIBLE);
        }

        // 显示用户名
        holder.username.setText(item.getUsername());

        // 显示性别
        if (item.getSex().equals("0")) {
            // Sex "0" shows the female icon; every other value shows the male icon.
            holder.imgSex.setImageResource(R.drawable.sex_female);
        } else {
            holder.imgSex.setImageResource(R.drawable.sex_male);
        }

        // 显示创业身份

        holder.tvIdentity.setText(item.getRolename());

        // 显示时间
        holder.tvTime.setText(getAccesstime(String.valueOf(item.getCreateTime())));

        // 显示内容
        holder.tvContent.setText(item.getContent());

        // 显示地址
        String location = item.getProvinceName() + item.getCityName();
        // Province and city names are joined with no separator between them.
        holder.tvLocation.setText(location);

        // 分享功能
        holder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The listener captures this call's final item, so tapping a recycled row shares
                // the post now shown in it.
                showShare(item);
            }
        });
        // 判断用户字段，决定显示哪个操作图标
        if (item.getUid() == HeimaApp.getUserInfo().getUid()) {
            // 设置右侧显示删除招募的图标
            holder.imgHandle.setImageResource(R.drawable.to_delete_selector);
            // The delete dialog is started for a result with RecruitmentListActivity's request
            // code. The post id goes as a String in arg0, so the host can tell which post was
            // confirmed when the result comes back.
            holder.imgHandle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PopDialogActivity.class);
                    // 是否显示信息，默认为不显示
                    intent.putExtra("isMsgShow", true);

                    intent.putExtra("msg", "确定要删除此条动态吗？");

                    // 是否显示底部线性布局，默认为显示
                    intent.putExtra("isBottomLinearLayoutShow", true);

                    // 是否显示确认按钮，默认为显示
                    intent.putExtra("isPositiveButtonShow", true);

                    // 是否显示取消按钮，默认为显示
                    intent.putExtra("isNegativeButtonShow", true);

                    intent.putExtra("arg0", item.getId() + "");
                    context.startActivityForResult(intent, RecruitmentListActivity.PopDialogActivityrequestCode);
                }
            });
        } else {
            // 其他人显示连接的图标
            holder.imgHandle.setImageResource(R.drawable.to_connect);
            holder.imgHandle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ChatActivity receives chatType 1 together with the poster's uid, chat user
                    // name and display name.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("chatType", 1);
                    intent.putExtra("uid", item.getUid());
                    intent.putExtra("emusername", item.getEmusername());
                    intent.putExtra("username", item.getUsername());
                    context.startActivity(intent);
                }
            });
        }

        // The text is cleared first so a recycled row cannot keep the last post's tag. Only the
        // first tag is shown, and the view is hidden when the tag list is null, empty, or its
        // first entry is null.
        holder.tvTag.setText("");
        if (null != item.getTags() && item.getTags().size() > 0) {
            if (null != item.getTags() && item.getTags().get(0) != null) {
                holder.tvTag.setVisibility(View.VISIBLE);
                holder.tvTag.setText(item.getTags().get(0).getName());
            } else {
                holder.tvTag.setVisibility(View.GONE);
            }
        } else {
            holder.tvTag.setVisibility(View.GONE);
        }

        // Any weight other than the string "0", null included, shows the pinned icon. Setting the
        // image each time and hiding the icon otherwise keeps recycled rows correct.
        if (!"0".equals(item.getWeight())) {
            holder.imgTop.setImageResource(R.drawable.recruitment_top);
            holder.imgTop.setVisibility(View.VISIBLE);
        } else {
            holder.imgTop.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 分享功能的实现
     * 
     * @param item
     *            要分享的招募
     */
    private void showShare(RecruitmentBean item) {

        // The share SDK is initialized on every call before OnekeyShare is built. Only the post
        // content is shared as text, and the notification uses the app icon and the app_name2
        // string.
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ralreren, context.getString(R.string.app_name2));
        // 分享文本
        oks.setText(item.getContent());

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * Turns a creation time in seconds into display text. Long.valueOf requires integer text, so a
     * value with a fraction throws NumberFormatException. When the first two entries of
     * getTimeDifferenceToNow's array are 0, a third entry of 0, 1 or 2 gives 今天, 昨天 or 前天 plus the
     * clock time. Every other case shows the full yyyy-MM-dd HH:mm text.
     */
    private static String getAccesstime(String accesstime) {

        String tmpType = "yyyy-MM-dd HH:mm";

        int[] longstrtime = DateUtils.getTimeDifferenceToNow(Long.valueOf(accesstime));

        // Multiplying by 1000 turns seconds into milliseconds; the value is kept as a Double and
        // passed to DateUtils.format.
        Double accesstime_s = Double.valueOf(accesstime) * 1000;
        if (longstrtime[0] == 0 && longstrtime[1] == 0) {
            if (longstrtime[2] == 0) {
                // In a yyyy-MM-dd HH:mm string, indexes 11 to 15 hold the hour, colon and minutes
                // that come after the 10-character date and the space, so substring(11, 16) keeps
                // just HH:mm.
                accesstime = "今天 " + DateUtils.format(accesstime_s, tmpType).substring(11, 16);
            } else if (longstrtime[2] == 1) {
                accesstime = "昨天 " + DateUtils.format(accesstime_s, tmpType).substring(11, 16);
            } else if (longstrtime[2] == 2) {
                accesstime = "前天 " + DateUtils.format(accesstime_s, tmpType).substring(11, 16);
            } else {
                accesstime = DateUtils.format(accesstime_s, tmpType);
            }
        } else {
            accesstime = DateUtils.format(accesstime_s, tmpType);
        }

        return accesstime;
    }

    /**
     * Caches one row's child views; imgHandle and share get new listeners for each item.
     */
    private class ViewHolderTopic {

        ImageView imageHead;// 头像
        ImageView imageVip;// 平台会员标示
        /** 用户名称 */
        TextView username;
        ImageView imgSex;// 性别
        TextView tvIdentity;// 创业身份
        TextView tvTime;// 时间

        TextView tvContent;// 内容
        TextView tvLocation;// 地址
        ImageView imgTop;// 超级置顶的显示

        /** 分享 */
        ImageView share;

        /** 处理 */
        ImageView imgHandle;

        /** 标签 */
        TextView tvTag;

    }

}
