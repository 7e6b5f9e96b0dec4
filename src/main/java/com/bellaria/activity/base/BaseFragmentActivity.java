/*
 * Base activity that wires a shared title bar, a loading spinner and an empty-list placeholder to
 * views found by resource name at runtime, plus JSON and price helpers. findViewById() resolves
 * the title slots and builds the default back button. setTitle, setCommonTitle and the
 * setTitleLeft/Right variants then pass TitleRes descriptors to handleTitle, which shows the text
 * or image child of each slot. Title calls therefore need findViewById() to have run first.
 */
package com.bellaria.activity.base;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import coffee.frame.pull2refresh.XListView;

import com.bellaria.activity.FrameBaseFragmentActivity;
import com.util.framework.Alert;
import com.util.framework.ImmUtils;
import com.util.lang.MathUtils;
import com.util.log.ErrCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Activity封装 抽象类
 * 
 */
public abstract class BaseFragmentActivity extends FrameBaseFragmentActivity {
	public static final int MSG_IMM_HIDE = 1000;
	public static final int MSG_IMM_SHOW = 1001;

	/**
	 * Left and right slots hold a text child at index 0 and an image child at index 1;
	 * mTitleMiddle is used directly as a TextView or ImageView.
	 */
	private ViewSwitcher mTitleLeft;
	private ViewSwitcher mTitleLeftMiddle;
	private ViewSwitcher mTitleLeftRight;
	private View mTitleMiddle;
	private ViewSwitcher mTitleRight;
	private ViewSwitcher mTitleRightLeft;
	private ViewSwitcher mTitleRightMiddle;
	private TextView mEmptyView;
	private ProgressBar mProgressBar;
	protected TitleRes mBackTitle;

	protected View.OnClickListener mBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};


	/**
	 * 	消息处理通用
	 */
	@Override
	public boolean handleMessage(final Message msg) {
		// Only MSG_IMM_HIDE has a branch; every other code, MSG_IMM_SHOW included, falls through,
		// and false is returned in all cases.
		switch (msg.what) {
		case MSG_IMM_HIDE:
			ImmUtils.hide(context);
			break;
		default:
			break;
		}
		return false;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void findViewById() {
		// Title slots are resolved first so later title calls find them; the spinner and the
		// placeholder's container then start hidden when present.
		initTitle();
		int loadingId = getResources().getIdentifier("loading_progressBar", "id", getPackageName());
		mProgressBar = (ProgressBar) findViewById(loadingId);
		if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);

		int emptyId = getResources().getIdentifier("empty_text", "id", getPackageName());
		mEmptyView = (TextView) findViewById(emptyId);
		if (mEmptyView != null) {
			ViewGroup parentView = ((ViewGroup) mEmptyView.getParent());
			parentView.setVisibility(View.GONE);
		}
	}

	/**
	 *  获取资源标识符
	 * @param type drawable, id ...
	 * @param name 资源名称
	 * @return int
	 */
	protected int getIdentifier(String type, String name) {
		// The argument order differs from Resources.getIdentifier: type comes first, as in
		// getIdentifier("id", "tab1"), and 0 comes back when no such resource exists.
		return getResources().getIdentifier(name, type, getPackageName());
	}


	/**
	 * 初始化参数
	 */
	@Deprecated
	@Override
	protected void processBiz() {
	}

	@Override
	public void onClick(View v) {

	}

	private void initTitle() {
		// These are fixed resource names looked up in this app's package, so each layout must use
		// these exact ids.
		int resBack = getResources().getIdentifier("title_back", "drawable", getPackageName());

		int resLeft = getResources().getIdentifier("title_left_switcher", "id", getPackageName());
		int resMiddle = getResources().getIdentifier("title_middle", "id", getPackageName());
		int resRight = getResources().getIdentifier("title_right_switcher", "id", getPackageName());

		mTitleLeft = (ViewSwitcher) findViewById(resLeft);
		mTitleMiddle = findViewById(resMiddle);
		mTitleRight = (ViewSwitcher) findViewById(resRight);

		int resLeftMiddle = getResources().getIdentifier("title_left_switcher_two", "id", getPackageName());
		int resLeftRight = getResources().getIdentifier("title_left_switcher_three", "id", getPackageName());
		int resRightLeft = getResources().getIdentifier("title_right_switcher_three", "id", getPackageName());
		int resRightMiddle = getResources().getIdentifier("title_right_switcher_two", "id", getPackageName());

		mTitleLeftMiddle = (ViewSwitcher) findViewById(resLeftMiddle);
		mTitleLeftRight = (ViewSwitcher) findViewById(resLeftRight);
		mTitleRightLeft = (ViewSwitcher) findViewById(resRightLeft);
		mTitleRightMiddle = (ViewSwitcher) findViewById(resRightMiddle);

		// The back button is an image entry: type ID, which equals TYPE_IMG, carrying the
		// title_back drawable id and a listener that calls onBackPressed().
		mBackTitle = new TitleRes(TitleRes.ID, resBack, mBackClickListener);
	}

	/**
	 *  默认标题栏
	 * @param titleText 标题文本
	 */
	public void setCommonTitle(String titleText) {
		// The right slot gets null, which handleTitle turns into INVISIBLE.
		initTitle(mBackTitle, new BaseFragmentActivity.TitleRes(TitleRes.STRING, titleText, null), null);
	}

	/**
	 * 设置标题
	 * @param resTitle
	 */
	public void setTitle(TitleRes... resTitle) {
		initTitle(resTitle);
	}

	@Deprecated
	protected void initTitle(TitleRes... resTitle) {
		// Index 0 goes to left, 1 to middle and 2 to right; later entries are ignored, and slots
		// beyond a shorter array stay as they were.
		for (int i = 0; i < resTitle.length; i++) {
			TitleRes res = resTitle[i];
			if (i == 0) {
				handleTitle(mTitleLeft, res, 0);
			} else if (i == 1) {
				handleTitle(mTitleMiddle, res, 1);
			} else if (i == 2) {
				handleTitle(mTitleRight, res, 2);
			}
		}
	}


	protected void setTitleLeft(TitleRes resTitle) {
		handleTitle(mTitleLeft, resTitle, 0);

	}

	protected void setTitleRight(TitleRes resTitle) {
		handleTitle(mTitleRight, resTitle, 2);
	}


	/**
	 *
	 * @param viewSwitcher 目标视图
	 * @param titleRes 目标TitleRes
	 */
	protected void setTitleRight(ViewSwitcher viewSwitcher, TitleRes titleRes) {
		if (viewSwitcher != null) {
			handleTitle(viewSwitcher, titleRes, 2);
		}
	}

	/**
	 * Needs at least three entries: index 2 fills mTitleRight, 1 fills mTitleRightMiddle and 0
	 * fills mTitleRightLeft. All are handled as location 2, so each must be a ViewSwitcher.
	 */
	protected void setTitleRight(TitleRes[] resTitle) {
		handleTitle(mTitleRight, resTitle[2], 2);
		handleTitle(mTitleRightMiddle, resTitle[1], 2);
		handleTitle(mTitleRightLeft, resTitle[0], 2);
	}

	protected void setTitleVisibility(int location, int visibility) {
		if (location ==TitleRes.LOCATION_LEFT) {
			mTitleLeft.setVisibility(visibility) ;
		}else if(location ==TitleRes.LOCATION_MIDDLE){
			mTitleMiddle.setVisibility(visibility);
		}else if(location ==TitleRes.LOCATION_RIGHT){
			mTitleRight.setVisibility(visibility);
		}
	}

	private void handleTitle(View view, TitleRes resTitle, int titleType) {
		// INVISIBLE rather than GONE keeps the slot's space in the bar.
		if (resTitle == null) {
			view.setVisibility(View.INVISIBLE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		if (resTitle.getType() == TitleRes.STRING) {
			TextView tv ;
			// The switcher child index equals the type: 0 (STRING) is the TextView and 1
			// (TYPE_IMG) the ImageView; the middle slot is the view itself.
			if (titleType == TitleRes.LOCATION_LEFT || titleType == TitleRes.LOCATION_RIGHT) {
				ViewSwitcher viewSwitcher = (ViewSwitcher) view;
				viewSwitcher.setDisplayedChild(TitleRes.STRING);
				tv = (TextView) viewSwitcher.getChildAt(TitleRes.STRING);
			} else {
				tv = (TextView) view;
			}
			// An Integer is taken as a string resource id via setText(int); anything else is shown
			// as its String.valueOf text. A null listener leaves the previous one in place.
			if (resTitle.getRes() instanceof Integer) {
				tv.setText((Integer.valueOf(resTitle.getRes().toString())));
			} else {
				tv.setText(String.valueOf(resTitle.getRes()));
			}

			if (resTitle.getClickListener() != null) {
				tv.setOnClickListener(resTitle.getClickListener());
			}
		} else {
			ImageView iv ;
			if (titleType == TitleRes.LOCATION_LEFT || titleType == TitleRes.LOCATION_RIGHT) {
				ViewSwitcher viewSwitcher = (ViewSwitcher) view;
				viewSwitcher.setDisplayedChild(TitleRes.TYPE_IMG);
				iv = (ImageView) viewSwitcher.getChildAt(TitleRes.TYPE_IMG);
			} else {
				iv = (ImageView) view;
			}
			// res must be numeric, since its toString() is parsed back into a drawable id; other
			// text throws NumberFormatException.
			iv.setImageResource(Integer.valueOf(resTitle.getRes().toString()));
			if (resTitle.getClickListener() != null) {
				iv.setOnClickListener(resTitle.getClickListener());
			}
		}
	}

	/**
	 * Every descriptor is applied to the same view in turn, so the last one applied is what shows;
	 * a null entry hides the view and stops the loop. titleType 3 treats the view as a bare
	 * TextView for text.
	 */
	private void handleTitleMuitiple(View view, TitleRes[] resTitle, int titleType) {
		TitleRes res;
		for (int i = 0; i < resTitle.length; i++) {
			res = resTitle[i];
			if (res == null) {
				view.setVisibility(View.INVISIBLE);
				return;
			}
			view.setVisibility(View.VISIBLE);
			if (res.getType() == TitleRes.STRING) {
				TextView tv ;
				if (titleType == 3) {
					tv = (TextView) view;
				} else {
					ViewSwitcher viewSwitcher = (ViewSwitcher) view;
					viewSwitcher.setDisplayedChild(TitleRes.STRING);
					tv = (TextView) viewSwitcher.getChildAt(TitleRes.STRING);
				}
				if (res.getRes() instanceof Integer) {
					tv.setText((Integer.valueOf(res.getRes().toString())));
				} else {
					tv.setText(String.valueOf(res.getRes()));
				}

				if (res.getClickListener() != null) {
					tv.setOnClickListener(res.getClickListener());
				}
			} else {
				ImageView iv ;
				if (titleType == TitleRes.LOCATION_LEFT || titleType == TitleRes.LOCATION_RIGHT) {
					ViewSwitcher viewSwitcher = (ViewSwitcher) view;
					viewSwitcher.setDisplayedChild(TitleRes.TYPE_IMG);
					iv = (ImageView) viewSwitcher.getChildAt(TitleRes.TYPE_IMG);
				} else {
					iv = (ImageView) view;
				}
				iv.setImageResource(Integer.valueOf(res.getRes().toString()));
				if (res.getClickListener() != null) {
					iv.setOnClickListener(res.getClickListener());
				}
			}
		}
	}

	/**
	 * 判断Object情况
	 * @return true:null或""
	 */
	public boolean isEmpty(Object obj) {
		// Judged by toString(): null and whitespace-only values such as "  " count as empty.
		if (obj == null || obj.toString().trim().length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断Object情况
	 * @return true:不是null或""
	 */
	public boolean isNotEmpty(Object obj) {
		return !isEmpty(obj);
	}

	/**
	 * json是否成功
	 * @param obj jsonObj
	 * @return true:ret="1000"
	 */
	public boolean isRetOK(Object obj) {
		// True only when obj's text parses as JSON with a "ret" value equal to "1000"; empty input
		// or a parse error gives false.
		try {
			if (isEmpty(obj)) {
				return false;
			}
			JSONObject jObj = new JSONObject(obj + "");
			if (jObj.has("ret") && "1000".equals(jObj.getString("ret"))) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 处理后台返回错误信息
	 * @param obj JsonObject
	 * @param errName 错误名称, 默认 ret
	 */
	public void showRetError(Object obj, String... errName) {
		try {
			JSONObject jObj = new JSONObject(obj + "");

			// The key defaults to "ret", and only the first extra argument replaces it. The value
			// is mapped through ErrCode.get and shown as a toast; a missing key shows nothing.
			String key = "ret";

			if (errName.length > 0) {
				key = errName[0];
			}

			if (jObj.has(key)) {
				String error = ErrCode.get(jObj.getString(key));

				Alert.toast(error);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * getJsonObject[key]
	 * @param obj JsonObject
	 * @param key 目标key
	 * @return String 不存在为空
	 */
	public String getJsonValue(Object obj, String key) {
		String result = "";
		try {
			// A parse error or a missing key leaves result as "", since both throw JSONException.
			JSONObject jObj = new JSONObject(obj + "");
			result = jObj.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * getJsonObject[key]
	 * @param obj JsonObject
	 * @param key 目标key
	 * @return String 不存在为空
	 */
	public String getJsonValue(JSONObject obj, String key) {

		// A JSONObject argument selects this overload; null or a missing key gives "", and the key
		// is checked with has() before getString.
		if (obj == null) {
			return "";
		}

		if (obj.has(key)) {
			try {
				return obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return "";
	}

	/**
	 * sub(金额), 前加￥
	 */
	public String getPrice(String arg) {
		String price = "￥";
		// Blank input becomes "0", so null yields "￥" followed by MathUtils.sub("0", "0").
		if (isEmpty(arg)) arg = "0";

		price += MathUtils.sub(arg, "0");
		return price;
	}

	/**
	 * 去除￥符号
	 */
	public String getPriceNum(String arg) {
		return arg.replace("￥","");
	}

	public void loadingStart() {
	}

	public void showLoadingBar() {
		if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
	}

	public void cancelLoadingBar() {
		if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
	}

	protected void setEmptyTextView(TextView emptyText) {
		// setEmptyView toggles this view's parent, so the view passed in needs one.
		this.mEmptyView = emptyText;
	}

	public void setEmptyView(ViewGroup mAbsListView, String hint) {

		if (mEmptyView == null) {
			return;
		}
		// ListView and GridView hide the empty view for any nonzero count, while XListView needs
		// a row beyond its list's header rows. Other ViewGroups leave it unchanged.
		if (mAbsListView instanceof ListView || mAbsListView instanceof GridView) {
			AbsListView mListView = (AbsListView) mAbsListView;
			if ( mListView != null && mListView.getAdapter() != null && mListView.getAdapter().getCount() != 0) {
				((View) mEmptyView.getParent()).setVisibility(View.GONE);
			} else {
				((View) mEmptyView.getParent()).setVisibility(View.VISIBLE);
				// A blank hint keeps the text already shown.
				if (!isEmpty(hint)) {
					mEmptyView.setText(hint);
				}
			}
		} else if (mAbsListView instanceof XListView) {
			XListView xListView = (XListView) mAbsListView;
			// For example, with one header and an adapter count of 1, 1 > 1 is false, so the
			// placeholder shows; a count of 2 hides it.
			if (xListView != null && xListView.getListView().getAdapter() != null && xListView.getListView().getAdapter().getCount() > xListView.getListView().getHeaderViewsCount()) {
				((View) mEmptyView.getParent()).setVisibility(View.GONE);
			} else {
				((View) mEmptyView.getParent()).setVisibility(View.VISIBLE);
				if (!isEmpty(hint)) {
					mEmptyView.setText(hint);
				}
			}
		}
	}


	/**
	 *  标题栏描述
	 */
	public class TitleRes {

		public static final int LOCATION_LEFT = 0;
		public static final int LOCATION_MIDDLE = 1;
		public static final int LOCATION_RIGHT = 2;

		public static final int STRING = 0;
		public static final int ID = 1;
		public static final int TYPE_IMG = 1;
		/**
		 * A type of STRING (0) shows res as text, and any other type (ID and TYPE_IMG are both 1)
		 * shows it as a drawable id. Being a non-static inner class, it is created from an
		 * enclosing activity instance.
		 */
		private int type;
		private Object res;
		private View.OnClickListener clickListener;

		public int getType() {
			return type;
		}

		public TitleRes(int type, Object res, View.OnClickListener clickListener) {
			this.type = type;
			this.res = res;
			this.clickListener = clickListener;
		}

		public TitleRes(String title) {
			this.type = TitleRes.STRING;
			this.res = title;
			this.clickListener = null;
		}

		public TitleRes(String title, View.OnClickListener clickListener) {
			this.type = TitleRes.STRING;
			this.res = title;
			this.clickListener = clickListener;
		}

		/**
		 * An int here means an image, whereas the three-argument constructor with STRING and an
		 * Integer means a string resource.
		 */
		public TitleRes(int imageIcon, View.OnClickListener clickListener) {
			this.type = TitleRes.ID;
			this.res = imageIcon;
			this.clickListener = clickListener;
		}

		public void setType(int type) {
			this.type = type;
		}

		public Object getRes() {
			return res;
		}

		public void setRes(Object res) {
			this.res = res;
		}

		public View.OnClickListener getClickListener() {
			return clickListener;
		}

		public void setClickListener(View.OnClickListener clickListener) {
			this.clickListener = clickListener;
		}
	}

}
