/*
 * Runs a scan of the installed apps as soon as the screen opens, shows its live progress, and then
 * hands the flagged apps and the total cache size to the results screen. onCreate loads the ads,
 * binds the views, sends the screen view and calls startAppScan. The scanner then reports back
 * through the CacheCleanListener callbacks. onTotalPackages sets scanInProgress, which gates the
 * meter updates. onPackageScanned fills in the counters. onScanComplete records the new scan
 * status in AppPrefs, then either shows a loaded interstitial or calls openResults straight away.
 * The status string in AppPrefs (STATUS_OK, STATUS_WARNING or anything else) chooses the look of
 * the status views.
 */
package com.sytavia.vir.scanner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.db.circularcounter.CircularCounter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytavia.vir.ett.adapter.AppsListItem;
import com.sytavia.vir.ett.helper.CacheCleanListener;
import com.sytavia.vir.ett.helper.CacheManager;
import com.sytavia.vir.ett.metrics.Analytics;
import com.sytavia.vir.ett.prefs.AppPrefs;

import java.util.ArrayList;

/**
 * Activity scanning the installed apps.
 */
public class ScanActivity extends Activity implements CacheCleanListener {

	/**
	 * Intent extra keys. ScanResultsActivity reads blackAppsListKey and appsCacheKey back out of
	 * the intent it is started with. The originKey value is compared, ignoring case, against
	 * scanNotifKey and appInstalledNotifKey.
	 */
	public static String blackAppsListKey = "AV_BLACK_APPS_LIST";
	public static String appsCacheKey = "AV_APPS_CACHE";
	public static String originKey = "ORIGIN";
	public static String scanNotifKey = "SCAN_NOTIF";
	public static String appInstalledNotifKey = "APP_INSTALLED_NOTIF";
	
	/**
	 * Assigned in startAppScan, which onCreate calls; onBackPressed asks it to cancel its tasks.
	 */
	private CacheManager appScanner = null; 
	/**
	 * Replaced by the list from onScanComplete; openResults keeps only the flagged entries from
	 * it.
	 */
	private ArrayList<AppsListItem> scannedApps = new ArrayList<AppsListItem>();
	/**
	 * Holds the scan status, the last scan time and the first-visit flags; it is set in onCreate
	 * before bindViews reads it.
	 */
	private AppPrefs scanStatusStore;
	private LinearLayout scanLayout;
	private ImageView statusIcon;
	private TextView statusTitleText;
	private TextView statusDescText;
	private TextView scanElementText;
	private TextView appsScannedOfText;
	private TextView cacheTotalText;
	private TextView threatsText; 
	private InterstitialAd interstitialAd;
	private CircularCounter meter;
	/**
	 * At least four entries are read: the three arc colours and the background, each parsed by
	 * Color.parseColor.
	 */
	private String[] meterColors;
	boolean scanInProgress = false;
    /**
     * Updated on every user interaction and reported to Analytics in onPause.
     */
    long lastInteractionTime = 0;
    /**
     * Total cache size in bytes, as reported by onScanComplete.
     */
    long cacheSize;
    
	
	private void updateProgress(int done, int total) {
		// Percentage rounded to the nearest whole number. For example, 7 of 20 gives 35, and 1 of
		// 3 gives 33.33, which rounds to 33. Float division does not throw when total is zero;
		// with done also zero the result is NaN, which rounds to 0.
		int p = Math.round((float)done/(float)total*100);
		try {
			// Progress is drawn only between onTotalPackages and the end of the scan. Any error from
			// the meter is swallowed, so a bad update never stops the scan callbacks.
			if (meter != null && scanInProgress) {
				// The three arcs get p, 2p and 3p, so p = 35 sets 35, 70 and 105.
				meter.setValues(p, p*2, p*3);
			}
		}
		catch (Throwable e) {
			
		}
	}
	
	/**
	 * Sends the screen view, and the notification the activity was opened from, to Google Analytics.
	 */
	@SuppressWarnings("deprecation")
	private void trackScreenView() {
		
		// Fetched again with the same getInstance call that onCreate made.
		scanStatusStore = AppPrefs.getInstance(this);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		
		Tracker tracker = analytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
		// The first-visit check is keyed by the simple class name, so the screen name becomes
		// "First Time ScanActivity screen" or "ScanActivity screen".
		if (scanStatusStore.isFirstVisit(ScanActivity.class.getSimpleName())) {
			tracker.setScreenName("First Time " + ScanActivity.class.getSimpleName() + " screen");
		}
		else {
			tracker.setScreenName(ScanActivity.class.getSimpleName() + " screen");
		}
		tracker.send(new HitBuilders.AppViewBuilder().build());
		
        Bundle extras = getIntent().getExtras();
				
		// Starts empty so that the comparisons below simply match nothing when the intent has no
		// extras or no origin.
		String origin = "";
        if (extras != null) {
        	origin = extras.getString(originKey, "");
        }
        
        // An activity opened from a notification sends a second hit, named after the origin key.
        // The tracker's screen name stays changed after this.
        if (origin.equalsIgnoreCase(scanNotifKey)) {
        	tracker.setScreenName(scanNotifKey);
			tracker.send(new HitBuilders.AppViewBuilder().build());
        }
        else
        	if (origin.equalsIgnoreCase(appInstalledNotifKey)) {
        		tracker.setScreenName(appInstalledNotifKey);
    			tracker.send(new HitBuilders.AppViewBuilder().build());
        	}
        
	}

	/**
	 * Opens the <code>ScanResultsActivity</code> with the flagged apps and the cache size.
	 * @see ScanResultsActivity
	 * @param cacheSize 		total cache size of the scanned apps
	 */
	final void openResults(long cacheSize) {
		// The scan is marked finished before this screen is left.
		Analytics.setScanFinished(true, this);
		Intent intent = new Intent().setClass(this.getBaseContext(), ScanResultsActivity.class);
		ArrayList<AppsListItem> blackAppsList = new ArrayList<AppsListItem>();
		// Only the flagged items are passed on to the results screen.
		for (int i = 0; i < scannedApps.size(); i++ ) {
			AppsListItem ai = scannedApps.get(i);
			if (ai.isFlagged()) {
				blackAppsList.add(ai);
			}
		}
		
		// The list goes in as a parcelable extra, and the size as a long that the results screen
		// reads with a default of 0.
		intent.putParcelableArrayListExtra(blackAppsListKey, blackAppsList);
		intent.putExtra(appsCacheKey, cacheSize);
		
		startActivity(intent);
		// Finishing removes this screen from the back stack, so Back from the results does not
		// come back to it.
		finish();
	}
	
	/**
	 * Loads the AdMob banner.
	 */
	private void loadBannerAd() {
		AdView adView = (AdView) this.findViewById(R.id.scan_adView);
		// The emulator and one fixed device id receive test ads; every other device gets normal
		// ads.
		AdRequest adRequest = new AdRequest.Builder()
    		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("BF1AAC523B45F7616AE099865B369F85")
            .build();
		adView.loadAd(adRequest);
	    adView.setAdListener(new ScanActivityAdListener(this));
	}
		

	
	/**
	 * Binds the view.
	 */
	private void bindViews() {
		scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
		statusIcon = (ImageView) findViewById(R.id.iv_status);
		statusTitleText = (TextView) findViewById(R.id.tv_status_title);
		statusDescText = (TextView) findViewById(R.id.tv_status_desc);
		
		// A long gap since the last scan raises the status to STATUS_WARNING. STATUS_ERROR is left
		// as it is, so found threats keep showing.
		if (scanStatusStore.isLongTimeSinceLastScan() && !"STATUS_ERROR".equals(scanStatusStore.getScanStatus()))
			scanStatusStore.setScanStatus("STATUS_WARNING");
		
		// Must run after the escalation above, so the views show the updated status.
		updateStatusView();
		
		meterColors = getResources().getStringArray(R.array.colors);
		meter = (CircularCounter) findViewById(R.id.meter);
		meter.setFirstWidth(getResources().getDimension(R.dimen.first))
		     .setFirstColor(Color.parseColor(meterColors[0]))
		     .setSecondWidth(getResources().getDimension(R.dimen.second))
		     .setSecondColor(Color.parseColor(meterColors[1]))
		     .setThirdWidth(getResources().getDimension(R.dimen.third))
		     .setThirdColor(Color.parseColor(meterColors[2]))
		     .setBackgroundColor(Color.parseColor(meterColors[3]));
		
		// Taps on the meter go to ScanButtonClickListener, which is given this activity.
		meter.setOnClickListener(new ScanButtonClickListener(this));
		
		scanElementText = (TextView) findViewById(R.id.tv_scanelement);
		appsScannedOfText = (TextView) findViewById(R.id.tv_appsscannedof);
		cacheTotalText = (TextView) findViewById(R.id.tv_appscachetotal);
		threatsText = (TextView) findViewById(R.id.tv_threats);
		// These placeholders stay until the first onPackageScanned call replaces them.
		scanElementText.setText("");
		appsScannedOfText.setText("-- / --");
		cacheTotalText.setText("--");
		threatsText.setText("0");
		
	}
	
	
	/**
	 * Starts the app scan, reporting its progress to this activity.
	 */
	final void startAppScan() {
		// A new scanner is created on every call. The activity receives all of its callbacks
		// through CacheCleanListener.
		appScanner = CacheManager.getInstance(getPackageManager(), this);
		appScanner.setListener(this);
		// From here on, progress and results arrive through this activity's listener methods.
		appScanner.startScan();
	}
	
	/**
	 * Shows the stored scan status in the status views.
	 */
	private void updateStatusView() {
		// Anything that is neither STATUS_OK nor STATUS_WARNING falls through to the threat look.
		String status = scanStatusStore.getScanStatus();

		// The plain colour is cleared before one of the background drawables below replaces it.
		scanLayout.setBackgroundColor(Color.TRANSPARENT);
		Resources resource = getResources();
		
		/*
		 * STATUS_OK -> the last scan found no threats.
		 */
		if (status.equals("STATUS_OK")) {			
			scanLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.bg_normal));
			statusIcon.setImageDrawable(resource.getDrawable(R.drawable.ic_status_ok));
			statusTitleText.setText(resource.getString(R.string.status_ok));
			statusDescText.setText(resource.getString(R.string.no_threats_found));
		}
		else {
			/*
			 * STATUS_WARNING -> 
			 * 1. never scanned
			 * 2. no scan for a long time
			 */
			if (status.equals("STATUS_WARNING")) {
				scanLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.bg_warning));
				statusIcon.setImageDrawable(resource.getDrawable(R.drawable.ic_status_warning));
				statusTitleText.setText(resource.getString(R.string.status_warning));
				// Never scanned takes precedence. If neither case holds, the description keeps
				// whatever text it had before.
				if (scanStatusStore.isNeverScanned()) {
					statusDescText.setText(resource.getString(R.string.never_scanned));
				}
				else
					if (scanStatusStore.isLongTimeSinceLastScan())
						statusDescText.setText(resource.getString(R.string.long_time_since_last_scan));
			}
			else {
				/*
				 * STATUS_ERROR ->
				 * The last scan found threats. 
				 */
				scanLayout.setBackgroundDrawable(resource.getDrawable(R.drawable.bg_error));
				statusIcon.setImageDrawable(resource.getDrawable(R.drawable.ic_status_threat));
				statusTitleText.setText(resource.getString(R.string.status_threat));
				statusDescText.setText(resource.getString(R.string.status_threats_found));
			}
		}
	}
	
	private void loadInterstitial() {
		
		// The interstitial is requested early so that it may be ready by the time onScanComplete
		// runs.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(this.getString(R.string.admob_interstitial_id));
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("BF1AAC523B45F7616AE099865B369F85")
			.build();
		// Analytics counts the request before the load starts.
		Analytics.onInterstitialRequested(this);
		interstitialAd.loadAd(adRequest);
		interstitialAd.setAdListener(new ScanAdListener(this));
	}

	@Override
	public void onScanStart() {
	}

	@Override
	public void onTotalPackages(int totalItems) {
		// Progress drawing is switched on here rather than in onScanStart, so the meter only moves
		// once the total is known.
		scanInProgress = true;
	}

	@Override
	public void onPackageScanned(int scanned, int total, String path, long cacheSize, int vulns) {
		
			updateProgress(scanned, total);
			scanElementText.setText(path);
			appsScannedOfText.setText(Integer.toString(scanned) + " / " + Integer.toString(total));
			// Bytes are turned into whole megabytes, truncated. For example, 15,728,640 bytes /
			// 1,048,576 gives 15, shown as "15 MB" in orange. A size of 10.9 MB shows as 10 and
			// stays uncoloured.
			int cacheSizeMb = (int)(cacheSize / (1024*1024));
			cacheTotalText.setText(Integer.toString(cacheSizeMb) + " MB");
			// The colour is never set back, so once the size passes 10 MB the text stays orange
			// for the rest of the scan.
			if (cacheSizeMb > 10) {
				cacheTotalText.setTextColor(getResources().getColor(R.color.textorangecolor));
			}
			// The threat count is only written when it is above zero; otherwise the "0" set in
			// bindViews stays.
			if (vulns > 0) {
				threatsText.setTextColor(getResources().getColor(R.color.textlightredcolor));
				threatsText.setText(Integer.toString(vulns));
			}

	}

	@Override
	public void onCacheCleared(long cacheCleaned) {
		// The cleaned byte count is formatted with the platform's short file-size format and shown
		// inside parentheses.
		String text = getString(R.string.cache_cleaned) + " (" + Formatter.formatShortFileSize(this, cacheCleaned) + ")";
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onScanComplete(ArrayList<AppsListItem> blackApps, long appsCacheSize, int vulnerabilityFound) {
		
		scannedApps = blackApps;
		scanElementText.setText("");
		cacheSize = appsCacheSize;
		// Any found vulnerability sets STATUS_ERROR; none sets STATUS_OK. Either way this replaces
		// an earlier STATUS_WARNING.
		if (vulnerabilityFound > 0) {
			scanStatusStore.setScanStatus("STATUS_ERROR");
		}
		else {
			scanStatusStore.setScanStatus("STATUS_OK");
		}
		// Stops updateProgress from drawing any further values.
		scanInProgress = false;
		// A loaded interstitial is shown instead of the results; openResults is only called here
		// when no ad is ready.
		if (interstitialAd.isLoaded()) {
	        interstitialAd.show();
			Analytics.onInterstitialShown(System.currentTimeMillis(), this);
		}
		else {
			openResults(cacheSize);
		}
		// Runs in both branches, including after openResults has called finish, because finish
		// does not return early.
		scanStatusStore.setLastScanTime(System.currentTimeMillis());
	}
	
    @Override
    public void onBackPressed() {
        // The default Back handling finishes the activity; the scan flag is then cleared and the
        // scanner's tasks cancelled.
        super.onBackPressed();

        scanInProgress = false;
        appScanner.cancelTasks();
    	Analytics.trackBackPressed(this);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onActivityCreated(this);
		setContentView(R.layout.activity_scan);
		// Must be set before bindViews, which reads the status from it.
		scanStatusStore = AppPrefs.getInstance(this);
		loadBannerAd();
		loadInterstitial();
		// The views are bound before the scan starts, because the scan callbacks write to them.
		bindViews();
		trackScreenView();
		// scanInProgress is still false at this point in a new instance, so onCreate starts a
		// scan.
		if (!scanInProgress)
			startAppScan();
	}

	@Override
	public void onPause() {
		super.onPause();	
		Analytics.onActivityPaused(this, lastInteractionTime);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.onActivityResumed(this);
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		// This timestamp is what onPause passes to Analytics.
		lastInteractionTime = System.currentTimeMillis();
		}
	
}
