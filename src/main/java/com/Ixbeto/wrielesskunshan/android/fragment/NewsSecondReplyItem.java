/*
 * Holds one reply to a top-level news reply, made up of the nickname, text and time passed to the
 * constructor in that order.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * 新闻回复主题的回复内容
 * 
 */
class NewsSecondReplyItem {
	private String newsNickName;
	private String newsInfo;
	private String newsTime;

	public NewsSecondReplyItem(String newsNickName, String newsInfo, String newsTime) {
		this.newsNickName = newsNickName;
		this.newsInfo = newsInfo;
		this.newsTime = newsTime;
	}
	
	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}


	public String getNewsNickName() {
		return newsNickName;
	}

	/**
	 * Named setNickName, while the getter is getNewsNickName.
	 */
	public void setNickName(String newsNickName) {
		this.newsNickName = newsNickName;
	}

	public String getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(String newsInfo) {
		this.newsInfo = newsInfo;
	}

}
