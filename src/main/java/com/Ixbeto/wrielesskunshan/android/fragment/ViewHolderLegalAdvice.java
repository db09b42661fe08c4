/*
 * Holds a row's question, submitter, time and answer text views for legal advice entries.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.widget.TextView;

class ViewHolderLegalAdvice
{
	public TextView legalAdviceQuestion;
	public TextView legalAdviceSubmitter;
	public TextView legalAdviceTime;
	public TextView legalAdviceAnswer;
}
