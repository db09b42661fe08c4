/*
 * Holds one daily points task as four strings: name, points per action, points obtained and
 * maximum points. IntegralDailyTasksAdapter builds one per row and compares obtainScore with
 * maxScore as text to choose the completed icon.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

class IntegralDailyTasks {
	private String taskName;
	private String actionScore;
	/**
	 * Compared with maxScore by String.equals, so "10" and "10.0" count as different.
	 */
	private String obtainScore;
	private String maxScore;
	/**
	 * The no-argument constructor leaves all four fields null.
	 */
	public IntegralDailyTasks() {
	}

	public IntegralDailyTasks(String taskName, String actionScore,
			String obtainScore, String maxScore) {
		this.taskName = taskName;
		this.actionScore = actionScore;
		this.obtainScore = obtainScore;
		this.maxScore = maxScore;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getActionScore() {
		return actionScore;
	}

	public void setActionScore(String actionScore) {
		this.actionScore = actionScore;
	}

	public String getObtainScore() {
		return obtainScore;
	}

	public void setObtainScore(String obtainScore) {
		this.obtainScore = obtainScore;
	}

	public String getMaxScore() {
		return maxScore;
	}

	public void setMaxScore(String maxScore) {
		this.maxScore = maxScore;
	}
}
