package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One review row: the writer's nickname, the time and the text.
 */
class FilmReplyItem {
	private String nickName;
	private String replyTime;
	private String replyInfo;

	public FilmReplyItem(String nickName, String replyTime, String replyInfo) {
		super();
		this.nickName = nickName;
		this.replyTime = replyTime;
		this.replyInfo = replyInfo;
	}

	public String getNickName() {
		return nickName;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public String getReplyInfo() {
		return replyInfo;
	}
}
