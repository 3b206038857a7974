package com.sytavia.vir.scanner;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.sytavia.vir.ett.metrics.Analytics;

/**
 * Settings screen: the update server's URL that the virus database update reads.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onActivityCreated(this);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onActivityResumed(this);
	}

}
