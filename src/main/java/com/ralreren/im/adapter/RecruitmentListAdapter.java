/*
 * Binds each recruitment post to a recruitment_list_item row, showing the author's avatar, VIP
 * badge, name, sex, role, a relative posting time, the content, the province and city, the first
 * tag and a pinned icon. Each row wires three taps. The avatar opens the author's profile, or the
 * user's own detail page when the post is theirs. The share icon starts a one-key share of the
 * post, and the handle icon opens a chat with the author. Child views are cached in a
 * ViewHolderTopic tag, so recycled rows only rebind data.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.MyDetailInfoActivity;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.activity.fromhx.ChatActivity;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.RecruitmentBean;
import com.util.image.HttpLoader;
import com.util.sqlite.DateUtils;

import java.util.List;

public class RecruitmentListAdapter extends AppBaseAdapter<RecruitmentBean> {
	private Activity context;
	public RecruitmentListAdapter(List<RecruitmentBean> items, Activity context, AbsListView listView) {
		super(items, context, listView);
		this.context=context;
	}
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderTopic viewHolder;
		if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.recruitment_list_item, parent, false);
            	viewHolder = new ViewHolderTopic();
                viewHolder.imageHead=(ImageView) convertView.findViewById(R.id.img_head);
                viewHolder.imageVip=(ImageView) convertView.findViewById(R.id.img_vip);
                viewHolder.username=(TextView) convertView.findViewById(R.id.tv_username);
                viewHolder.imgSex=(ImageView) convertView.findViewById(R.id.img_sex);
                viewHolder.tvIdentity=(TextView) convertView.findViewById(R.id.tv_identity);
                viewHolder.tvTime=(TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tvContent=(TextView) convertView.findViewById(R.id.tv_content);
                viewHolder.tvLocation=(TextView) convertView.findViewById(R.id.tv_current_address);
                viewHolder.share=(ImageView) convertView.findViewById(R.id.img_share);
                viewHolder.imgHandle=(ImageView) convertView.findViewById(R.id.img_handle);
                viewHolder.tvTag=(TextView) convertView.findViewById(R.id.tv_tag);
                viewHolder.imgTop=(ImageView) convertView.findViewById(R.id.img_top);
                convertView.setTag(viewHolder);
            }
            else {
            	viewHolder = (ViewHolderTopic) convertView.getTag();
            }
			// The listeners below capture this final item. They are set again on every bind, so a
			// recycled row acts on the post it currently shows.
			final RecruitmentBean item=getItem(position);
			//头像，点击后进去个人主页
    		String personalImageUrl=GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE+item.getUid()+"&size="+"middle";
			HttpLoader.getInstance().loadImageRoundFromCacheAndNet(personalImageUrl, viewHolder.imageHead,context);
			viewHolder.imageHead.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=null;
					// Posts whose uid matches the signed-in user open MyDetailInfoActivity. Any
					// other uid opens PersonDetailActivity, and both receive the same three
					// extras.
					if(item.getUid()==HeimaApp.getUserInfo().getUid()){
						intent=new Intent(context, MyDetailInfoActivity.class);
					}else{
						intent=new Intent(context, PersonDetailActivity.class);
					}
					intent.putExtra("inputUid", item.getUid());
					intent.putExtra("username", item.getUsername());
					intent.putExtra("emusername", item.getEmusername());
					context.startActivity(intent);
				}
			});
			//vip
			if(item.getHmroleId()==0 && !item.getViproleId().equals("20")){
				viewHolder.imageVip.setVisibility(View.GONE);
			}else{
				viewHolder.imageVip.setVisibility(View.VISIBLE);
			}
			//username
			viewHolder.username.setText(item.getUsername());
			//sex
			if(item.getSex().equals("0")){
				// Only "0" gives the female icon; every other value, including an unexpected one,
				// shows the male icon.
				viewHolder.imgSex.setImageResource(R.drawable.sex_female);
			}else{
				viewHolder.imgSex.setImageResource(R.drawable.sex_male);
			}
			//角色
			viewHolder.tvIdentity.setText(item.getRolename());
			//时间
			viewHolder.tvTime.setText(getAccesstime(String.valueOf(item.getCreateTime())));
			//内容
			viewHolder.tvContent.setText(item.getContent());
			//当前地区
			viewHolder.tvLocation.setText(item.getProvinceName()+item.getCityName());
			//分享
			viewHolder.share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showShare(item);
				}
			});
			//点击后到聊天界面
			viewHolder.imgHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("uid", item.getUid());
					intent.putExtra("emusername", item.getEmusername());
					intent.putExtra("username", item.getUsername());
					// toIsVip follows the same rule as the badge: it is "0" only when hmroleId is
					// 0 and viproleId is not "20".
					if(item.getHmroleId()==0 && !item.getViproleId().equals("20")){
						intent.putExtra("toIsVip", "0");
					}else{
						intent.putExtra("toIsVip", "1");
					}
					context.startActivity(intent);
				}
			});
			//标签,显示第一个
			viewHolder.tvTag.setText("");
			// The text is cleared first so a recycled row never shows an earlier post's tag. Only
			// the first tag is shown, and a null list, an empty list or a null first element hides
			// the view.
			if(item.getTags()!=null && item.getTags().size()>0 && item.getTags().get(0)!=null){
				viewHolder.tvTag.setVisibility(View.VISIBLE);
				viewHolder.tvTag.setText(item.getTags().get(0).getName());
			}else{
				viewHolder.tvTag.setVisibility(View.GONE);
			}
			//置顶
			if(!"0".equals(item.getWeight())){
				// Any weight other than "0" shows the pinned icon, including null, because
				// "0".equals(null) is false.
				viewHolder.imgTop.setImageResource(R.drawable.recruitment_top);
				viewHolder.imgTop.setVisibility(View.VISIBLE);
			}else{
				viewHolder.imgTop.setVisibility(View.GONE);
			}
			return convertView;
	}
	
	private void showShare(RecruitmentBean item) {
		// The SDK is initialised on every share tap. The OnekeyShare dialog is then built from the
		// post's content, a fixed logo image and a link that ends in the post id.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ralreren, context.getString(R.string.app_name2));
		//title
		oks.setTitle("小黑马集市的信息");
		// 分享文本
		oks.setText(item.getContent());
		//imageUrl
		oks.setImageUrl("http://www.market.example/static/img/logo.png");
		// url
		oks.setUrl("http://www.market.example/apiapp/dynamiccard/id/"+item.getId());
		// 启动分享GUI
		oks.show(context);
	}
	/**
	 * 获得更新时间
	 * @param accessTime
	 * @return 更新时间
	 */
	private static String getAccesstime(String accessTime) {
		// The value is treated as seconds: it goes to getTimeDifferenceToNow unchanged and is
		// multiplied by 1000 before formatting. When the first two difference fields are zero, the
		// third field (0, 1 or 2) selects 今天, 昨天 or 前天 (today, yesterday, day before yesterday)
		// followed by the time only. Every other case shows the full date and time.
		String valueTime = "";
		int[] timeDiff = DateUtils.getTimeDifferenceToNow(Long.valueOf(accessTime));
		if (timeDiff[0] == 0 && timeDiff[1] == 0) {
			if (timeDiff[2] == 0) {
				// Characters 11 to 15 of a "yyyy-MM-dd HH:mm" string are exactly HH:mm, so this
				// substring keeps only the hour and minute.
				valueTime = DateUtils.format(Double.valueOf(accessTime) * 1000, "yyyy-MM-dd HH:mm").substring(11, 16);
				valueTime = "今天 " + valueTime;
			} else if (timeDiff[2] == 1) {
				valueTime = DateUtils.format(Double.valueOf(accessTime) * 1000, "yyyy-MM-dd HH:mm").substring(11, 16);
				valueTime = "昨天 " + valueTime;
			} else if (timeDiff[2] == 2) {				
				valueTime = DateUtils.format(Double.valueOf(accessTime) * 1000, "yyyy-MM-dd HH:mm").substring(11, 16);
				valueTime = "前天 " + valueTime;
			} else {
				valueTime = DateUtils.format(Double.valueOf(accessTime) * 1000, "yyyy-MM-dd HH:mm");
			}
		} else {
			valueTime = DateUtils.format(Double.valueOf(accessTime) * 1000, "yyyy-MM-dd HH:mm");
		}
		return valueTime;
	}

	/**
	 * Holds the row's child views, found once at inflation and stored as the row's tag.
	 */
	private class ViewHolderTopic{
		ImageView imageHead;
		ImageView imageVip;
		TextView username;
		ImageView imgSex;
		TextView tvIdentity;//角色略称
		TextView tvTime;//时间
		TextView tvContent;//内容
		TextView tvLocation;//当前地区（北京 朝阳）
		ImageView share;
		ImageView imgHandle;
		TextView tvTag;
		ImageView imgTop;//置顶
	}

}
