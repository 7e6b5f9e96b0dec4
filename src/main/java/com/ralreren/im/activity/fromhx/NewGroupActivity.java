/*
 * Lets the user fill in a new group's name, introduction, members, location, province and city and
 * a discovery switch, then sends them to the server through AppHttp.createGroup. Members come back
 * from GroupPickContactsActivity and the position from BaiduMapActivity through onActivityResult.
 * Province and city are picked by index from the app's cached list in two single-choice dialogs.
 * The confirm button runs checkData and then save, and overflag blocks repeat taps until the
 * create_group reply reaches mHandler. On status 1 the handler finishes the screen with RESULT_OK;
 * otherwise it only shows the server's info text.
 */
package com.ralreren.im.activity.fromhx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.TopicCityBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建一个新群
 * 
 */
public class NewGroupActivity extends BaseActivity {
	private EditText groupNameEditText;

	private EditText introductionEditText;

	private TextView tvAddCount;

	private TextView tvGroupAuthority;

	private TextView tvCurrentAddress;

	private TextView tvErrorMsg;

	/**
	 * onActivityResult matches on the literals 21 and 22, so changing one of these constants alone
	 * stops its result from being handled.
	 */
	private static final int PickContactRequestCode = 21;
	private static final int GetAddressRequestCode = 22;

	/**
	 * Stays null until the contact picker returns; while null, save sends an empty member string.
	 */
	private ArrayList<UserInfoBean> membersBeanList;

	private String address;
	/**
	 * Both coordinates stay null until the map screen returns; checkData rejects the form only
	 * when both are still null.
	 */
	private Double latitude = null;
	private Double longitude = null;
	private TextView tvCity;
	private LinearLayout tvCityLinearLayout;
	private TextView tvProvince;
	/**
	 * Each entry is a province whose getChild list holds its cities; provinceIndex and cityIndex
	 * are positions in this list and in that child list.
	 */
	private List<TopicCityBean> cities;
	ProgressDialog progressDialog;
	
	/**
	 * True while a submit may start; the confirm tap clears it, and a failed check or any server
	 * reply sets it back.
	 */
	private boolean overflag = true;
	

	@SuppressLint("HandlerLeak") @Override
	protected void onCreate(Bundle savedInstanceState) {
		mHandler=new Handler(){
			@Override  
	        public void handleMessage(Message msg) {    
				
				  switch (msg.what) {
				  case AppReqID.create_group:
					  // The reply in msg.obj is a JSON string; status 1 means the group was
					  // created and info is the message to show.
					  Integer updateStatus = (Integer) JsonUtils.get((String)msg.obj, "status");
						String updateInfo = (String) JsonUtils.get((String)msg.obj,"info");
						
						// A missing status reads as null and is handled like a failure, which
						// still re-enables the confirm button.
						if (updateStatus != null && updateStatus == 1) {
							overflag =true;
							Alert.toast(updateInfo);
							setResult(RESULT_OK);
							finish();
						}
						else{
							overflag =true;
						    Alert.toast(updateInfo);
						}
					break;
				default:
					break;
				}
			}

		};
		super.onCreate(savedInstanceState);
	}
	

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.activity_new_group);
		super.findViewById();
		
		TitleRes left = new TitleRes(R.drawable.title_back, new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		TitleRes middle = new TitleRes(0, "创建群组", null);
		TitleRes right = new TitleRes(0, "确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A double tap sends only one request: the first tap clears overflag, so the
				// second is ignored until the reply arrives.
				if(overflag){
					overflag= false;
					if (checkData()) {
						overflag=false;
						save();
					}
					else {
		                   overflag=true;
					}
				}
				
				
			}
		});

		setTitle(left, middle, right);
		tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		tvAddCount = (TextView) findViewById(R.id.tv_add_count);
		tvAddCount.setOnClickListener(this);
		tvGroupAuthority = (TextView) findViewById(R.id.tv_group_authority);
		tvGroupAuthority.setOnClickListener(this);
		tvCurrentAddress = (TextView) findViewById(R.id.tv_current_address);
		tvCurrentAddress.setOnClickListener(this);
		tvProvince = (TextView) findViewById(R.id.tv_province);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCityLinearLayout = (LinearLayout) findViewById(R.id.linerLayout_city);
		tvProvince.setOnClickListener(this);
		tvCity.setOnClickListener(this);
		tvCityLinearLayout.setOnClickListener(this);
		// Read once here, so both dialogs and save index into the same list.
		cities = HeimaApp.getInstance().getProvinceAndCityList();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		Intent intent = null;
		switch (view.getId()) {
		case R.id.tv_add_count:
			intent = new Intent(getContext(), GroupPickContactsActivity.class);
			intent.putExtra("isCreatingNewGroup", true);

			startActivityForResult(intent, PickContactRequestCode);
			break;
		case R.id.tv_group_authority:
			// The switch state is sent as isDiscovery, 1 when on and 0 when off, and the icon on
			// the label follows it.
			if(!isOpenFlag){
				isOpenFlag=true;
			    Alert.toast("该群组可在群推荐中显示");
			    tvGroupAuthority.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_on, 0);
			}
			else{
				isOpenFlag=false;
	            Alert.toast("该群组不可在群推荐中显示");
	            tvGroupAuthority.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.message_send_set_off, 0);
			}
			
			break;
		case R.id.tv_current_address:
			intent = new Intent(getContext(), BaiduMapActivity.class);
			startActivityForResult(intent, GetAddressRequestCode);
			break;
		case R.id.tv_province:
			showProvinceDialog();
			break;
		case R.id.tv_city:
		case R.id.linerLayout_city:
			showCityDialog();
			break;
		}
	}

	private boolean isOpenFlag=false;  //判断群发现按钮
	
	public void save() {
		String name = groupNameEditText.getText().toString();
		String description = introductionEditText.getText().toString();
		 
		// Picked uids are joined with commas, so uids 5, 8 and 13 give "5,8,13"; with no members
		// the string stays empty.
		String members = "";
		int uid = 0;
		if (membersBeanList != null && membersBeanList.size()>0) {
			for (int i = 0; i < membersBeanList.size(); i++) {
				uid = membersBeanList.get(i).getUid();
				if (i==0) {
					members += uid;
				}else{
					members += "," + uid;
				}
				
			}	
		}
		
		Integer isDiscovery=isOpenFlag==true?1:0;
		Integer provinceID = null;
		// An index of -1 means nothing was picked, so the matching id goes to the server as null.
		if(provinceIndex!=-1){
			provinceID = cities.get(provinceIndex).getId();
		}
		Integer cityID = null;
		if(cityIndex!=-1){
			cityID = cities.get(provinceIndex).getChild().get(cityIndex).getId();
		}
		// The reply is handled in mHandler's create_group case, which re-enables the confirm
		// button.
		AppHttp.getInstance().createGroup(name, description, isDiscovery, 1, 0,members,latitude,longitude,provinceID,cityID,"");
		

	}

	/**
	 * Checks run in order: name, then location, then province. Only the first failure's message is
	 * shown, and a city is not required.
	 */
	private boolean checkData() {
		boolean re = false;
		tvErrorMsg.setText("");
		tvErrorMsg.setVisibility(View.VISIBLE);
		if (StringUtils.isEmpty(groupNameEditText.getText().toString())) {
			tvErrorMsg.setText("请输入群组名称");
			return re;
		}
		// Both the address label and at least one coordinate must be set before the form passes.
		if (StringUtils.isEmpty(tvCurrentAddress.getText().toString())) {
			tvErrorMsg.setText("请选择当前位置");
			return re;
		}else if(latitude == null && longitude == null){
			tvErrorMsg.setText("请选择当前位置");
			return re;
		}
		if (provinceIndex == -1) {
			tvErrorMsg.setText("请选择省份城市");

			return re;
		}
		re = true;
		return re;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than RESULT_OK is ignored, so cancelling a picker keeps the earlier
		// members or location.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 21:
				membersBeanList = data.getParcelableArrayListExtra("membersBeanList");
				if (membersBeanList != null) {
					tvAddCount.setHint(membersBeanList.size() + "人");
				}

				break;
			case 22:
				// If an extra is missing, the current user's last known coordinate is used
				// instead.
				latitude = data.getDoubleExtra("latitude", AppLogic.getLastLatitude(HeimaApp.getUserInfo().getUid()));
				longitude = data.getDoubleExtra("longitude", AppLogic.getLastLongitude(HeimaApp.getUserInfo().getUid()));
				address = data.getStringExtra("address");
				// An empty address leaves the label unchanged; if it was never set, checkData
				// still reports a missing location.
				if (!StringUtils.isEmpty(address)) {
					tvCurrentAddress.setText(address);
				}

				break;
			default:
				break;
			}
			break;
		}

	}

	/**
	 * -1 means no choice; as the checked item of setSingleChoiceItems it shows the dialog with
	 * nothing preselected.
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private void showProvinceDialog(){
		final String[] items = new String[cities.size()];
		
		// The names are rebuilt on each opening, and provinceIndex is matched against the label so
		// the current province shows as checked.
		for (int i = 0; i < cities.size(); i++) {
			items[i] = cities.get(i).getName();
			if(isNotEmpty(cities.get(i).getName())&&cities.get(i).getName().equals(tvProvince.getText())){
				provinceIndex=i;
			}
		}
		TextView customTitleView = new TextView(getContext());
		customTitleView.setText("请选择省份");
		customTitleView.setTextColor(Color.WHITE);
		customTitleView.setTextSize(30);
		customTitleView.setBackgroundResource(R.color.common_bg_v2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("请选择省份");
		// 加了一个单选框
		builder.setSingleChoiceItems(items, provinceIndex, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// Picking a different province clears the city, because the old cityIndex pointed
				// into the previous province's cities; tapping the checked province leaves the
				// dialog open.
				if (provinceIndex != which) {
					provinceIndex = which;
					tvProvince.setText(items[which]);
					tvCity.setText("");
					cityIndex = -1;
					dialog.cancel();
				}

			}
		});
		builder.create().show();
	}
	private void showCityDialog(){
		// Cities depend on the chosen province, so the dialog only opens once provinceIndex is
		// set.
		if (provinceIndex>=0) {
			final List<TopicCityBean> childList = cities.get(provinceIndex).getChild();
			final String[] items = new String[childList.size()];
			
			for (int i = 0; i < childList.size(); i++) {
				items[i] = childList.get(i).getName();
				if(isNotEmpty(childList.get(i).getName())&&childList.get(i).getName().equals(tvCity.getText())){
					cityIndex=i;
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("请选择城市");
			// 加了一个单选框
			builder.setSingleChoiceItems(items, cityIndex, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The dialog closes on any tap, even on the city already chosen.
					if (cityIndex != which) {
						cityIndex = which;
						tvCity.setText(items[which]);
					}
					dialog.cancel();
				}
			});
			builder.create().show();
		} else {
			Toast.makeText(this, "请先选择省份", Toast.LENGTH_LONG).show();
		}
	}
}
