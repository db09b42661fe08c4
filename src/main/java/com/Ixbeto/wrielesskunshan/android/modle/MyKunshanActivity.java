package com.Ixbeto.wrielesskunshan.android.modle;

/**
 * One Kunshan activity row on the home page: its shortcut image URL and its title.
 */
public class MyKunshanActivity {
	private String imageUrl;
	private String title;

	public MyKunshanActivity(String imageUrl, String title) {
		this.imageUrl = imageUrl;
		this.title = title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getTitle() {
		return title;
	}
}
