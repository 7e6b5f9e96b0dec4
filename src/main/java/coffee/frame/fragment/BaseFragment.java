/*
 * Base fragment that binds the title bar, checks JSON responses, formats prices and switches a
 * loading bar and an empty-list placeholder. Each onStart looks up the progress bar and empty text
 * by resource name, hides both and caches them, so the loading and empty-view methods act on them
 * only after that. Layouts that lack either id leave the field null, and the matching methods then
 * do nothing. The JSON helpers parse the text form of whatever object they get and log parse
 * errors instead of throwing, returning false or an empty string.
 */
package coffee.frame.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import coffee.frame.pull2refresh.XListView;

import com.util.framework.Alert;
import com.util.lang.MathUtils;
import com.util.log.ErrCode;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends FrameBaseFragment {
	// 标题内容
	protected Object mTitleContentleft;
	protected Object mTitleContentCenter;
	protected Object mTitleContentRight;

	// 标题按钮
	protected View mTitleViewLeft;
	protected View mTitleViewCenter;
	protected View mTitleViewRight;

	/**
	 * Listeners are attached only to title views already assigned; the center view never gets one.
	 * The three contents are stored first, then pushed to their views.
	 */
	public void setTitle(final View.OnClickListener leftOnClick, View.OnClickListener rightOnClick, Object title_content_left, Object title_content_center, Object title_content_right) {

		if (mTitleViewLeft != null) {
			mTitleViewLeft.setOnClickListener(leftOnClick);
		}

		if (mTitleViewRight != null) {
			mTitleViewRight.setOnClickListener(rightOnClick);
		}

		mTitleContentleft = title_content_left;
		mTitleContentCenter = title_content_center;
		mTitleContentRight = title_content_right;
		setTitleViewContent(mTitleViewLeft, mTitleContentleft);
		setTitleViewContent(mTitleViewCenter, mTitleContentCenter);
		setTitleViewContent(mTitleViewRight, mTitleContentRight);
	}

	/**
	 * key is the resource type and value the resource name, e.g. getIdentifier("id",
	 * "empty_text"); Android returns 0 when no such resource exists.
	 */
	protected int getIdentifier(String key, String value) {
		return getResources().getIdentifier(value, key, getContext().getPackageName());
	}

	/**
	 * A String is applied only to a Button and an Integer only to an ImageButton (as an image
	 * resource id); any other pairing just makes the view visible.
	 */
	private void setTitleViewContent(View title_view, Object title_content) {
		if (title_view != null && title_content != null) {
			title_view.setVisibility(View.VISIBLE);
			if (title_content instanceof String && title_view instanceof Button) {
				((Button) title_view).setText(String.valueOf(title_content));
			} else if (title_content instanceof Integer && title_view instanceof ImageButton) {
				((ImageButton) title_view).setImageResource(Integer.valueOf(String.valueOf(title_content)));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                                   Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Lookup by name lets this base class work with layouts that define no progress bar.
		int progressId = getResources().getIdentifier("loading_progressBar", "id", getContext().getPackageName());
		mProgressBar = (ProgressBar) findViewById(progressId);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}

		int tvId = getResources().getIdentifier("empty_text", "id", getContext().getPackageName());
		mEmptyView = (TextView) findViewById(tvId);
		if (mEmptyView != null) {
			((ViewGroup)mEmptyView.getParent()).setVisibility(View.GONE);
		}
	}

	/** 是否 null */
	public boolean isEmpty(Object obj) {
		// Whitespace-only text counts as empty, e.g. "  " gives true.
		return obj == null || obj.toString().trim().length() == 0;
	}

	/**
	 * True only when the text parses as a JSON object whose "ret" reads as "1000". getString
	 * coerces a number, so {"ret":1000} and {"ret":"1000"} both pass. A missing key or bad JSON
	 * gives false.
	 */
	public boolean isRetOK(Object ret_json) {
		boolean is_ret_ok = false;
		try {
			if (!isEmpty(ret_json)) {
				JSONObject json = new JSONObject("" + ret_json);
				if (json.has("ret") && "1000".equals(json.getString("ret"))) {
					is_ret_ok = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return is_ret_ok;
	}

	public void showRetError(Object ret_json) {
		try {
			// Null input becomes the text "null", which is not a JSON object, so the exception is
			// caught and nothing is shown. A parsed object without "ret" also shows nothing.
			JSONObject json = new JSONObject("" + ret_json);
			if (json.has("ret")) {
				String err = ErrCode.get(json.getString("ret"));
				Alert.toast(err);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when the text does not parse or the key is missing, because getString throws and
	 * the catch keeps the initial value.
	 */
	public String getJsonValue(Object obj, String key) {
		String value = "";
		try {
			JSONObject json = new JSONObject("" + obj);
			value = json.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	/**
	 * Null JSON or an absent key returns "" without throwing.
	 */
	public String getJsonValue(JSONObject json, String key) {
		if (json == null) {
			return "";
		}
		String value = "";
		try {
			if (json.has(key)) {
				value = json.getString(key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;	
	}

	public String getPrice(String price){
		// Empty or blank input is replaced by "0" before the MathUtils.sub call, and the result is
		// prefixed with ￥.
		return "￥" + MathUtils.sub(isEmpty(price)?"0":price, "0");
	}
	
	public String getPriceNum(String price){
		// Removes every ￥ sign, undoing the prefix getPrice adds.
		return price.replace("￥", "");
	}
	
	/**
	 * Assigned on each onStart and null when the layout has no loading_progressBar, which turns
	 * show and cancel into no-ops.
	 */
	private ProgressBar mProgressBar;
	/**
	 * Empty hook here; subclasses may override it.
	 */
	public void loadingStart() {}
	public void showLoadingBar(){
		if(mProgressBar!=null){
			mProgressBar.setVisibility(View.VISIBLE);
		}
	}
	public void cancelLoadingBar() {
		if(mProgressBar!=null){
			mProgressBar.setVisibility(View.GONE);
		}
	}
	private TextView mEmptyView;
	
	/**
	 * onStart reassigns mEmptyView on every start, so a view set here before onStart is replaced,
	 * even by null.
	 */
	protected void setEmptyTextView(TextView empty_text){
		this.mEmptyView = empty_text;
	}
	
	/**
	 * Does nothing without an empty view or for ViewGroups other than ListView, GridView and
	 * XListView. The placeholder shows when there is no adapter or no items. Blank text keeps
	 * whatever the view showed before.
	 */
	public void setEmptyView(ViewGroup viewGroup, String text) {
		if (mEmptyView != null) {
			if (viewGroup instanceof ListView || viewGroup instanceof GridView) {
				AbsListView mAbsListView = (AbsListView)viewGroup;
				// For example, an adapter with 3 items hides the placeholder and one with 0 shows
				// it.
				if (mAbsListView != null && mAbsListView.getAdapter() != null && mAbsListView.getAdapter().getCount() != 0) {
					((View)mEmptyView.getParent()).setVisibility(View.GONE);
				} else {
					((View)mEmptyView.getParent()).setVisibility(View.VISIBLE);
					if (!isEmpty(text)) {
						mEmptyView.setText(text);
					}
				}
			} else if (viewGroup instanceof XListView) {
				// For example, with one header row an adapter count of 1 keeps the placeholder
				// shown and a count of 2 hides it.
				XListView xListView = (XListView)viewGroup;
				// An XListView needs an adapter item beyond its list's header rows before the empty
				// view hides, while plain lists hide at one.
				if (xListView != null && xListView.getListView().getAdapter() != null && xListView.getListView().getAdapter().getCount() > xListView.getListView().getHeaderViewsCount()) {
					((View)mEmptyView.getParent()).setVisibility(View.GONE);
				} else {
					((View)mEmptyView.getParent()).setVisibility(View.VISIBLE);
					if (!isEmpty(text)) {
						mEmptyView.setText(text);
					}
				}
			}
		}
	}
	
}
