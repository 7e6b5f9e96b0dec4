/*
 * Lets the user compose and submit a new activity (title, cover image, start, end and sign-up
 * deadline times, address, introduction) in a single screen. onCreate installs the reply handler
 * and loads the industry and province/city lists from asset JSON files. findViewById binds the
 * form and routes every tappable row to onClick. onClick opens chained date/time pickers or the
 * image cropper; results come back through onActivityResult. On submit, checkData validates the
 * form before AppHttp.topicPub is called, and the server reply arrives in mHandler under
 * AppReqID.topic_pub.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import coffee.frame.imagecrop.ImageCropActivity;
import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.R;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.bean.TopicCityBean;
import com.ralreren.im.bean.TopicIndustryBean;
import com.ralreren.im.utils.ReadFileUtil;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 活动发布
 * 
 */
public class TopicPubActivity extends BaseActivity {

	/**
	 * Request codes that let onActivityResult tell the profile prompt's answer from the image-crop
	 * result; the two values only need to differ.
	 */
	private static final int REQUEST_CODE_PERSONAL_INFO = 355;
	private static final int REQUEST_CODE_CHOOSE_IMAGE = 365;

	private ImageView mImage;
	private TextView mTitle, mStartTime, mEndTime, applyEndTime, mAddress, mIntro;
	/**
	 * Path from the crop screen's "imgPath" extra; it stays null if no image was picked, and
	 * checkData does not require an image, so topicPub can receive null.
	 */
	private String imagePath;

	/**
	 * 省、市及行业中的选中项，初始为-1
	 */
	private int provinceIndex = -1;
	private int cityIndex = -1;
	private int tradeIndex = -1;

	/**
	 * Both lists are replaced in onCreate by the parsed asset files; if reading fails they keep
	 * these empty defaults.
	 */
	private List<TopicCityBean> cities = new ArrayList<TopicCityBean>(); // 定义省市混合数组
	private List<TopicIndustryBean> trades = new ArrayList<TopicIndustryBean>(); // 定义行业数组

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Handles the topic_pub reply: status 1 toasts and closes the screen, 100 asks whether to
		// complete the personal profile, and any other status only shows the server's info text.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AppReqID.topic_pub:
					cancelLoadingDialog();
					// status and info are both read from the same JSON reply string carried in
					// msg.obj.
					Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
					String info = (String) JsonUtils.get((String) msg.obj, "info");
					if (status != null && status == 1) {
						Alert.toast(info);
						finish();
					} else if (status == 100) {
						// The dialog's answer returns under REQUEST_CODE_PERSONAL_INFO, where a
						// confirmed answer opens MyDetailActivity.
						Intent intentAlertDialog = new Intent(getContext(), AlertDialogActivity.class);
						intentAlertDialog.putExtra("title", info);
						intentAlertDialog.putExtra("titleIsCancel", false);
						intentAlertDialog.putExtra("editTextShow", false);
						intentAlertDialog.putExtra("msg",
								info + "\n" + "确定去完善个人资料么？");
						intentAlertDialog.putExtra("cancel", true);
						startActivityForResult(intentAlertDialog, REQUEST_CODE_PERSONAL_INFO);
					} else {
						Alert.toast(info);
					}
					break;
				default:
					break;
				}
			}
		};
		super.onCreate(savedInstanceState);
		InputStream inputStream;
		try {
			// Each asset holds a JSON object whose "res" array is parsed into beans of the given
			// class.
			inputStream = getAssets().open("IndustryJson.txt");
			String text = ReadFileUtil.inputStream2String(inputStream);
			trades = JsonUtils.parseList(String.valueOf(text), "res", TopicIndustryBean.class);

			InputStream inputStream2 = getAssets().open("ProvinceAndCityJson.txt");
			String text2 = ReadFileUtil.inputStream2String(inputStream2);
			cities = JsonUtils.parseList(text2, "res", TopicCityBean.class);
		} catch (IOException e) {
			// If the industry file fails, the province/city file is never read, so both lists can
			// end up empty.
			e.printStackTrace();
		}

	}

	@Override
	protected void findViewById() {
		setContentView(R.layout.topic_pub);
		super.findViewById();

		// The submit action in the title uses this activity as its listener, so its click reaches
		// onClick under R.id.title_right_text.
		setTitle(mBackTitle, new TitleRes("活动发布"), new TitleRes("提交", this));

		mImage = (ImageView) findViewById(R.id.topic_pub_image);
		mTitle = (TextView) findViewById(R.id.topic_pub_title);
		mStartTime = (TextView) findViewById(R.id.topic_pub_start_time);
		mEndTime = (TextView) findViewById(R.id.topic_pub_end_time);
		applyEndTime = (TextView) findViewById(R.id.topic_apply_end_time);
		mAddress = (TextView) findViewById(R.id.topic_pub_address);
		mIntro = (TextView) findViewById(R.id.topic_pub_intro);

		// All tappable rows share onClick and are told apart by view id.
		mImage.setOnClickListener(this);
		findViewById(R.id.topic_pub_start_time_layout).setOnClickListener(this);
		findViewById(R.id.topic_pub_end_time_layout).setOnClickListener(this);
		findViewById(R.id.topic_apply_end_time_layout).setOnClickListener(this);
		findViewById(R.id.topic_pub_province).setOnClickListener(this);
		findViewById(R.id.topic_pub_city).setOnClickListener(this);
		findViewById(R.id.topic_pub_trade).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_text:
			// Nothing is sent unless every field passes checkData; the loading dialog is closed
			// again by mHandler when the reply arrives.
			if (checkData()) {
				showLoadingDialog();

				String name = mTitle.getText().toString();
				String address = mAddress.getText().toString();
				String intro = mIntro.getText().toString();

				Integer proviceId = null;
				Integer cityId = null;
				Integer tradeId = null;

				// Times are parsed back from the "yyyy-MM-dd HH:mm" text and divided by 1000 to
				// get seconds, e.g. 90,000 ms becomes 90.
				long startAt = DateUtils.parse(mStartTime.getText().toString(), "yyyy-MM-dd HH:mm").getTime() / 1000;
				long endAt = DateUtils.parse(mEndTime.getText().toString(), "yyyy-MM-dd HH:mm").getTime() / 1000;

				long applyStartAt = 0;
				long applyEndAt = DateUtils.parse(applyEndTime.getText().toString(), "yyyy-MM-dd HH:mm").getTime() / 1000;

				// The request runs asynchronously; its reply is delivered to mHandler as
				// AppReqID.topic_pub.
				AppHttp.getInstance().topicPub(imagePath, name, startAt, endAt, applyStartAt, applyEndAt, proviceId,
						cityId, address, tradeId, intro);
			}
			break;
		case R.id.topic_pub_image:
			// The cropper is opened only when external storage is mounted; otherwise a toast
			// explains that the image cannot be uploaded.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Intent intent = new Intent(getContext(), ImageCropActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("outputX", 200);
				intent.putExtra("outputY", 150);
				startActivityForResult(intent, REQUEST_CODE_CHOOSE_IMAGE);
			} else {
				Alert.toast("存储卡不可用,无法上传图片");
			}
			break;
		case R.id.topic_pub_start_time_layout:
			// A date picker opens first and a time picker opens from its callback, both starting
			// at the current moment, so the field is written in two steps.
			final Calendar c = Calendar.getInstance();
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					// DatePicker months are zero-based, hence month + 1; getTimeStr pads month and
					// day to two digits.
					mStartTime.setText(year + "-" + getTimeStr(month + 1) + "-" + getTimeStr(dayOfMonth));
					new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							mStartTime.append(" " + getTimeStr(hourOfDay) + ":" + getTimeStr(minute));
							// Keeps the first 16 characters, the length of "yyyy-MM-dd HH:mm" (10
							// for the date, 1 space, 5 for the time), which is the pattern parsed
							// on submit.
							String time = mStartTime.getText().toString().substring(0, 16);
							mStartTime.setText("");
							mStartTime.setText(time);
							removeDialog(0);
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.topic_pub_end_time_layout:
			// Same two-step date and time picking as the start time, writing into mEndTime.
			final Calendar cc = Calendar.getInstance();
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					mEndTime.setText(year + "-" + getTimeStr(month + 1) + "-" + getTimeStr(dayOfMonth));
					new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							mEndTime.append(" " + getTimeStr(hourOfDay) + ":" + getTimeStr(minute));
							String time = mEndTime.getText().toString().substring(0, 16);
							mEndTime.setText("");
							mEndTime.setText(time);
							removeDialog(0);
						}
					}, cc.get(Calendar.HOUR_OF_DAY), cc.get(Calendar.MINUTE), true).show();
				}
			}, cc.get(Calendar.YEAR), cc.get(Calendar.MONTH), cc.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.topic_apply_end_time_layout:
			// Same two-step picking again, writing the sign-up deadline into applyEndTime.
			final Calendar applyEnd = Calendar.getInstance();
			new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					applyEndTime.setText(year + "-" + getTimeStr(month + 1) + "-" + getTimeStr(dayOfMonth));
					new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
							applyEndTime.append(" " + getTimeStr(hourOfDay) + ":" + getTimeStr(minute));
							String time = applyEndTime.getText().toString().substring(0, 16);
							applyEndTime.setText("");
							applyEndTime.setText(time);
							removeDialog(0);
						}
					}, applyEnd.get(Calendar.HOUR_OF_DAY), applyEnd.get(Calendar.MINUTE), true).show();
				}
			}, applyEnd.get(Calendar.YEAR), applyEnd.get(Calendar.MONTH), applyEnd.get(Calendar.DAY_OF_MONTH)).show();
			break;
		}
	}

	/**
	 * Pads to two digits: 5 gives "05", 12 stays "12".
	 */
	private String getTimeStr(int num) {
		return num < 10 ? ("0" + num) : String.valueOf(num);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so the image and form keep their previous
		// state.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CHOOSE_IMAGE:
				if (data != null) {
					imagePath = data.getStringExtra("imgPath");
					// The chosen path is decoded and shown as a preview; imagePath is what gets
					// uploaded on submit.
					Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
					mImage.setImageBitmap(bitmap);
				}
				break;
			case REQUEST_CODE_PERSONAL_INFO:
				// Reached only when the user confirms the profile prompt raised by a status 100
				// reply.
				Intent intentMyDetailActivity = new Intent(getContext(), MyDetailActivity.class);
				startActivity(intentMyDetailActivity);
				break;
			}
		}
	}

	/**
	 * 字段检测
	 * 
	 * @return 只有检测成功，才可以提交
	 */
	private boolean checkData() {
		// Checks run in form order; the first failure toasts its message and the method returns
		// false.
		if (StringUtils.isEmpty(mTitle.getText().toString())) {
			Alert.toast("请填写标题");
		} else if (StringUtils.isEmpty(mStartTime.getText().toString())) {
			Alert.toast("请填写活动开始时间");
		} else if (StringUtils.isEmpty(mEndTime.getText().toString())) {
			Alert.toast("请填写活动结束时间");
		} else {
			long startAt = DateUtils.parse(mStartTime.getText().toString(), "yyyy-MM-dd HH:mm").getTime() / 1000;
			long endAt = DateUtils.parse(mEndTime.getText().toString(), "yyyy-MM-dd HH:mm").getTime() / 1000;
			// The end must be strictly later than the start; equal times are rejected.
			if (endAt <= startAt) {
				Alert.toast("活动结束时间要晚于活动开始开始时间");
			} else if (StringUtils.isEmpty(applyEndTime.getText().toString())) {
				Alert.toast("请填写报名截止时间");
			} else {

				long applyEndAt = DateUtils.parse(applyEndTime.getText().toString(), "yyyy-MM-dd HH:mm").getTime() / 1000;
				// The sign-up deadline must be strictly before the event end; it is not compared
				// with the start time.
				if (endAt <= applyEndAt) {
					Alert.toast("报名截止时间要早于活动结束开始时间");
				} else if (StringUtils.isEmpty(mAddress.getText().toString())) {
					Alert.toast("请填写详细地址");
				} else if (StringUtils.isEmpty(mIntro.getText().toString())) {
					Alert.toast("请填写活动介绍");
				} else
					return true;
			}
		}
		// Reached by every failed check; only the final else branch returns true.
		return false;
	}

}
