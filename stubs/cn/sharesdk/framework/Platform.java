// Stand-in for ShareSDK's Platform: a share target by name, and the content shared to it.
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		private String title;
		private String text;
		private String url;

		public ShareParams(String title, String text, String url) {
			this.title = title;
			this.text = text;
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}
	}
}
