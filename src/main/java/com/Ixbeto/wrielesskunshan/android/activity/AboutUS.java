/*
 * Shows this app's installed version name under a "当前版本" label and closes when the back button is
 * tapped.
 */
package com.Ixbeto.wrielesskunshan.android.activity;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

/**
 * 关于我们界面，显示应用名称和当前版本
 * 
 * Started for a result by the user centre. It returns no data, so MainActivity switches no tab.
 */
public class AboutUS extends Activity {
	private Button back;
	private TextView appVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		back = (Button) findViewById(R.id.about_us_back);
		appVersion = (TextView) findViewById(R.id.app_version);
		// The version comes from the package manager's entry for this app's own package; if that
		// lookup throws NameNotFoundException, the trace is printed and the TextView keeps its
		// layout text.
		try {
			appVersion.setText("当前版本 "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
