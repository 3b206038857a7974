package com.sytavia.vir.scanner;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytavia.vir.ett.db.DatabaseCopier;
import com.sytavia.vir.ett.metrics.Analytics;
import com.sytavia.vir.ett.prefs.AppPrefs;
import com.sytavia.vir.ett.util.ResourceRange;

import java.util.List;

/**
 * Lists the known vulnerabilities of the running Android version and whether each is fixed, under
 * a rating banner shown while the app isn't rated.
 */
public class VulnerabilitiesActivity extends Activity {

	LinearLayout rateBanner;

	/**
	 * Adds a row per vulnerability: its description and whether its fixing package is installed.
	 */
	private void showVulnerabilities() {
		LinearLayout list = (LinearLayout) findViewById(R.id.ll_vulnerability_list);
		List<ResourceRange> vulnerabilities = DatabaseCopier.loadVulnerabilities(this, "vulnerabilities.xml", Build.VERSION.SDK_INT);
		for (ResourceRange vulnerability : vulnerabilities) {
			boolean fixed = AppPrefs.isPackageInstalled(this, vulnerability.getPackageName());
			TextView row = new TextView(this);
			row.setPadding(0, 8, 0, 8);
			row.setText(vulnerability.getDescription() + "\n"
					+ getString(fixed ? R.string.vulnerability_fixed : R.string.vulnerability_not_fixed));
			row.setTextColor(getResources().getColor(fixed ? R.color.text_primary : R.color.textlightredcolor));
			list.addView(row);
		}
		findViewById(R.id.tv_no_vulnerabilities).setVisibility(vulnerabilities.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onActivityCreated(this);
		setContentView(R.layout.activity_vulnerabilities);
		showVulnerabilities();
		rateBanner = (LinearLayout) findViewById(R.id.ll_rate_banner);
		rateBanner.setOnClickListener(new RateBannerClickListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		Analytics.onActivityResumed(this);
		// The app may have been rated elsewhere meanwhile.
		rateBanner.setVisibility(AppPrefs.isRated(this) ? View.GONE : View.VISIBLE);
	}

}
