package coffee.frame.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bellaria.activity.HandlerMgr;

/**
 * Fragment counterpart of FrameBaseFragmentActivity: a mHandler set before super.onCreate is
 * registered in HandlerMgr under the simple class name, and removed again in onDestroy.
 */
public abstract class FrameBaseFragment extends Fragment implements Handler.Callback {

	protected Handler mHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.mHandler != null) {
			HandlerMgr.put(this.getClass().getSimpleName(), mHandler);
		}
	}

	public Activity getContext() {
		return getActivity();
	}

	/** 在 onCreateView 返回的布局中查找 */
	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (this.mHandler != null) {
			HandlerMgr.remove(this.getClass().getSimpleName());
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
