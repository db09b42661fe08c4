package com.Ixbeto.wrielesskunshan.android.fragment;

/**
 * One member comment on a food shop: nickname, overall grade and the comment text.
 */
class MemberEvaluationItem {
	private String nickname;
	private String grade;
	private String evaluationInfo;

	public MemberEvaluationItem(String nickname, String grade,
			String evaluationInfo) {
		super();
		this.nickname = nickname;
		this.grade = grade;
		this.evaluationInfo = evaluationInfo;
	}

	public String getNickname() {
		return nickname;
	}

	public String getGrade() {
		return grade;
	}

	public String getEvaluationInfo() {
		return evaluationInfo;
	}
}
