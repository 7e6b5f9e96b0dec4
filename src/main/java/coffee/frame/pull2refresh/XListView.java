/*
 * A FrameLayout whose constructor creates one ListView filling it. Callers set adapters and header
 * views on getListView().
 */
package coffee.frame.pull2refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 包着一个 ListView 的容器，列表由 getListView() 取得。
 */
public class XListView extends FrameLayout {

	private ListView mListView;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return mListView;
	}
}
