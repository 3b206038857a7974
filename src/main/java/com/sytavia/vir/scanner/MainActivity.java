/*
 * Main screen of the scanner: it reads the stored scan status and virus-database version from
 * AppPrefs and renders them as a coloured status panel, a last-scan date and a database label, and
 * it wires the scan, overflow-menu and options-menu entry points to the other activities. onCreate
 * builds everything in a fixed order, with the feedback dialog first because the overflow menu's
 * feedback button is handed that instance. updateStatusView draws the panel once at creation, and
 * refreshStatus redraws it on each resume only when the stored status differs from lastStatus. A
 * daily repeating broadcast to UpdateNotificationReceiver is scheduled on every creation.
 */
package com.sytavia.vir.scanner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.feedback.FeedbackDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;
import com.sytavia.vir.ett.av.receivers.UpdateNotificationReceiver;
import com.sytavia.vir.ett.prefs.AppPrefs;
import com.sytavia.vir.ett.db.DatabaseCopier;
import com.sytavia.vir.ett.db.DbUpdater;
import com.sytavia.vir.ett.metrics.Analytics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {
	
		
	// Main layout
	private LinearLayout mainLayout;
	
	// Device status views
	private ImageView statusImage;
	private TextView statusTitle;
	private TextView statusDesc;
	
	// Scan button views
	private ImageView checkImage;
	/**
	 * Same view as checkImage, since both are looked up by R.id.img_check: the status branches
	 * swap its drawable while initButtons runs the pulsing animation on it.
	 */
	private ImageView checkButtonImage;
	private Animation scaleAnimation;
	
	private ImageView menuImage;
	private TextView lastScanText;
	TextView virusDbText;
	InterstitialAd interstitialAd;
	FeedbackDialog ratePrompt;
	
	private AppPrefs scanStatus;
	/**
	 * Status string the panel was last drawn for, which refreshStatus compares against the stored
	 * value to skip redundant redraws.
	 */
	private String lastStatus;

	/**
	 * initViews picks the database button background from this: 0 gives db_update, any other value
	 * gives db_not_updated.
	 */
	int dbVersionState = 0;
	
	Boolean updateSucceeded = false;
	boolean launching;
	DbUpdater dbUpdater;
	/**
	 * Wall-clock millis of the latest touch or key event, reported to Analytics when the activity
	 * pauses; it stays 0 if the user never interacted.
	 */
	long lastInteractionTime = 0;
	static int delayMillis = 5000; // 5 seconds
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Built before setContentView.
		ratePrompt = new FeedbackDialog(this, getResources().getString(R.string.email)).setEnabled(true).setThreshold(4).show(3);
		Analytics.onActivityCreated(this);
		setContentView(R.layout.activity_main);
		
		// Must be assigned before initViews, which reads and rewrites the scan status through it.
		scanStatus = AppPrefs.getInstance(this);
		lastStatus = "STATUS_OK";
		launching = false;
				
		// Runs before the views are built, so any missing data files are copied back before the
		// screen is drawn.
		checkDataFiles(); // recreate data files if necessary
		
		initViews();
		initButtons();
		trackScreenView();
		initAds();
		
		// Schedule the daily update notification broadcast
		scheduleUpdateAlarm();
	}
	
	/**
	 * Initializes the admob interstitial ads for the app.
	 */
	private void initAds() {
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_id));
		
		AdRequest.Builder builder = new AdRequest.Builder(); 
		// The emulator and the fixed device ID below are registered as test devices for this
		// request.
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		builder.addTestDevice("BF1AAC523B45F7616AE099865B369F85");
		AdRequest adRequest = builder.build();
		
		Analytics.onAdRequested(this);
		// Begin loading the interstitial ad
		interstitialAd.loadAd(adRequest);
		// The listener is attached after loadAd is called, so it is in place only for load
		// callbacks delivered after this line.
		interstitialAd.setAdListener(new InterstitialListener(this));
		
		
	}
	
	/**
	 * Initializes all views of the main layout in a functional way. Completion in topics:
	 * Scanner update state, overflow menu and device status information view values.
	 */
	private void initViews() {
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		
		statusImage = (ImageView) findViewById(R.id.iv_status);
		statusTitle = (TextView) findViewById(R.id.tv_status_title);
		statusDesc = (TextView) findViewById(R.id.tv_status_desc);
		
		checkButtonImage = (ImageView) findViewById(R.id.img_check);
		
		lastScanText = (TextView) findViewById(R.id.tv_lastscan);
		
		virusDbText = (TextView) findViewById(R.id.tv_virusdb);
        
		lastScanText.setText("");
		// Shows the label, a space and the stored database version, for example "<virus_database
		// text> 12" when the version is 12.
		virusDbText.setText(getResources().getString(R.string.virus_database) + " " + AppPrefs.getVirusDbVersion(this));
        
		// Its background reflects dbVersionState, and its click is handled by
		// DbUpdateClickListener, which receives this activity.
		final Button updDbBtn = (Button) findViewById(R.id.iv_db_update);
		if (dbVersionState == 0) {
			updDbBtn.setBackgroundResource(R.drawable.db_update);
		} else {
			updDbBtn.setBackgroundResource(R.drawable.db_not_updated);
		}
		updDbBtn.setOnClickListener(new DbUpdateClickListener(this));
		
		initOverflowMenu();
		
		// A device that was never scanned gets the warning status
		if (scanStatus.isNeverScanned()) {
			scanStatus.setScanStatus("STATUS_WARNING");
		}
		
		// Warn if the last scan is too old, unless threats were found
		if (scanStatus.isLongTimeSinceLastScan() && !"STATUS_ERROR".equals(scanStatus.getScanStatus())) {
			scanStatus.setScanStatus("STATUS_WARNING");
		}
		
		// Last scan date
		if (scanStatus.getLastScanTime() != 0) {
	        Resources res = getResources();
	        SimpleDateFormat date_format = new SimpleDateFormat("dd-MM-yyyy");
	        Date scan_time = new Date(scanStatus.getLastScanTime());
			lastScanText.setText(res.getString(R.string.last_scanned_on) + " " + 
					date_format.format(scan_time));
		}

		// Must run before the flag below is cleared, because the warning branch chooses the
		// never-scanned description from that flag.
		updateStatusView(); // update device status
		// Cleared only once the never-scanned text has been drawn.
		scanStatus.setNeverScanned(false);
	}
	
	/**
	 * Initializes the overflow menu for the app, with buttons for functionalities.
	 */
	private void initOverflowMenu() {
		// Custom overflow menu
		ImageView overflowIcon = new ImageView(this);
        // The overflow button is pinned to the top-right corner, and its sub-buttons fan out
        // around it.
        overflowIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_moreoverflow_normal_holo_dark));

        FloatingActionButton overflowButton = new FloatingActionButton.Builder(this)
                .setPosition(FloatingActionButton.POSITION_TOP_RIGHT)
                .setContentView(overflowIcon)
                .build();
        
        // Create submenu
        SubActionButton.Builder subItemBuilder = new SubActionButton.Builder(this);
        
        ImageView searchIcon = new ImageView(this);
        searchIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_search48));
        
        SubActionButton scanFilesButton = subItemBuilder
                .setContentView(searchIcon)
                .build();
        
        // Each sub-button gets a 100 by 100 pixel size, identical for all four.
        scanFilesButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
        
        ImageView vulnerabilitiesIcon = new ImageView(this);
        vulnerabilitiesIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_vulne48));

        SubActionButton vulnerabilitiesButton = subItemBuilder
                .setContentView(vulnerabilitiesIcon)
                .build();
        
        vulnerabilitiesButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
        
        ImageView starIcon = new ImageView(this);
        starIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_star48));

        SubActionButton feedbackButton = subItemBuilder
                .setContentView(starIcon)
                .build();
        
        feedbackButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));
       
        ImageView settingsIcon = new ImageView(this);
        settingsIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_settings48));

        SubActionButton settingsButton = subItemBuilder
                .setContentView(settingsIcon)
                .build();
        
        settingsButton.setLayoutParams(new FloatingActionButton.LayoutParams(100, 100));

        // Create the menu
        new FloatingActionMenu.Builder(this)
            .addSubActionView(scanFilesButton)
            .addSubActionView(vulnerabilitiesButton)
            .addSubActionView(feedbackButton)
            .addSubActionView(settingsButton)
            .setStartAngle(-180)
            .setEndAngle(-270)
            .setRadius(getResources().getDimensionPixelSize(R.dimen.radius_medium))
            .attachTo(overflowButton)
            .build();
		
        // Listeners are attached after the menu is built; each receives this activity, and the
        // feedback one also receives the dialog created in onCreate.
        scanFilesButton.setOnClickListener(new OpenScanFilesListener(this));
        vulnerabilitiesButton.setOnClickListener(new OpenVulnerabilitiesListener(this));
        feedbackButton.setOnClickListener(new EmailFeedbackListener(this, ratePrompt));
        settingsButton.setOnClickListener(new OpenSettingsListener(this));
	}

	/**
	 * Checks if the required app data files exist. If any of the
	 * files do not exist, they are recreated.
	 */
	private void checkDataFiles() {
		// If we can't find any of required data files we need to recreate them
		try {
			// Each file is opened and closed only to test that it exists. The first missing one
			// throws FileNotFoundException, so the files after it are not opened before
			// DatabaseCopier.copyDataFiles runs.
			openFileInput("blacklist_apps.xml").close();
			openFileInput("blacklist_files.xml").close();
			openFileInput("vulnerabilities.xml").close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.d("tag", "File not found");
			DatabaseCopier.copyDataFiles(this);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Updates the device information status with appropriate images and text values
	 * to show the user. This status depends on the scanning result
	 */
	private void updateStatusView() {
		
		// The stored status must not be null, since equals is called on it. Any value other than
		// STATUS_OK or STATUS_WARNING, including an unknown string, falls through to the threat
		// branch.
		String status = scanStatus.getScanStatus();
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
		Resources res = getResources();        

		// Update UI based on status
        if (status.equals("STATUS_OK")) {
            mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal)); 
            statusImage.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
            checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));
    		statusTitle.setText(res.getString(R.string.status_ok));
    		statusDesc.setText(res.getString(R.string.no_threats_found));
    		lastStatus = "STATUS_OK";
        } else if (status.equals("STATUS_WARNING")) {
            mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
            statusImage.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
            checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));
    		statusTitle.setText(res.getString(R.string.status_warning));
    		// With neither flag set, the warning description keeps whatever text the view already
    		// holds.
    		if (scanStatus.isNeverScanned()) {
    			statusDesc.setText(res.getString(R.string.never_scanned));
    		} else if (scanStatus.isLongTimeSinceLastScan()) {
                statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
    		}
    		lastStatus = "STATUS_WARNING";
        } else {
            mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
        	statusImage.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
            checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));
        	statusTitle.setText(res.getString(R.string.status_threat));
        	statusDesc.setText(res.getString(R.string.status_threats_found));
        	// lastStatus is set to STATUS_ERROR even for an unrecognised stored value, so the next
        	// refreshStatus sees a difference and redraws.
        	lastStatus = "STATUS_ERROR";
        }	        
	}

	/**
	 * Refreshes the virus database text and, if the scan status changed, the status views.
	 */
	private void refreshStatus() {
		// The database label is rewritten on every call, so a version stored while another screen
		// was open shows up on return.
		virusDbText.setText(getResources().getString(R.string.virus_database) + " " + AppPrefs.getVirusDbVersion(this));
    	String status = scanStatus.getScanStatus();
    	// Redraws only on a change. For example, onCreate draws STATUS_WARNING, a scan elsewhere
    	// stores STATUS_OK, and the following onResume finds the strings differ and repaints in
    	// the OK style. Right after onCreate the strings match, so only the label is refreshed.
    	if (!lastStatus.equals(status)) {
    		// Stores the raw status string, unlike updateStatusView, which stores STATUS_ERROR for
    		// every non-OK, non-warning value.
    		lastStatus = status;
    		mainLayout.setBackgroundColor(Color.TRANSPARENT); 
    		Resources res = getResources();        

    		if (status.equals("STATUS_OK")) {
    			mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal)); 
    			statusImage.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
    			checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector));
    			statusTitle.setText(res.getString(R.string.status_ok));
    			statusDesc.setText(res.getString(R.string.no_threats_found));
            } else if (status.equals("STATUS_WARNING")) {
            	mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
            	statusImage.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
            	checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_warning));
            	statusTitle.setText(res.getString(R.string.status_warning));
            	if (scanStatus.isNeverScanned()) {
            		statusDesc.setText(res.getString(R.string.never_scanned));
            	} else if (scanStatus.isLongTimeSinceLastScan()) {
            		statusDesc.setText(res.getString(R.string.long_time_since_last_scan));
            	}
            } else {
            	mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
            	statusImage.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
            	checkButtonImage.setImageDrawable(res.getDrawable(R.drawable.btn_check_hw_selector_error));
            	statusTitle.setText(res.getString(R.string.status_threat));
            	statusDesc.setText(res.getString(R.string.status_threats_found));
            } 
    	}
	}

	/**
	 * Initializes all buttons of the main layout in a functional way.
	 */
	private void initButtons() {
		LinearLayout checkDeviceButton = (LinearLayout) findViewById(R.id.btn_check_device);
		checkDeviceButton.setOnClickListener(new OpenScanListener(this));
		
		checkImage = (ImageView) findViewById(R.id.img_check);
		// The scale animation starts immediately and is not stopped anywhere in this class.
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scale_up_down);
		checkImage.startAnimation(scaleAnimation);
		
		menuImage = (ImageView) findViewById(R.id.iv_menu);
		menuImage.setOnClickListener(new OpenOptionsMenuListener(this));
	}
	
	/**
	 * Tracks Main Screen view
	 */
	private void trackScreenView() {
		AppPrefs prefs = AppPrefs.getInstance(MainActivity.this);

		// Get tracker.
		final String PROPERTY_ID = getResources().getString(R.string.analytics_tracking_id);
		// A new tracker is created on each call, using the property ID from resources.
		Tracker t = GoogleAnalytics.getInstance(MainActivity.this).newTracker(PROPERTY_ID);
		String context_name = MainActivity.class.getSimpleName();

		// isFirstVisit is keyed by this class name, so the first-time screen name is reported only
		// for the first view of this screen.
		t.setScreenName(prefs.isFirstVisit(context_name)? "First Time Main screen" : "Main screen");
		
		t.send(new HitBuilders.AppViewBuilder().build());
}

	private void scheduleUpdateAlarm() {
		Intent downloader = new Intent(this, UpdateNotificationReceiver.class);
		AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
		
		// Request code 0 and flags 0 with the same explicit intent yield a matching PendingIntent
		// on each call. Passing it to setInexactRepeating replaces the previously scheduled alarm
		// instead of adding a second one.
		PendingIntent recurringDownload = PendingIntent.getBroadcast(this, 0, downloader, 0);
		// The first broadcast is due now and then roughly daily. RTC alarms do not wake a sleeping
		// device, so delivery can wait until it wakes.
		alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis(),
		        AlarmManager.INTERVAL_DAY, recurringDownload);
	}
	
	// Remember the time of the last user interaction
	@Override
	public void onUserInteraction() { 
		// Recorded before the superclass call, so the timestamp reflects every interaction the
		// activity receives.
		lastInteractionTime = System.currentTimeMillis();
		super.onUserInteraction();
	} 
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {   
		getMenuInflater().inflate(R.menu.menu, menu);
	    // Returning true makes the inflated menu visible.
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	    case R.id.menu_scansdcard:
	    	// Each navigation entry logs the move with Analytics before starting its activity, and
	    	// returning true marks the selection as handled.
	    	Analytics.onNavigate(true, this);
	    	Intent openscan = new Intent(this, ScanFilesActivity.class);
	    	startActivity(openscan);
	    	return true; 
	    case R.id.menu_checkvulnerabilities:
	    	Analytics.onNavigate(true, this);
	    	Intent openvuln = new Intent(this, VulnerabilitiesActivity.class);
	    	startActivity(openvuln);
	    	return true; 
	    case R.id.menu_settings:
	    	Analytics.onNavigate(true, this);
	    	Intent opensettings = new Intent(this, SettingsActivity.class);
	    	startActivity(opensettings);
	    	return true;
	    case R.id.menu_rateus:
	    	// Built like the dialog in onCreate but shown with 0 instead of 3. The app is then
	    	// recorded as rated as soon as the dialog is opened, whatever the user does in it.
	    	new FeedbackDialog(this, getResources().getString(R.string.email)).setEnabled(true).setThreshold(4).show(0);
	    	AppPrefs.setRated(this, true);
	    	return true;
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes the last interaction timestamp so Analytics receives the time of the final touch
		// before the pause.
		Analytics.onActivityPaused(this, lastInteractionTime);
	}

	@Override
	public void onResume() {
		super.onResume();
    	launching = false;
    	Analytics.onActivityResumed(this);
    	// Runs after onCreate on the first launch as well, and again on every return from the
    	// scan, settings or other screens.
    	refreshStatus();
	}

}
