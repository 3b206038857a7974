/*
 * Shows the flagged apps that ScanActivity hands over, their total cache size, and a
 * vulnerabilities panel. onCreate reads the list and the size from the intent and keeps only apps
 * whose icon the package manager can still load. setupResults then binds the views, creates a
 * CacheManager that reports to this activity, and sorts the list into an AppsAdapter. onScanStart
 * and onCacheCleared switch the spinner and isDeleting on and off around a cache deletion; the
 * other listener methods do nothing. checkVulnerabilities runs on create and again on every
 * resume, so the panel reflects packages installed in the meantime.
 */
package com.sytavia.vir.scanner;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytavia.vir.ett.adapter.AppsAdapter;
import com.sytavia.vir.ett.adapter.AppsListItem;
import com.sytavia.vir.ett.helper.CacheCleanListener;
import com.sytavia.vir.ett.helper.CacheManager;
import com.sytavia.vir.ett.helper.ProgressWheel;
import com.sytavia.vir.ett.metrics.Analytics;
import com.sytavia.vir.ett.prefs.AppPrefs;
import com.sytavia.vir.ett.db.DatabaseCopier;
import com.sytavia.vir.ett.util.ResourceRange;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Scan results Activity for displaying and interacting with the scan results.
 */
public class ScanResultsActivity extends Activity implements CacheCleanListener {

	private LinearLayout vulnerabilitiesLayout;
	private LinearLayout deleteCacheLayout;
	private ListView appsListView;
	private TextView noThreatsText;
	private TextView cacheTotalText;
	private ImageView deleteCacheIcon;
	private ImageView vulnsInfoIcon;
	private LinearLayout vulnsLayout;
	/**
	 * Set in onCreate before setupResults, because updateBackground reads the status from it.
	 */
	AppPrefs scanStatusStore;
	/**
	 * Cache size in bytes from the intent extra; it is 0 when the extra is absent.
	 */
	long cacheSize;
	private ProgressWheel progressWheel;
	/**
	 * Created in initPackageScanner with this activity as its listener.
	 */
	CacheManager packageScanner; 
	/**
	 * True from onScanStart until onCacheCleared.
	 */
	boolean isDeleting;
	
	/**
	 * Sets up the results views.
	 * @param blackAppsList list of the apps to show
	 */
	private void setupResults(ArrayList<AppsListItem> blackAppsList) {
		
		vulnerabilitiesLayout = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
		// Called here and again after sorting; both calls read the same stored status.
		updateBackground();
		
		appsListView = (ListView) findViewById(R.id.blackappsList);
		noThreatsText = (TextView) findViewById(R.id.tv_nothreats);
		cacheTotalText = (TextView) findViewById(R.id.tv_totalcache);
		deleteCacheIcon = (ImageView) findViewById(R.id.iv_deletecache);
		vulnsInfoIcon = (ImageView) findViewById(R.id.iv_vulnsinfo);
		vulnsLayout = (LinearLayout) findViewById(R.id.ll_scanresultsvulns);
		LinearLayout vulnsScanLayout = (LinearLayout) findViewById(R.id.ll_vulns);		
		// Hidden here and again below; checkVulnerabilities, called after this method, decides
		// whether it shows.
		vulnsLayout.setVisibility(View.GONE);
		initPackageScanner();
	
		deleteCacheLayout = (LinearLayout) findViewById(R.id.ll_deletecache);
		deleteCacheLayout.setOnClickListener(new ResultsRescanClickListener(this));
		vulnsLayout.setVisibility(View.GONE);
		// Truncated to whole megabytes. For example, 5,242,880 bytes gives "5 MB", and a missing
		// extra gives "0 MB".
		int cacheSizeMb = (int)(cacheSize / (1024*1024));
		cacheTotalText.setText(Integer.toString(cacheSizeMb) + " MB");
		
		vulnsScanLayout.setOnClickListener(new ResultsVulnsClickListener(this));
		vulnsLayout.setOnClickListener(new ResultsVulnsButtonListener(this));
		vulnsInfoIcon.setOnClickListener(new ResultsVulnsActionListener(this));

		// An empty list shows the no-threats text and creates no adapter.
		if (blackAppsList.size() == 0) {
			appsListView.setVisibility(View.GONE);
			noThreatsText.setVisibility(View.VISIBLE);
		}
		else {
			noThreatsText.setVisibility(View.GONE);
			appsListView.setVisibility(View.VISIBLE);
			// Only created when at least one app is listed, so appsAdapter stays null otherwise.
			appsAdapter = new AppsAdapter(this);
			appsAdapter.registerDataSetObserver(new ResultsAdapterObserver(this));
			appsListView.setAdapter(appsAdapter);
		
			sortAndShow(blackAppsList);
			updateBackground();
		}		
		// Bound last; onScanStart and onCacheCleared show, spin and stop it.
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		
	}
	
	/**
	 * Sends the screen view to Google Analytics.
	 */
	@SuppressWarnings("deprecation")
	private void trackScreenView() {

		AppPrefs scanResultsStore = AppPrefs.getInstance(this);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = analytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
		// The first-visit key is the class's simple name, while both screen names are fixed
		// literals.
		if (scanResultsStore.isFirstVisit(ScanResultsActivity.class.getSimpleName())) {
			tracker.setScreenName("First Time ScanResultActivity screen");
		}
		else {
			tracker.setScreenName("ScanResultActivity screen");
		}
		tracker.send(new HitBuilders.AppViewBuilder().build());		

	}
	
	/**
	 * Null until setupResults finds at least one app to list.
	 */
	AppsAdapter appsAdapter = null;
	
	/**
	 * Sorts the scanned apps list and updates the GUI.
	 * @param blackApps list of scanned apps
	 */
	private void sortAndShow(ArrayList<AppsListItem> blackApps) {

		// Sorts the given list in place, in the order AppsSortComparator defines, and hands that
		// same list to the adapter.
		Collections.sort(blackApps, new AppsSortComparator(this));
		appsAdapter.setItems(blackApps);
	}
	
	/**
	 * Initializing Ad, load app banner in the ad space layout.
	 */
	private void loadBannerAd() {
		AdView adView = (AdView) findViewById(R.id.scanresults_adView);
		// The emulator and one fixed device id receive test ads.
		AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("BF1AAC523B45F7616AE099865B369F85")
            .build();
		adView.loadAd(adRequest);
	    adView.setAdListener(new ScanResultsAdListener(this));
		
	}
	
	/**
	 * Creates the app scanner and registers this activity as its listener.
	 */
	private void initPackageScanner() {
		packageScanner = CacheManager.getInstance(getPackageManager(), this);
		packageScanner.setListener(this);
	}
	
	/**
	 * Updates the background of the activity, setting different colors depending on the statuses.
	 */
	final void updateBackground() {
		// Anything that is neither STATUS_OK nor STATUS_WARNING gets the error background.
		String status = scanStatusStore.getScanStatus();
		vulnerabilitiesLayout.setBackgroundColor(Color.TRANSPARENT);
		Resources resource = getResources();
		
		if (status.equals("STATUS_OK")) {			
			vulnerabilitiesLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.bg_normal));
		}
		else {
			if (status.equals("STATUS_WARNING")) {
				vulnerabilitiesLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.bg_warning));
			}
			else {
				vulnerabilitiesLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.bg_error));
			}
		}
	}
	
	/**
	 * Shows the vulnerabilities layout unless every listed package is installed.
	 * @return true when every listed package is installed
	 */
	private boolean checkVulnerabilities() {
		boolean result = false;
		List<ResourceRange> threatsList = new ArrayList<ResourceRange>();
		// Loads the entries from vulnerabilities.xml that match the device's current SDK level.
		threatsList = DatabaseCopier.loadVulnerabilities(this, "vulnerabilities.xml", Build.VERSION.SDK_INT);
		int threatsSize = threatsList.size();
		int fixedVulns = 0;
		int allVulns = 0;
		// allVulns ends equal to the list size, and fixedVulns counts the entries whose package is
		// installed.
		for (int i = 0; i < threatsSize; i++) {
			ResourceRange vulnerability = threatsList.get(i);
			allVulns++;
			if (AppPrefs.isPackageInstalled(this, vulnerability.getPackageName()))
				fixedVulns++;
		}			
		// For example, three entries with two installed packages show the panel and return false.
		// An empty list gives 0 == 0, hides the panel and returns true.
		if (allVulns == fixedVulns) {
			vulnsLayout.setVisibility(View.GONE);
			result = true;
		}
		else {
			vulnsLayout.setVisibility(View.VISIBLE);
		}
		return result;
	}
	
	/**
	 * Binds the back button.
	 */
	private void setupBackButton() {
		// Looks up the same view that setupResults already bound.
		vulnerabilitiesLayout = (LinearLayout) findViewById(R.id.vulnerabilities_layout);
		
		Button backButton = (Button) findViewById(R.id.btn_back);
		// The arguments are radius, dx, dy and color: a grey shadow of radius 5.
		backButton.setShadowLayer(5, 0, 0, Color.parseColor("#A8A8A8"));
		// Taps on the back button go to ResultsBackClickListener.
		backButton.setOnClickListener(new ResultsBackClickListener(this));
	}
	
	
	@Override
	public void onScanStart() {
		// Marks that a cache deletion is running until onCacheCleared clears the flag.
		isDeleting = true;
		// The delete action is hidden while the spinner takes its place.
		deleteCacheLayout.setVisibility(View.GONE);
		progressWheel.setVisibility(View.VISIBLE);
		progressWheel.spin();
	}

	@Override
	public void onTotalPackages(int totalItems) {
		
	}

	@Override
	public void onPackageScanned(int scanned, int total, String path,
			long totalCacheSize, int foundVulns) {
		
	}

	@Override
	public void onCacheCleared(long cacheCleaned) {
		progressWheel.setVisibility(View.GONE);
		deleteCacheLayout.setVisibility(View.VISIBLE);
		deleteCacheIcon.setVisibility(View.GONE);
		// Uses the default scaled-pixel unit of setTextSize, and replaces the megabyte figure with
		// the cleaned message.
		cacheTotalText.setTextSize(16);
		cacheTotalText.setText(getResources().getString(R.string.cache_is_cleaned));
		// Stops the wheel spin started by spin() in onScanStart.
		progressWheel.stopSpinning();
		isDeleting = false;
	}
	
	@Override
	public void onScanComplete(ArrayList<AppsListItem> blackApps, long appsCacheSize, int vulnerabilityFound) {
		
	}
	
	/**
	 * Reads the scanned apps from the intent and feeds them to the GUI.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onActivityCreated(this);
		
		setContentView(R.layout.activity_sresults);
		
		scanStatusStore = AppPrefs.getInstance(this);
		
		// Read with the key ScanActivity uses when it starts this screen.
		ArrayList<AppsListItem> blackAppsList = getIntent().getParcelableArrayListExtra(ScanActivity.blackAppsListKey);
		cacheSize = getIntent().getLongExtra(ScanActivity.appsCacheKey, 0);
		
		ArrayList<AppsListItem> appsList = new ArrayList<AppsListItem>();
		// Copies only apps whose icon can be loaded. An app whose package can no longer be found,
		// for example one uninstalled since the scan, is dropped without notice.
		for (int i = 0; i < blackAppsList.size(); i++) {
			AppsListItem ai = blackAppsList.get(i);
			Drawable ic;
			try {
				ic = getPackageManager().getApplicationIcon(ai.getPackageName());
				ai.setIcon(ic);
				appsList.add(ai);
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		
		loadBannerAd();
		trackScreenView();
		// Runs before checkVulnerabilities, which uses the vulnsLayout that setupResults binds.
		setupResults(appsList);
		checkVulnerabilities();
		setupBackButton();
	}
	
	@Override
	protected void onResume() {
		// Runs before the superclass call, and again each time the screen returns to the
		// foreground.
		checkVulnerabilities();
		super.onResume();
	}
		
}
