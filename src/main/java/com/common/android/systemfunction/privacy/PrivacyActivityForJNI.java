/*
 * Screen that shows the privacy_text string resource in a TextView inside a ScrollView, built in
 * code.
 */
package com.common.android.systemfunction.privacy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordevo.flowergirl.R;

/**
 * Shows the privacy text; Back closes it.
 */
public class PrivacyActivityForJNI extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.privacy_text);
		// The ScrollView wrapper lets text longer than the screen scroll.
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
