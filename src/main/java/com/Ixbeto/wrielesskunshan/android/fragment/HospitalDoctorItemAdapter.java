/*
 * Adapts four parallel lists of doctor name, section, job title and schedule into rows of
 * hospital_doctor_item. The constructor zips them by index into HospitalDoctorItem objects.
 * getView binds one item's four strings to a row, inflating a row only when no recycled view is
 * passed and otherwise reusing the ViewHolderHospitalDoctor kept in its tag.
 */
package com.Ixbeto.wrielesskunshan.android.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

import java.util.ArrayList;
import java.util.List;

class HospitalDoctorItemAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<HospitalDoctorItem> hospitalDoctorItem = new ArrayList<HospitalDoctorItem>();

	/**
	 * doctorName sets the item count. The other three lists need at least as many entries, or get
	 * throws IndexOutOfBoundsException.
	 */
	public HospitalDoctorItemAdapter(List<String> doctorName,
			List<String> doctorSection, List<String> doctorJobTitle, List<String> expertsSchedule, Context context) {
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < doctorName.size(); i++) {
			HospitalDoctorItem picture = new HospitalDoctorItem(doctorName.get(i),
					doctorSection.get(i), doctorJobTitle.get(i),expertsSchedule.get(i));
			hospitalDoctorItem.add(picture);
		}
	}

	/**
	 * Returns the backing list itself, so callers can change what the adapter shows.
	 */
	public List<HospitalDoctorItem> getHospitalDoctorItem() {
		return hospitalDoctorItem;
	}

	@Override
	public int getCount() {
		return hospitalDoctorItem != null ? hospitalDoctorItem.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return hospitalDoctorItem.get(position);
	}

	/**
	 * The position doubles as the row id, so ids shift when items are added to or removed from the
	 * list ahead of a row.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderHospitalDoctor viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hospital_doctor_item, null);
			viewHolder = new ViewHolderHospitalDoctor();
			viewHolder.doctorName = (TextView) convertView
					.findViewById(R.id.doctor_name);
			viewHolder.doctorSection = (TextView) convertView
					.findViewById(R.id.doctor_section);
			viewHolder.doctorJobTitle = (TextView) convertView
					.findViewById(R.id.doctor_job_title);
			viewHolder.expertsSchedule = (TextView) convertView
					.findViewById(R.id.experts_schedule);
			// Keeping the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderHospitalDoctor) convertView.getTag();
		}
		viewHolder.doctorName.setText(hospitalDoctorItem.get(position)
				.getDoctorName());
		viewHolder.doctorSection.setText(hospitalDoctorItem.get(position)
				.getDoctorSection());
		viewHolder.doctorJobTitle.setText(hospitalDoctorItem.get(position)
				.getDoctorJobTitle());
		viewHolder.expertsSchedule.setText(hospitalDoctorItem.get(position)
				.getExpertsSchedule());
		return convertView;
	}
}
