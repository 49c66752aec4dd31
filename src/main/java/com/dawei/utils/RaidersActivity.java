/*
 * Builds its view in code: the guide string goes in a TextView, the only child of a ScrollView, so
 * long text can scroll.
 */
package com.dawei.utils;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenvano.wrdwy.R;

/**
 * Shows the game's guide text.
 */
public class RaidersActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.raiders);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
