/*
 * Supplies tab content by building a new horizontal LinearLayout for each tag. "Tab1" gets the
 * launcher icon filling the tab, "Tab2" an edit box, a button and a two-choice radio group, and
 * "Tab3" a centred text line. Any other tag gets an empty layout. The activity passed to the
 * constructor is the context for every view created.
 */
package com.Ixbeto.wrielesskunshan.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.Ixbeto.wrielesskunshan.android.R;

public class CustomLayout implements TabContentFactory {
	private Activity myActivity;
	private LayoutInflater layoutHelper;
	/**
	 * Replaced on every createTabContent call, so it refers only to the most recently built tab.
	 */
	private LinearLayout layout;

	public CustomLayout(Activity act) {
		myActivity = act;

		layoutHelper = myActivity.getLayoutInflater();

	}

	@Override
	public View createTabContent(String tag) {

		return addCustomView(tag);

	}

	/**
	 * The tag is compared with equals on id itself, so a null tag throws NullPointerException
	 * before any view is added.
	 */
	private View addCustomView(String id) {

		layout = new LinearLayout(myActivity);

		layout.setOrientation(LinearLayout.HORIZONTAL);

		if (id.equals("Tab1")) {

			ImageView iv = new ImageView(myActivity);

			iv.setImageResource(R.drawable.ic_launcher);

			// FILL_PARENT on both axes stretches the icon over the whole tab area.
			layout.addView(iv, new LayoutParams(

			LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		} else if (id.equals("Tab2")) {

			EditText edit = new EditText(myActivity);

			layout.addView(edit, new LayoutParams(

			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

			Button button = new Button(myActivity);

			button.setText("确定");
			// The width is given in pixels, so the button's physical size changes with screen
			// density.
			button.setWidth(100);

			layout.addView(button, new LayoutParams(

			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

			RadioGroup rGroup = new RadioGroup(myActivity);

			// Horizontal orientation lays the two radio buttons side by side. Neither is checked
			// at first.
			rGroup.setOrientation(LinearLayout.HORIZONTAL);

			RadioButton radio1 = new RadioButton(myActivity);

			radio1.setText("Radio A");

			rGroup.addView(radio1);

			RadioButton radio2 = new RadioButton(myActivity);

			radio2.setText("Radio B");

			rGroup.addView(radio2);

			layout.addView(rGroup, new LayoutParams(

			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		}

		else if (id.equals("Tab3")) {

			TextView text = new TextView(myActivity);

			text.setText("the third TextView");

			// Centres the text inside the TextView's own bounds. Added without layout params, it
			// takes the layout's default size.
			text.setGravity(Gravity.CENTER);

			layout.addView(text);

		}

		return layout;

	}
}
