// Stand-in for ShareSDK's Platform: a share target by name, and the content shared to it.
package cn.sharesdk.framework;

public abstract class Platform {
	public abstract String getName();

	public static class ShareParams {
		private String platform;
		private String title;
		private String text;
		private String imageUrl;
		private String url;

		public ShareParams(String platform, String title, String text, String imageUrl, String url) {
			this.platform = platform;
			this.title = title;
			this.text = text;
			this.imageUrl = imageUrl;
			this.url = url;
		}

		public String getPlatform() {
			return platform;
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

		public String getImageUrl() {
			return imageUrl;
		}

		public String getUrl() {
			return url;
		}
	}
}
