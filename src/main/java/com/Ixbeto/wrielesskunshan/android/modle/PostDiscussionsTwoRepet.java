/*
 * Holds one nested reply as three strings: nickname, time and content. They are fixed by the
 * constructor and only read through getters.
 */
package com.Ixbeto.wrielesskunshan.android.modle;

/**
 * 回复下的一条二级回复：昵称、时间和内容
 */
public class PostDiscussionsTwoRepet {
	private String nickName;
	private String time;
	private String content;

	public PostDiscussionsTwoRepet(String nickName, String time, String content) {
		this.nickName = nickName;
		this.time = time;
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
