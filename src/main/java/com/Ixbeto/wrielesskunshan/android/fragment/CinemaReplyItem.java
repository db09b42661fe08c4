package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One cinema review row; the same row as FilmReplyItem under the name CinemaReplyItemAdapter
 * uses.
 */
class CinemaReplyItem extends FilmReplyItem {

	public CinemaReplyItem(String nickName, String replyTime, String replyInfo) {
		super(nickName, replyTime, replyInfo);
	}
}
