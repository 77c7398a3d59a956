/*
 * Shows the activity_scratch layout; it holds no state or logic.
 */
package com.gardatec.spinpolicy;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ScratchActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_scratch);
	}
}
