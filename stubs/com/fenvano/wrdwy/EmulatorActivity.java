// Stand-in for the emulator: the real one is a native SNES engine and is not rebuilt. It shows the
// name and size of the game file that its intent's data names.
package com.fenvano.wrdwy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;

public class EmulatorActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File rom = new File(getIntent().getData().getPath());
		TextView text = new TextView(this);
		text.setText(rom.getName() + " (" + rom.length() + " bytes)");
		setContentView(text);
	}
}
