/*
 * Shows one group's details, passed in as a Parcelable GroupInfoBean, and lets the current user
 * apply to join it. findViewById fills the name, member-count, area and description fields, shows
 * a progress dialog and requests the member list. Server replies arrive in mHandler, keyed by
 * AppReqID. A member-list reply builds a GridAdapter over the parsed members. A successful join
 * reply appends the current user to that same list, hides the join button and adds the group to
 * the app-wide my-groups list. Tapping a member's avatar opens either the own-profile screen or
 * another person's detail screen.
 */
package com.ralreren.im.activity.fromhx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.MyDetailInfoActivity;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.ralreren.im.widget.ExpandGridView;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组详情页面
 */
public class GroupSimpleDetailActivity extends BaseActivity {

	private ExpandGridView userGridview;
	/**
	 * 群组成员
	 */
	private List<UserInfoBean> groupMembersBeanList;
	/**
	 * gridview的adapter
	 */
	private GridAdapter adapter;

	// 群组名称
	private EditText etGroupName;
	// 群人数
	private EditText etGroupSize;
	// 范围
	private EditText etGroupArea;
	// 群简介
	private EditText etGroupIntroduce;
	// 获取列表和加入群组时的进度条
	private ProgressDialog progressDialog;
	// 加入群组按钮
	private Button btnAddGroup;
	// 当前需要处理的群组信息
	private GroupInfoBean groupInfoBean;
	// 当前群组的id
	private int groupId;

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		// The handler is assigned before super.onCreate, so it is already set if the base setup
		// starts requests such as the member-list fetch in findViewById.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				// 群成员列表返回
				case AppReqID.get_group_members_list:

					// The dialog is dismissed before the status is checked, so it also closes when
					// the request fails.
					progressDialog.dismiss();
					Integer status = (Integer) JsonUtils.get(msg.obj+"", "status");

					String info = (String) JsonUtils.get(msg.obj+"", "info");

					// Only status 1 counts as success; a missing status or any other value shows
					// the server's info text as a toast.
					if (status != null && status == 1) {
						groupMembersBeanList = JsonUtils.parseList(msg.obj + "",
								"res", UserInfoBean.class);

						// A missing or unparsable res array becomes an empty list, so the grid
						// still gets an adapter.
						if (groupMembersBeanList == null) {
							groupMembersBeanList = new ArrayList<UserInfoBean>();
						}
						// 设置适配器
						adapter = new GridAdapter(getContext(), R.layout.grid,
								groupMembersBeanList);
						userGridview.setAdapter(adapter);
						
					} else {
						Alert.toast(info);
					}
					break;
				// 加入群组返回
				case AppReqID.group_add:
					progressDialog.dismiss();
					Integer status2 = (Integer) JsonUtils.get(msg.obj + "", "status");

					String info2 = (String) JsonUtils.get(msg.obj + "", "info");

					if (status2 != null && status2 == 1) {
						Alert.toast("成功加入群组");
						// If the member list never loaded successfully there is no adapter yet, so
						// an empty list and adapter are made first; the add below needs a non-null
						// list.
						if (adapter == null) {
							groupMembersBeanList = new ArrayList<UserInfoBean>();
							adapter = new GridAdapter(getContext(), R.layout.grid,
									groupMembersBeanList);
							userGridview.setAdapter(adapter);
						}
						// The current user is appended locally instead of fetching the member list
						// again.
						groupMembersBeanList.add(HeimaApp.getUserInfo());
						adapter.resetData(groupMembersBeanList);
						// The join button is hidden once the join succeeds, so a second
						// application cannot be sent from this screen.
						btnAddGroup.setVisibility(View.INVISIBLE);
						// Keeps the app-wide my-groups list in step; GroupsActivity uses that list
						// as its starting content.
						HeimaApp.getInstance().getMyGroupsList().add(groupInfoBean);
					} else {
						Alert.toast(info2);
					}
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewById() {
		// The layout must be set before the lookups below, which search this layout.
		setContentView(R.layout.activity_group_simle_details);
		super.findViewById();
		TitleRes leftRes = new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TitleRes rightRes = null;
		TitleRes midRes = new TitleRes(0, "群组详情", null);
		setTitle(leftRes,midRes,rightRes);
		userGridview = (ExpandGridView) findViewById(R.id.gridview);
		userGridview.setExpanded(true);

		etGroupName = (EditText) findViewById(R.id.et_groupname);
		etGroupSize = (EditText) findViewById(R.id.et_group_size);
		etGroupArea = (EditText) findViewById(R.id.et_area);
		etGroupIntroduce = (EditText) findViewById(R.id.et_group_introduce);
		btnAddGroup = (Button) findViewById(R.id.btn_bottom);
		btnAddGroup.setOnClickListener(this);
		// 拿到前一个activity传过来的信息
		groupInfoBean = getIntent().getParcelableExtra("GroupInfoBean");
		// The intent must carry a GroupInfoBean under this key, because every field shown below is
		// read from it.
		groupId = groupInfoBean.getId();
		// 群名称
		etGroupName.setText(groupInfoBean.getName());
		// 群成员人数
		etGroupSize.setText(groupInfoBean.getCurrentMemberCount() + "人");
		// 群范围
		String provinceName = "";
		// An empty province or city name becomes an empty string, so the area is the plain
		// concatenation; for example, only the province is shown when the city is empty.
		if (StringUtils.isNotEmpty(groupInfoBean.getProvinceName())) {
			provinceName = groupInfoBean.getProvinceName();

		}
		String cityName = "";
		if (StringUtils.isNotEmpty(groupInfoBean.getCityName())) {
			cityName = groupInfoBean.getCityName();
		}

		etGroupArea.setText(provinceName + cityName);
		etGroupIntroduce.setText(groupInfoBean.getDescription());

		// 获取该群组的成员列表
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("正在获取列表...");
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
		// The reply arrives in mHandler under AppReqID.get_group_members_list.
		AppHttp.getInstance().getGroupMembersList(groupId);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_bottom:// 加入群组
			this.addToGroup(view);
			break;
		default:
			break;
		}
	}
	public void addToGroup(View view) {
		progressDialog.setMessage("正在加入群组...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		String type = "apply";
		String info = "";
		String groupId = groupInfoBean.getId() + "";
		String applyUid = null;
		// Sends an "apply" request for this group with an empty message and a null applying uid.
		// It is tagged AppReqID.group_add so the reply reaches the join branch of mHandler.
		AppHttp.getInstance().groupHandle(type, info, groupId, applyUid, AppReqID.group_add);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * An ArrayAdapter over the group members that inflates the given layout for each cell and
	 * wires avatar taps to profile screens.
	 */
	private class GridAdapter extends ArrayAdapter<UserInfoBean> {

		private Activity context;
		private int res;
		private List<UserInfoBean> membersBeanList;

		public GridAdapter(Activity context, int textViewResourceId,
				List<UserInfoBean> objects) {
			super(context, textViewResourceId, objects);
			this.context = context;
			this.membersBeanList = objects;
			res = textViewResourceId;
		}

		/**
		 * 重新设置数据
		 */
		public void resetData(List<UserInfoBean> o) {
			// getView reads items through getItem, which uses the list passed to the constructor.
			// The join branch adds to that same list object before calling this, so
			// notifyDataSetChanged makes the new member appear.
			membersBeanList = (ArrayList<UserInfoBean>) o;
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, so every visibility below is set again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(res, null);
			}
			ImageView iv_avatar = (ImageView) convertView
					.findViewById(R.id.iv_userhead);
			
			final ImageView ivVip = (ImageView) convertView.findViewById(R.id.img_vip);

			TextView tv_name = (TextView) convertView
					.findViewById(R.id.tv_username);
			Button btn_avatar = (Button) convertView
					.findViewById(R.id.button_avatar);

			final UserInfoBean currentUserInfoBean = getItem(position);
			final String emusername = currentUserInfoBean.getEmusername();
			tv_name.setText(currentUserInfoBean.getUsername());
			convertView.setVisibility(View.VISIBLE);
			btn_avatar.setVisibility(View.GONE);
			iv_avatar.setVisibility(View.VISIBLE);
			tv_name.setVisibility(View.VISIBLE);
			
			// The VIP badge is hidden only when getHmroleId() is 0 and getViproleId() is not "20";
			// for example, role 0 with "20" still shows it.
			if(currentUserInfoBean.getHmroleId()==0&&!currentUserInfoBean.getViproleId().equals("20")){
				ivVip.setVisibility(View.GONE);
			}else{
				ivVip.setVisibility(View.VISIBLE);
			}
			
			int userId = currentUserInfoBean.getUid();
			// The avatar URL is the configured prefix followed by the uid and a fixed size; for
			// example, uid 42 gives the prefix plus "42&size=middle".
			String url = GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE
					+ userId + "&size=" + "middle";
			HttpLoader.getInstance().loadImageRoundFromCacheAndNet(url,
					iv_avatar, context);

			// The delete badge from the shared cell layout is always hidden on this screen.
			convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
			iv_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Comparing against the logged-in user's uid picks MyDetailInfoActivity for
					// oneself and PersonDetailActivity for anyone else; both screens receive the
					// same extras and the bean.
					Intent intent = null;
					// 点击自己的头像进入个人资料，否则进入他人详情
					if (currentUserInfoBean.getUid() == HeimaApp.getUserInfo()
							.getUid()) {
						intent = new Intent(context, MyDetailInfoActivity.class);
					} else {
						intent = new Intent(context, PersonDetailActivity.class);
					}
					intent.putExtra("inputUid", currentUserInfoBean.getUid());
					intent.putExtra("username",
							currentUserInfoBean.getUsername());
					intent.putExtra("emusername", emusername);
					Bundle bundle = new Bundle();
					bundle.putSerializable("UserInfoBean",
							currentUserInfoBean);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
