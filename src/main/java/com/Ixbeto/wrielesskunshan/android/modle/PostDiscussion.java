/*
 * Holds one reply to a post as four strings, fixed by the constructor and only read through
 * getters. The reply count is a String, not a number.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

/**
 * 帖子的一条回复：昵称、内容、时间和回复数
 */
public class PostDiscussion {
	private String name;
	private String info;
	private String time;
	private String reply;

	public PostDiscussion(String name, String info, String time, String reply) {
		this.name = name;
		this.info = info;
		this.time = time;
		this.reply = reply;
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public String getTime() {
		return time;
	}

	public String getReply() {
		return reply;
	}
}
