/*
 * Holds one top-level reply to a news item: the author's nickname, the text, the time, an id
 * string and the raw JSON array of replies to it. The constructor takes the time third, the reply
 * array fourth and the ids last, which differs from the field order.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import org.json.JSONArray;

/**
 * 新闻回复主题内容
 * 
 */
class NewsReplyItem {
	private String newsNickName;
	private String newsInfo;
	/**
	 * Kept as the unparsed JSONArray; callers read the nested replies from it themselves.
	 */
	private JSONArray newsReplyItems;
	private String newsIds;
	private String newsTime;

	public NewsReplyItem(String newsNickName, String newsInfo,
			String newsTime, JSONArray newsReplyItems, String newsIds) {
		this.newsNickName = newsNickName;
		this.newsInfo = newsInfo;
		this.newsReplyItems = newsReplyItems;
		this.newsIds = newsIds;
		this.newsTime = newsTime;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsIds() {
		return newsIds;
	}

	public void setNewsIds(String newsIds) {
		this.newsIds = newsIds;
	}

	public String getNewsNickName() {
		return newsNickName;
	}

	/**
	 * The setter is named setNickName, while the matching getter is getNewsNickName.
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

	public JSONArray getNewsReplyItems() {
		return newsReplyItems;
	}

	public void setNewsReplyItems(JSONArray newsReplyItems) {
		this.newsReplyItems = newsReplyItems;
	}

}
