/*
 * Carries one forum post as a single object: five strings and an image array are fixed by the
 * constructor and only read through getters afterwards. Nothing here parses or checks the values.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

import org.json.JSONArray;

/**
 * 社区帖子列表中的一条帖子：标题、内容、发帖人、时间、回复数和图片列表
 */
public class Post {
	private String title;
	private String message;
	private String userName;
	private String time;
	/**
	 * The reply count is kept as text, just as it was passed in, and is never parsed into a
	 * number.
	 */
	private String responseTimes;// 回复数
	private JSONArray imageUrl;// 图片列表，每项含url、width、height

	public Post(String title, String message, String userName, String time,
			String responseTimes, JSONArray imageUrl) {
		this.title = title;
		this.message = message;
		this.userName = userName;
		this.time = time;
		this.responseTimes = responseTimes;
		// The array is stored by reference, so getImageUrl returns this same instance and changes
		// a caller makes to it show up here too.
		this.imageUrl = imageUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getUserName() {
		return userName;
	}

	public String getTime() {
		return time;
	}

	public String getResponseTimes() {
		return responseTimes;
	}

	public JSONArray getImageUrl() {
		return imageUrl;
	}
}
