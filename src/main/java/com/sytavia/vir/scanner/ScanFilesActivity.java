/*
 * Runs a scan of the device's files when the screen opens, showing a spinner and running counters,
 * and then reveals the results panel. onCreate binds the views and calls startFileScan. The
 * StorageScanner then reports through ScanListener: onScanStart hides the results and spins the
 * wheel, onScanUpdate refreshes the counters, and onScanResult stops the wheel. After that,
 * onScanResult either shows a loaded interstitial or calls showResults. The status header reads
 * the same AppPrefs scan status as the app scan; here it is only written when bindViews raises it
 * to STATUS_WARNING. The scanner is cancelled on Back and when the activity is destroyed.
 */
package com.sytavia.vir.scanner;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytavia.vir.ett.helper.ScanListener;
import com.sytavia.vir.ett.helper.ScanProgress;
import com.sytavia.vir.ett.helper.ScanResult;
import com.sytavia.vir.ett.helper.StorageScanner;
import com.sytavia.vir.ett.helper.ProgressWheel;
import com.sytavia.vir.ett.metrics.Analytics;
import com.sytavia.vir.ett.prefs.AppPrefs;

/**
 * Class for scanning files on the device
 */
public class ScanFilesActivity extends Activity implements ScanListener {

	/**
	 * Same key strings as the ones in ScanActivity.
	 */
	public static String blackAppsListKey = "AV_BLACK_APPS_LIST";
	public static String appsCacheKey = "AV_APPS_CACHE";
	
	/**
	 * Set in onScanStart, cleared by onScanResult or Back, and checked in onCreate before a scan
	 * is started.
	 */
	private boolean scanInProgress = false;
	/**
	 * Assigned in startFileScan; onBackPressed and onDestroy both cancel it.
	 */
	private StorageScanner fileScanner = null; 
	private AppPrefs scanStatusStore;
	private LinearLayout scanLayout;
	private LinearLayout progressLayout;
	private LinearLayout resultsLayout;
	private ImageView statusIcon;
	private ImageView backButton;
	private TextView statusTitleText;
	private TextView statusDescText;
	private TextView scanElementText;
	private TextView appsScannedOfText;
	private TextView threatsText; 
	private InterstitialAd interstitialAd;
	
	/**
	 * Spins from onScanStart until onScanResult stops it.
	 */
	private ProgressWheel progressWheel;
    long lastInteractionTime = 0;

	
	/**
	 * Sends the screen view to Google Analytics.
	 */
	@SuppressWarnings("deprecation")
	private void trackScreenView() {

		AppPrefs scanResultsStore = AppPrefs.getInstance(this);
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
		Tracker tracker = analytics.newTracker(getResources().getString(R.string.analytics_tracking_id));
		// The first-visit key is the class's simple name, but both screen names are fixed literal
		// strings.
		if (scanResultsStore.isFirstVisit(ScanFilesActivity.class.getSimpleName())) {
			tracker.setScreenName("First Time ScanFilesResultActivity screen");
		}
		else {
			tracker.setScreenName("ScanFilesResultActivity screen");
		}
		tracker.send(new HitBuilders.AppViewBuilder().build());		
		
	}

	
	/**
	 * Loads the AdMob banner.
	 */
	private void loadBannerAd() {
		AdView adView = (AdView) this.findViewById(R.id.scan_adView);
		// The emulator and one fixed device id receive test ads, the same as on the app scan
		// screen.
		AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
            .addTestDevice("BF1AAC523B45F7616AE099865B369F85")
            .build();
		adView.loadAd(adRequest);
	    adView.setAdListener(new ScanFilesAdListener(this));
	}
		

	
	/**
	 * Binds the view.
	 */
	private void bindViews() {
		scanLayout = (LinearLayout) findViewById(R.id.scan_layout);
		statusIcon = (ImageView) findViewById(R.id.iv_status);
		statusTitleText = (TextView) findViewById(R.id.tv_status_title);
		statusDescText = (TextView) findViewById(R.id.tv_status_desc);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progresswheel);
		resultsLayout = (LinearLayout) findViewById(R.id.ll_results);
		backButton = (ImageView) findViewById(R.id.iv_btnback);
		// The back button only becomes visible through showResults after a scan, and its taps go
		// to ScanFilesBackListener.
		backButton.setOnClickListener(new ScanFilesBackListener(this));
		
		// Raises a stale status to STATUS_WARNING, but keeps STATUS_ERROR so found threats stay
		// shown.
		if (scanStatusStore.isLongTimeSinceLastScan() && !"STATUS_ERROR".equals(scanStatusStore.getScanStatus()))
			scanStatusStore.setScanStatus("STATUS_WARNING");
		
		// Runs after the escalation above, so the header shows the updated status.
		updateStatusView();
		
		progressWheel = (ProgressWheel) findViewById(R.id.pw_spinner);
		progressWheel.setOnClickListener(new NoOpClickListener(this));
		scanElementText = (TextView) findViewById(R.id.tv_scanelement);
		appsScannedOfText = (TextView) findViewById(R.id.tv_appsscannedof);
		threatsText = (TextView) findViewById(R.id.tv_threats);
		// The counters start at zero; onScanUpdate replaces them as files are scanned.
		scanElementText.setText("0");
		appsScannedOfText.setText("0");
		threatsText.setText("0");
	}
	
	
	/**
	 * Starts the file scan, reporting its progress to this activity.
	 */
	private void startFileScan() {
		fileScanner = StorageScanner.getInstance(this);
		fileScanner.setListener(this);
		// Progress and the result come back through this activity's ScanListener methods.
		fileScanner.startScan();
	}
	
	/**
	 * Displaying scan results.
	 */
	final void showResults() {
		// Hides the spinner and reveals the results and the back button, reversing onScanStart.
		progressLayout.setVisibility(View.GONE);		
		resultsLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Shows the stored scan status in the status views.
	 */
	private void updateStatusView() {
		// Anything that is neither STATUS_OK nor STATUS_WARNING gets the threat look.
		String status = scanStatusStore.getScanStatus();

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
				// Never scanned wins over a long gap. If neither holds, the description keeps its
				// earlier text.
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
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(this.getString(R.string.admob_interstitial_id));
		AdRequest adRequest = new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("BF1AAC523B45F7616AE099865B369F85")
			.build();
		// Analytics counts the request before the ad starts loading.
		Analytics.onInterstitialRequested(this);
		interstitialAd.loadAd(adRequest);
		// When this ad is shown, onScanResult does not call showResults, so the results panel
		// stays hidden unless showResults is called later.
		interstitialAd.setAdListener(new ScanFilesAdCloseListener(this));
	}

	@Override
	public void onScanStart() {
		// The back button and the results stay hidden until onScanResult finishes the scan.
		scanInProgress = true;
		backButton.setVisibility(View.GONE);
		resultsLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
		// The spinning is stopped in onScanResult.
		progressWheel.spin();
	}

	@Override
	public void onScanResult(ScanResult result) {
		// Cleared first, whatever the outcome of the scan.
		scanInProgress = false;
		
		// Both outcomes are only written to the log; the screen shows the count either way.
		if (result.success) {
			Log.d("FILESCAN", "file: " + result.files.toString());
		}
		else {
			Log.d("FILESCAN", "ERROR SCANNING " + result.message);
		}
		// The final count replaces the last visited number shown by onScanUpdate, and the
		// current-path text is cleared.
		String count = Integer.toString(result.count);
		
		appsScannedOfText.setText(count);
		scanElementText.setText("");

		// Stops the spinning that progressWheel.spin() started in onScanStart.
		progressWheel.stopSpinning();

		// A loaded interstitial is shown instead of the results; otherwise the results panel
		// appears at once.
		if (interstitialAd.isLoaded()) {
	        interstitialAd.show();
			Analytics.onInterstitialShown(System.currentTimeMillis(), this);
		}
		else {
			showResults();
		}
	}

	@Override
	public void onScanUpdate(ScanProgress progress) {

		String filePath = progress.path;
		
		// The path is only refreshed when visited is a multiple of 16. For example, 16, 32 and 48
		// update it while 17 to 31 leave it unchanged; a count of 0 also matches.
		if (progress.visited % 16 == 0)
			scanElementText.setText(filePath);

		String scanned = Integer.toString(progress.visited);
		String threats = Integer.toString(progress.matched);

		// The visited and matched counters are refreshed on every update, unlike the path.
		appsScannedOfText.setText(scanned);
		threatsText.setText(threats);

	}
	
    @Override
    public void onBackPressed() {
        // The default Back handling finishes the activity; the scanner is then cancelled.
        super.onBackPressed(); 

        scanInProgress = false;
        fileScanner.cancel();
    	Analytics.trackBackPressed(this);
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Analytics.onActivityCreated(this);		
		setContentView(R.layout.activity_scanfiles);
		
		scanStatusStore = AppPrefs.getInstance(this);
		loadBannerAd();
		loadInterstitial();
		bindViews();
		trackScreenView();
		if (!scanInProgress)
			startFileScan();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A scan still running when the screen goes, as on rotation, is stopped as Back stops it.
		fileScanner.cancel();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Reports the time of the last user interaction, which onUserInteraction records.
		Analytics.onActivityPaused(this, lastInteractionTime);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Analytics.onActivityResumed(this);
	}
	
	@Override
	public void onUserInteraction() {
		// The timestamp is taken before the superclass call.
		lastInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
	}
	

	
}
