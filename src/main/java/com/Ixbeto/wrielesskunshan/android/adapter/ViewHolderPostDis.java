/*
 * Plain holder of four TextView fields, assigned and read directly by callers.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.widget.TextView;

/**
 *讨论话题适配器
 */
class ViewHolderPostDis {
	
	public TextView name;
	
	public TextView info;
	
	public TextView time;
	
	public TextView reply;
}
