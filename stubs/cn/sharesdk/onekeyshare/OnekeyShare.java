// Stand-in for ShareSDK's OnekeyShare: show() keeps what would go to each WeChat target in `shared`.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
	/** 最近一次show()分享出去的内容，每个平台一条 */
	public static List<Platform.ShareParams> shared = new ArrayList<Platform.ShareParams>();
	private String title;
	private String text;
	private String url;
	private ShareContentCustomizeCallback customizeCallback;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	/**
	 * Shows no share menu, unlike ShareSDK, which opens one; this stub only records the content
	 * for the two WeChat targets.
	 */
	public void show(Context context) {
		List<Platform.ShareParams> list = new ArrayList<Platform.ShareParams>();
		for (Platform platform : new Platform[] { new Wechat(), new WechatMoments() }) {
			Platform.ShareParams params = new Platform.ShareParams(title, text, url);
			if (customizeCallback != null) {
				customizeCallback.onShare(platform, params);
			}
			list.add(params);
		}
		shared = list;
	}
}
