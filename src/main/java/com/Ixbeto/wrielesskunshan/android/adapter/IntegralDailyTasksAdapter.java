/*
 * Binds daily points tasks to list rows: name, points per action, an obtained/maximum counter and
 * a state icon. The constructor builds IntegralDailyTasks objects from four parallel lists and
 * decodes the two state bitmaps once. getView uses the holder pattern and picks one of the two
 * shared bitmaps per row by comparing obtained and maximum points as text.
 */
package com.Ixbeto.wrielesskunshan.android.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;
import com.Ixbeto.wrielesskunshan.android.utils.ImageSaveMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * 每日可获得积分任务列表的适配器
 */
public class IntegralDailyTasksAdapter extends BaseAdapter {
	private List<IntegralDailyTasks> integralDailyTasks = new ArrayList<IntegralDailyTasks>();
	private LayoutInflater inflater;
	/**
	 * Icon for a task whose obtained points equal its maximum; one Bitmap shared by every row.
	 */
	private Bitmap bitmapWancheng;
	/**
	 * Icon for every other task, also shared across rows rather than decoded per bind.
	 */
	private Bitmap bitmapWeiwancheng;
	private ImageSaveMemory imageSaveMemory;
	public IntegralDailyTasksAdapter(List<String> taskName,
			List<String> actionScore, List<String> obtainScore,
			List<String> maxScore, Context context) {
		inflater = LayoutInflater.from(context);
		// taskName sets the row count; the other three lists are read at the same index and must
		// be at least as long.
		for (int i = 0; i < taskName.size(); i++) {
			IntegralDailyTasks picture = new IntegralDailyTasks(
					taskName.get(i), actionScore.get(i), obtainScore.get(i),
					maxScore.get(i));
			integralDailyTasks.add(picture);
		}
		// Bitmaps are decoded in the constructor through ImageSaveMemory.readBitMap, so getView
		// does no decoding.
		imageSaveMemory = new ImageSaveMemory();
		bitmapWancheng = imageSaveMemory.readBitMap(context, R.drawable.integral_daily_tasks_state);
		bitmapWeiwancheng = imageSaveMemory.readBitMap(context, R.drawable.integral_daily_tasks_state_no);
	}

	@Override
	public int getCount() {
		return (integralDailyTasks != null) ? integralDailyTasks.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return integralDailyTasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position,
			View convertView, ViewGroup parent) {
		ViewHolderIntegralDailyTasks viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.integra_daily_tasks_items, null);

			viewHolder = new ViewHolderIntegralDailyTasks();
			viewHolder.taskName = (TextView) convertView
					.findViewById(R.id.integra_daily_tasks_items_task_name);
			viewHolder.actionScore = (TextView) convertView
					.findViewById(R.id.integra_daily_tasks_items_action_score);
			viewHolder.obtainScore = (TextView) convertView
					.findViewById(R.id.integra_daily_tasks_obtain_score);
			viewHolder.stateImageView = (ImageView) convertView
					.findViewById(R.id.integra_daily_tasks_state_imageView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderIntegralDailyTasks) convertView
					.getTag();
		}
		viewHolder.taskName.setText(integralDailyTasks.get(position)
				.getTaskName());
		// Example: an actionScore of "5" is shown as "每次获得5个积分".
		viewHolder.actionScore.setText("每次获得"
				+ integralDailyTasks.get(position).getActionScore() + "个积分");
		// Shows progress as obtained/maximum, e.g. obtainScore "3" and maxScore "10" give "3/10".
		viewHolder.obtainScore.setText(integralDailyTasks.get(position)
				.getObtainScore()
				+ "/"
				+ integralDailyTasks.get(position).getMaxScore());
		// Exact string match: "10" and "10" select the completed icon, while "3" and "10", or "10"
		// and " 10", select the other.
		if (integralDailyTasks.get(position).getObtainScore().equals(
				integralDailyTasks.get(position).getMaxScore())) {
			viewHolder.stateImageView.setImageBitmap(bitmapWancheng);
		} else {
			viewHolder.stateImageView.setImageBitmap(bitmapWeiwancheng);
		}

		return convertView;
	}
}
