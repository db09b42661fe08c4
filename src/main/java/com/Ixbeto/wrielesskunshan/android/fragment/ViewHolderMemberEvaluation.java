/*
 * Holds a row's nickname, grade and evaluation text views.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderMemberEvaluation
{
	public TextView nickname,grade;
	public TextView evaluationInfo;
}
