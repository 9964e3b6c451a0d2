/*
 * Shows the declaration text from the string resources as the whole screen, in a TextView built in
 * code with no layout file.
 */
package com.melterex.pe_match.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.melterex.pe_match.R;

/**
 * 声明界面
 */
public class DeclareActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView declare_tv = new TextView(this);
		declare_tv.setText(R.string.declare);
		setContentView(declare_tv);
	}
}
