/*
 * An Android activity that lists a fixed set of radio stations, plays or stops one at a time
 * through a shared RadioPlayer, keeps favorites in a private file and sends changes and session
 * data to a stats server. populateStations fills the name-to-URL and name-to-id maps. A filter
 * step copies all stations or only favorites into the shown lists and rebuilds the row-to-id map,
 * and buildStationList draws one row per shown name, giving each row views whose ids are the row
 * index plus 2000, 3000 or 4000. Two static timers start background tasks. One fetches listener
 * counts into the static listenerCounts and rewrites the count labels by view id. The other posts
 * session stats only while currentStationId is not -1.
 */
package an.UkraineRadio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import e0.g_2;
import e0.v_2;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.greenrobot.eventbus.EventBus;

public class StartRadioApp extends Activity implements Player.EventListener {

	/**
	 * Obtained through RadioPlayer.getInstance in onCreate; every play, stop, resume and release
	 * in this class goes through this reference.
	 */
	RadioPlayer radioPlayer;
	//Handle the WIFI Lock
	static WifiManager.WifiLock wifiLock;
	/**
	 * Created alongside wifiLock in acquireLocks and released with it in releaseLocks.
	 */
	static PowerManager.WakeLock wakeLock;

	/**
	 * Static state outlives the activity instance, so playback ids, locks and listener counts carry
	 * over when the activity is recreated in the same process. The timers end with the instance
	 * whose tasks they run.
	 */
	static long lastAdRefresh = 0; //last ad refresh time
	/**
	 * Millisecond timestamps used by updatePlayDuration and recordPlayEnd; a start of zero means
	 * no play has been timed yet, and a start later than the end marks a play still being timed.
	 */
	static long playStartTime = 0;
	static long playEndTime = 0;

	/**
	 * -1 means nothing is playing; the stats timer skips its post then, and buildStationList
	 * compares each row's id with this value to draw the Stop button.
	 */
	static int currentStationId = -1; //currently streamed radio station
	/**
	 * Stays null until the first stats response arrives, so readers check for null before looking
	 * up a station id key.
	 */
	static HashMap<String,String> listenerCounts; //listener counts [radio_id:listener#]
	static int lastStatsUpdate = 0;
	static String currentStationName = ""; //currently played radio station
	static Timer statsTimer; //TIMER -> Send session stats
	static StationStatsTimerTask statsTask;
	static Timer listenerViewTimer; //TIMER -> Display Listeners
	static ListenerViewTimerTask listenerViewTask;
	/**
	 * Set in onCreate and replaced in refreshAds; if building it fails it stays null, and
	 * refreshAds swallows the resulting exception.
	 */
	private v_2 adManager;

	double ratingValue = 0;
	Handler handler = new Handler();
	long lastUpdate = 0;
	double ratingStep = 0;
	Boolean loading = false;
	boolean firstRun = true;
	boolean enabled = true;
	String statsResponse = "";
	boolean paused = false;
	int selectedIndex = 0;
	Boolean ratingShown = false;
	Boolean active = true;
	String currentUrl = "";
	String radioIdText = "";
	/**
	 * Reset on every onResume; onBackPressed measures the visit from this time.
	 */
	long visitStart = 0;
	long visitEnd = 0;
	int stationIndex = 0;
	int stationCount = 0;
	int shownCount = 0;
	Boolean backPressed = false;
	int viewMode = 0;
	/**
	 * Station name to stream URL, filled once by populateStations and used as the source for both
	 * filters.
	 */
	HashMap<String, String> stationUrls = new HashMap<String, String>();
	/**
	 * The subset of stationUrls currently drawn; its keys match shownNames.
	 */
	HashMap<String, String> shownUrls = new HashMap<String, String>();
	/**
	 * Station name to numeric id; the id is what favorites store and what the stats server
	 * receives.
	 */
	HashMap<String, Integer> stationIds = new HashMap<String, Integer>();
	HashMap<Integer, Integer> positionIds = new HashMap<Integer, Integer>(); //Position to radio_id map
	/**
	 * All station names in sorted order; row order for the all-stations view.
	 */
	ArrayList<String> stationNames = new ArrayList<String>();
	/**
	 * Names of the rows currently drawn; row i shows shownNames.get(i).
	 */
	ArrayList<String> shownNames = new ArrayList<String>();
	/**
	 * Station ids, persisted as one comma-separated line by saveFavorites and read back by
	 * loadFavorites.
	 */
	ArrayList<Integer> favorites = new ArrayList<Integer>(); //Favorite radios array list
	/**
	 * These three fields hand one favorite change to FavoriteUpdateTask, whose field initializers
	 * copy them when it is constructed.
	 */
	int favoriteId = 0; //favorite current id
	int favoriteAdd = 0; //new favorite add
	int favoriteRemove = 0; //favorite remove
	/**
	 * "S" followed by a seven-digit number from generateSessionId, sent with each session stats
	 * post.
	 */
	String sessionId = ""; //session id
	long sessionTime = 0; //session time
	long sessionStart = 0; //session start
	int screenWidth = 0; //device width
	int rated = 0; //app rated?
	int starts = 0; //app starts
	private final String emptyText = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radioPlayer = RadioPlayer.getInstance(StartRadioApp.this);
		try {
			adManager = v_2
					.f()
					.j(e0.b_2.k)
					.i(this);
		}
		catch (Exception e) {
		}
		//Set Display Width
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// The session id and start time feed each SessionStatsTask post, whose session_time is
		// measured from sessionStart.
		generateSessionId();
		sessionStart = System.currentTimeMillis();
		try {
			// A failure here is swallowed and leaves rated and starts at 0.
			loadPreferences();
		}
		catch (Exception ex) {
		}
		// Both timers are static and created only when null, so only one set runs; onDestroy ends
		// them and a recreated activity starts its own. Stats first fire after 25000 ms, then every
		// 600000 ms (10 minutes).
		if (statsTimer == null) {
			Log.i("RADIO", "TIMER NULL");
			statsTimer = new Timer();
			statsTask = new StationStatsTimerTask();
			statsTimer.schedule(statsTask, 25000, 600000); //10 Minutes
		}
		else {
			Log.i("RADIO", "TIMER NOT NULL");
		}
		if (listenerViewTimer == null) {
			Log.i("RADIO", "TIMER VIEW NULL");
			listenerViewTimer = new Timer();
			listenerViewTask = new ListenerViewTimerTask();
			listenerViewTimer.schedule(listenerViewTask, 1000, 600000); //10 Minutes
		}
		else {
			Log.i("RADIO", "TIMER VIEW NOT NULL");
		}
		// populateStations must run before the list is drawn, because filterAllStations copies its
		// maps, and loadFavorites must too, so the star icons show saved ids. onResume rebuilds
		// the list once more right after.
		populateStations();
		loadFavorites();
		showInitialView();
		placeholderInit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Any exception from resuming the player is ignored so the activity still comes up.
			radioPlayer.resume();
		}
		catch (Exception e) {
		}
		Log.i("RADIOLOG", "RESUME");
		// Each resume starts a new visit, so a visit covers only the time since the activity last
		// came to the front.
		visitStart = System.currentTimeMillis();
		// Each resume redraws the all-stations view, even if the favorites view was open before.
		showAllStations();
	}

	@Override
	public void onStart() {
		super.onStart();
		try {
			Log.i("RADIOLOG", "Event Register");
			// A failed registration is only logged; onStop and onDestroy both unregister inside
			// try blocks.
			EventBus.getDefault().register(this);
		}
		catch (Exception e) {
			Log.i("RADIOLOG", "Event Register Error");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {
			EventBus.getDefault().unregister(this);
		}
		catch (Exception e) {
		}
	}

	/**
	 * Handles click operations for menu, player etc with custom list adaptor
	 */
	public void showAllStations() {
		// setContentView replaces the whole layout, so the menu click listeners must be bound
		// again each time.
		setContentView(R.layout.main_all);
		TextView all_tv = (TextView) findViewById(R.id.menu_all);
		all_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("MENUCLICK", "ALL");
				showAllStations();
			}
		});
		TextView fav_tv = (TextView) findViewById(R.id.menu_fav);
		fav_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("MENUCLICK", "FAVORITE");
				showFavoriteStations();
			}
		});
		// The filter must run before buildStationList, which reads shownUrls, shownNames and
		// positionIds.
		filterAllStations();
		buildStationList();
	}

	public void showFavoriteStations() {
		setContentView(R.layout.main_favorites);
		TextView all_tv = (TextView)findViewById(R.id.menu_all);
		all_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("MENUCLICK", "ALL");
				showAllStations();
			}
		});
		TextView fav_tv = (TextView)findViewById(R.id.menu_fav);
		fav_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("MENUCLICK", "FAVORITE");
				showFavoriteStations();
			}
		});
		// Same sequence as showAllStations, but only favorite stations are copied into the shown
		// lists.
		filterFavoriteStations();
		buildStationList();
	}

	public void buildStationList() {
		LinearLayout rl =  (LinearLayout)findViewById(R.id.backmain);
		// Old rows are removed first, so calling this again redraws the list instead of appending
		// to it.
		rl.removeAllViews();
		//Default Params for Rows
		TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		TableRow.LayoutParams param1 = new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 0.5f);
		TableRow.LayoutParams param2 = new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 3.5f);
		TableRow.LayoutParams param3 = new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		//Define Rows and Columns
		TableLayout tablel = new TableLayout(StartRadioApp.this);
		TableLayout tabler = new TableLayout(StartRadioApp.this);
		tabler.setLayoutParams(tableParams);
		Log.i("RADIOLOG", "" + currentStationId);
		// shownUrls and shownNames have the same size here because each filter builds shownNames
		// from the same station names that key shownUrls.
		for (int i = 0; i < shownUrls.size(); i++) {
			final int position = i;
			final String name = shownNames.get(i);
			final HashMap<String, String> urls = shownUrls;
			//Button row
			final TableRow tableRow = new TableRow(StartRadioApp.this);
			tableRow.setLayoutParams(tableParams);
			tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
			tableRow.setBackgroundResource(R.drawable.rowborder);
			//Column Name
			LinearLayout ll = new LinearLayout(StartRadioApp.this);
			ll.setOrientation(LinearLayout.VERTICAL);
			TextView rname = new TextView(StartRadioApp.this);
			rname.setPadding(10,10,10,10);
			rname.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			rname.setTextColor(Color.BLACK);
			rname.setText(shownNames.get(i));
			TextView listn = new TextView(StartRadioApp.this);
			listn.setPadding(10,0,0,0);
			listn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			listn.setTextColor(Color.DKGRAY);
			// The id offsets let later code find a row's views by index alone: play buttons at
			// 2000, count labels at 3000, stars at 4000; the ranges stay apart for fewer than 1000
			// rows.
			listn.setId(i + 3000); //Listener view offset 3000
			//Sets listener count
			Integer stationId = getStationIdAt(i);
			// listenerCounts is keyed by the station id as a string.
			if(listenerCounts!=null&&listenerCounts.containsKey(String.valueOf(stationId)))
			{
				// For example, counts {"13":"42"} give the row for station 13 the text "42 "
				// followed by the listeners string.
				listn.setText(listenerCounts.get(String.valueOf(stationId)).concat(" ").concat(getString(R.string.listeners)));
				Log.i("RADIO", "LISTENER " + stationId);
			}
			else
			{
				String def = "0 ";
				listn.setText(def.concat(getString(R.string.listeners)));
			}
			ll.setLayoutParams(param2);
			ll.addView(rname);
			ll.addView(listn);

			//Column Play Button
			final TextView column1 = new TextView(StartRadioApp.this);
			column1.setPadding(10,10,10,10);
			column1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			column1.setTextColor(Color.BLACK);
			column1.setId(i + 2000); //Button Offset 2000
			// On narrow screens the button takes a quarter of the width, so 720 px gives 180; from
			// 1000 px up it is a fixed 250.
			if(screenWidth<1000)
			{
				column1.setMinWidth(screenWidth /4);
			}
			else
			{
				column1.setMinWidth(250);
			}
			//Playing ?
			column1.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
			// getStationId returns 0 for an unknown name and currentStationId is -1 when idle, so
			// with nothing playing no row shows Stop.
			if(getStationId(shownNames.get(i)) != currentStationId)
			{
				column1.setText("Play");
			}
			else
			{
				column1.setText("Stop");
				column1.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonred));
				// Only refreshes when more than 300000 ms have passed since the last refresh, so
				// redraws do not trigger it each time.
				refreshIfStale();
			}
			column1.setGravity(Gravity.CENTER);
			column1.setLayoutParams(param3);
			//Click on Player -> Start
			column1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one station plays at a time, so every other shown row is reset to Play
					// before this row changes; the buttons are found through the 2000 id offset.
					for(int i=0;i<shownCount;i++)
					{
						if(i!=position)
						{
							TextView othercol = (TextView) findViewById(i + 2000);
							othercol.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
							othercol.setText("Play");
							Log.i("RADIOLOG", String.valueOf(i));
						}
					}
					// The button text holds the row's state: "Play" starts the stream, and any
					// other text stops it.
					if(column1.getText().toString().equals("Play")) {
						column1.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonyellow));
						column1.setText("Load");
						String finalurl = urls.get(name);
						Log.i("RADIOLOG",name+" "+finalurl);
						try {
							// The locks keep Wi-Fi and the CPU running while the stream plays with
							// the screen off; the failure path and the stop path both release
							// them.
							acquireLocks();
							// The name is set before play() and the id only after it returns; a
							// play() that throws clears the id, as nothing plays then.
							currentStationName = name;
							radioPlayer.play(finalurl);
							column1.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttonred));
							column1.setText("Stop");
							refreshIfStale();
							currentStationId = getStationId(name);
							Log.i("RADIOLOG", "START PLAY " + currentStationId);
						} catch (Exception e) {
							column1.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
							// On failure the row goes back to Play, and the player and locks are
							// stopped and released as if the user had pressed Stop.
							radioPlayer.stop();
							releaseLocks();
							column1.setText("Play");
							Log.i("RADIOLOG", "ERROR PLAY " + currentStationId);
							currentStationId = -1;
						}
					}
					else
					{
						column1.setBackgroundDrawable(getResources().getDrawable(R.drawable.buttongreen));
						radioPlayer.stop();
						releaseLocks();
						column1.setText("Play");
						Log.i("RADIOLOG", "STOP PLAY " + currentStationId);
						currentStationId = -1;
					}
				}
			});
			//Favorite
			final TextView column2 = new TextView(StartRadioApp.this);
			column2.setPadding(10,10,10,10);
			column2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
			column2.setTextColor(Color.BLACK);
			column2.setId(i + 4000); //Button Offset 4000
			if(isFavorite(name)==false) {
				column2.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern40));
			}
			else {
				column2.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern_blue40));
			}
			//Click on Star -> Toggle favorite
			column2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The toggle is decided from the favorites list rather than the icon, so the
					// icon only mirrors the list.
					if (isFavorite(name) == false) {
						column2.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern_blue40));
						Integer fid = getStationId(name);
						Log.i("Add Favorite: ", position + " " + fid);
						favorites.add(fid);
						// The whole list is rewritten to the file, and then the single change is
						// posted; the three fields are set before the task is created because it
						// copies them then.
						saveFavorites();
						favoriteId = fid;
						favoriteAdd = 1;
						favoriteRemove = 0;
						new FavoriteUpdateTask().execute();
					} else {

						column2.setBackgroundDrawable(getResources().getDrawable(R.drawable.stern40));
						Integer fid = getStationId(name);
						Log.i("Remove Favorite: ", position + " " + fid);
						// fid is an Integer, so remove(Object) drops the id itself; remove(int)
						// would treat it as a list index.
						favorites.remove(fid);
						saveFavorites();
						favoriteId = fid; //id
						favoriteAdd = 0;
						favoriteRemove = 1; //remove
						new FavoriteUpdateTask().execute();
					}
				}
			});
			// Columns from left to right: star, name with listener count, play button.
			tableRow.addView(column2);
			tableRow.addView(ll);
			tableRow.addView(column1);

			tablel.addView(tableRow);

		}
		rl.addView(tablel);
	}

	public void showInitialView()
	{
			showAllView();
	}

	public void showAllView()
	{
		showAllStations();

	}

	public void loadPreferences()
	{
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		rated = preferences.getInt("rated", 0);
		starts = preferences.getInt("starts", 0);
		Log.i("Prefs Rated start: ",""+rated);
		Log.i("Prefs Starts",""+starts);
	}

	@Override
	public void onSeekProcessed() {
		Player.EventListener.super.onSeekProcessed();
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		// Do nothing.
	}

	@Override
	public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
		Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
	}

	@Override
	public void onLoadingChanged(boolean isLoading) {
		// Do nothing.
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// Do nothing.
	}

	@Override
	public void onPositionDiscontinuity(int reason) {
		Player.EventListener.super.onPositionDiscontinuity(reason);
	}

	@Override
	public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
		// Do nothing.
	}

	@Override
	public void onPlayerError(ExoPlaybackException error) {
	}

	private void placeholderInit() {
	}

	/**
	 * Maps each row index to the id of the name shown there; an index maps to null if its name is
	 * missing from stationIds.
	 */
	public void rebuildPositionMap() {
		positionIds.clear();
		for (int i = 0; i < shownUrls.size(); i++) {
			String name = shownNames.get(i);
			Integer rid = stationIds.get(name);
			if (!positionIds.containsKey(i)) {
				positionIds.put(i, rid);
			}
		}
	}

	/*
		Deliver with All Stations
	 */
	public void filterAllStations()
	{
		// clone gives shallow copies, so the clear() calls in filterFavoriteStations empty only
		// these copies and leave stationUrls and stationNames whole.
		shownUrls=(HashMap) stationUrls.clone();
		shownNames=(ArrayList)stationNames.clone();
		shownCount=shownNames.size();
		rebuildPositionMap();
	}

	/*
		Filter out Favorites
	 */
	public void filterFavoriteStations() {
		// Keys are station names, so a duplicate id collapses into one row, and an id with no
		// station maps the name "" to a null URL.
		shownUrls.clear();
		for (int i = 0; i < favorites.size(); i++) {
			int station_id = favorites.get(i);
			String station_name = getStationName(station_id);
			Log.i("MENUCLICK ADD CURRENT",""+station_id+" "+station_name);
			shownUrls.put(station_name,stationUrls.get(station_name));
		}
		shownNames.clear();
		shownNames.addAll(shownUrls.keySet());
		// Sorting gives favorite rows the same alphabetical order as the full list, whatever the
		// HashMap key order.
		Collections.sort(shownNames);
		shownCount = shownNames.size();
		rebuildPositionMap();
	}

	public void showRatingDialog()
	{
		// Set first so that onBackPressed does not open the dialog a second time in this instance.
		ratingShown = true;
		AlertDialog.Builder adb=new AlertDialog.Builder(StartRadioApp.this);
		adb.setTitle("Please rate this App!");
		adb.setPositiveButton("YES", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//Remember that we rated
				markRated();
				try {
					//Display android market
					Intent rateintent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=an.UkraineRadio"));
					startActivity(rateintent);
				}
				catch(Exception e)
				{
				}
			}});
		adb.setNegativeButton("NO", new AlertDialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Declining counts a start and closes the activity; accepting only stores the
				// rated flag and opens the store page.
				incrementStartCount();
				finish();
			}});
		adb.setIcon(R.drawable.ic_launcher_ukrainradio);
		adb.show();
	}

	@Override
	public void onBackPressed() {
		// visitEnd keeps its earlier value unless a resume has set visitStart, and the difference
		// is cut to an int of milliseconds.
		if (visitStart != 0) {
			visitEnd = System.currentTimeMillis();
		}
		int duration_in_millis = (int)(visitEnd - visitStart);
		Log.i("DAUER", "" + duration_in_millis);
		//Show Rating
		if(rated==0&&duration_in_millis>300000&&starts%20==0&&ratingShown==false) {
			//Duration: > 5 Minutes
			showRatingDialog();
		}
		else
		{
			incrementStartCount();
			// Moving the task back instead of finishing keeps the activity, and with it playback,
			// alive.
			moveTaskToBack(true);
		}
		backPressed = true;
	}

	/**
	 * Runs on the Timer thread, so it hops to the UI thread before starting the AsyncTask, as
	 * AsyncTask requires.
	 */
	class StationStatsTimerTask extends TimerTask {

		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Log.i("RADIOLOG","TIMER"+currentStationId);
					// No stats are sent while nothing plays.
					if(currentStationId != -1)
					{
						new SessionStatsTask().execute();
					}
				}
			});
		}
	}

	//Update the Listener Views
	class ListenerViewTimerTask extends TimerTask {

		@Override
		public void run()
		{
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					Log.i("RADIOLOG","TIMER VIEW");
					new ListenerStatsTask().execute();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		try {
			// Releases the player first; each teardown step sits in its own try so one failure
			// does not skip the rest.
			radioPlayer.release();
		}
		catch (Exception e) {
		}
		try {
			EventBus.getDefault().unregister(this);
		}
		catch (Exception e) {
		}
		try {
			statsTimer.cancel();
			listenerViewTimer.cancel();
		}
		catch (Exception e) {
		}
		// A cancelled Timer cannot be scheduled again, so clearing the statics lets the next
		// onCreate create fresh timers.
		statsTimer = null;
		listenerViewTimer = null;
		super.onDestroy();
	}

	public void populateStations()
	{
		// The guard stops a second call from adding the stations again.
		if (!stationUrls.isEmpty()) {
			return;
		}

		// Each station gets a URL and an id in matching puts; saved favorites and stats refer to
		// the id, so changing an id points existing favorites at another station or at none.
		stationUrls.put("Європа Плюс Київ","https://s5.radioforge.com:7908/live");
		stationIds.put("Європа Плюс Київ",1);
		stationUrls.put("Прямий FM","https://cast.radiogroup.com.ua/prmfm128");
		stationIds.put("Прямий FM",3);
		stationUrls.put("Радіо М","https://stream.radiom.ua/mp3_high");
		stationIds.put("Радіо М",4);
		stationUrls.put("Класик Радіо","https://online.classicradio.com.ua/ClassicRadio");
		stationIds.put("Класик Радіо",6);
		stationUrls.put("Бізнес Радіо","https://cast.fex.net/bfm_h");
		stationIds.put("Бізнес Радіо",7);
		stationUrls.put("Радіо Максимум","https://streamvideo.luxnet.ua/maximum/smil:maximum.stream.smil/playlist.m3u8");
		stationIds.put("Радіо Максимум",8);
		stationUrls.put("Армія FM","https://icecast.armyfm.com.ua:8443/ArmyFM");
		stationIds.put("Армія FM",9);
		stationUrls.put("Мелодія FM","https://online.melodiafm.ua/MelodiaFM");
		stationIds.put("Мелодія FM",10);
		stationUrls.put("Best FM","https://radio.perec.fm/bestfm");
		stationIds.put("Best FM",11);
		stationUrls.put("Радіо NV","https://online-radio.nv.ua/radionv.mp3");
		stationIds.put("Радіо NV",12);
		stationUrls.put("Радіо ХIT FM","https://online.hitfm.ua/HitFM");
		stationIds.put("Радіо ХIT FM",13);
		stationUrls.put("Радіо DJFM","https://cast.fex.net/djfm_h");
		stationIds.put("Радіо DJFM",14);
		stationUrls.put("Радіо Промінь","https://radio.ukr.radio/ur2-mp3");
		stationIds.put("Радіо Промінь",15);
		stationUrls.put("Радіо Культура","https://radio.ukr.radio/ur3-mp3");
		stationIds.put("Радіо Культура",18);
		stationUrls.put("Київ FM","https://cdn.vsnw.net:8943/kyiv_fm_128k");
		stationIds.put("Київ FM",19);
		stationUrls.put("Радіо Байрактар","https://online.radiobayraktar.ua/RadioBayraktar");
		stationIds.put("Радіо Байрактар",20);
		stationUrls.put("Радіо Nostalgie","https://streamvideo.luxnet.ua/nostalgi/nostalgi.stream/playlist.m3u8");
		stationIds.put("Радіо Nostalgie",21);
		stationUrls.put("Громадське радіо","https://hromadske.radio/radio_https_upstream");
		stationIds.put("Громадське радіо",22);
		stationUrls.put("Країна ФМ","http://185.65.246.132:8000/kiev128s.mp3");
		stationIds.put("Країна ФМ",23);
		stationUrls.put("Радіо П'ятниця","https://cast.radiogroup.com.ua/radiopyatnica");
		stationIds.put("Радіо П'ятниця",24);
		stationUrls.put("Радіо Relax","https://online.radiorelax.ua/RadioRelax");
		stationIds.put("Радіо Relax",27);
		stationUrls.put("Радіо Шансон","https://cast.fex.net/shanson_h");
		stationIds.put("Радіо Шансон",28);
		stationUrls.put("Радіо Люкс FM","https://streamvideo.luxnet.ua/lux/smil:lux.stream.smil/playlist.m3u8");
		stationIds.put("Радіо Люкс FM",29);
		stationUrls.put("Радіо РОКС","https://online.radioroks.ua/RadioROKS");
		stationIds.put("Радіо РОКС",30);
		stationUrls.put("Power FM","https://cast.fex.net/power_h");
		stationIds.put("Power FM",31);
		stationUrls.put("Радіо Jazz","https://online.radiojazz.ua/RadioJazz");
		stationIds.put("Радіо Jazz",32);
		stationUrls.put("Українське радіо","https://radio.ukr.radio/ur1-mp3");
		stationIds.put("Українське радіо",33);
		stationUrls.put("Радiо Перець FM","https://cast.radiogroup.com.ua/perecfm");
		stationIds.put("Радiо Перець FM",34);
		stationUrls.put("Kiss FM","https://online.kissfm.ua/KissFM");
		stationIds.put("Kiss FM",35);
		stationUrls.put("Авторадіо","https://cast.radiogroup.com.ua/avtoradio");
		stationIds.put("Авторадіо",36);
		stationUrls.put("Наше Радіо","https://online.nasheradio.ua/NasheRadio");
		stationIds.put("Наше Радіо",37);
		stationUrls.put("Радіо Марія","https://dreamsiteradiocp2.com/proxy/rmucraina2?mp=/stream");
		stationIds.put("Радіо Марія",39);
		stationUrls.put("Є! Радіо","https://cast1.asurahosting.com/proxy/northst2/eradio1");
		stationIds.put("Є! Радіо",41);
		stationUrls.put("Радіо Gonivo","https://stream.gonivo.com.ua/radio/8000/radioplayer128");
		stationIds.put("Радіо Gonivo",44);
		stationUrls.put("Радіо Карамелька","https://radio.ukraudio.com:8000/channel5.aac");
		stationIds.put("Радіо Карамелька",45);
		stationUrls.put("Nisaja Radio","https://radio.ukraudio.com:8000/channel2.aac");
		stationIds.put("Nisaja Radio",46);
		stationUrls.put("Радіо Прищепкін","https://radio.ukraudio.com:8000/channel4.aac");
		stationIds.put("Радіо Прищепкін",47);
		stationUrls.put("Родинне радіо","https://radio.ukraudio.com:8000/channel1.aac");
		stationIds.put("Родинне радіо",48);
		stationUrls.put("Радіо Sun FM","https://ec5.yesstreaming.net:2225/stream");
		stationIds.put("Радіо Sun FM",49);
		stationUrls.put("Радіоточка","https://radio.ukr.radio/ur5-mp3");
		stationIds.put("Радіоточка",51);
		stationUrls.put("Radio Ukraine International","https://radio.ukr.radio/ur4-mp3");
		stationIds.put("Radio Ukraine International",52);
		stationUrls.put("Українське радіо Казки","https://radio.ukr.radio/kazka-mp3");
		stationIds.put("Українське радіо Казки",55);
		stationUrls.put("Українське радіо Одеса","https://radio.ukr.radio/ur1-od-mp3");
		stationIds.put("Українське радіо Одеса",57);
		stationUrls.put("Українське радіо Львів","https://radio.ukr.radio/ur1-lv-mp3");
		stationIds.put("Українське радіо Львів",58);
		stationUrls.put("Дуже Радіо","https://complex.in.ua/Duzhe");
		stationIds.put("Дуже Радіо",60);
		stationUrls.put("Город FM (Харків)","https://onair.gorodfm.com.ua/GorodFM_Kharkiv");
		stationIds.put("Город FM (Харків)",61);
		stationUrls.put("Радіо NovaLine - Харків","https://stream.novaline.net.ua/Novaline_128");
		stationIds.put("Радіо NovaLine - Харків",63);
		stationUrls.put("Радіо Лада FM","http://lada.fm:8000/radio3");
		stationIds.put("Радіо Лада FM",64);
		// The display order comes from sorting the names, not from insertion order, since HashMap
		// keys have no stable order.
		stationNames.addAll(stationUrls.keySet());
		Collections.sort(stationNames);
		stationCount=stationNames.size();
	}

	/**
	 * Unknown names give 0, which differs from the -1 used for "nothing playing".
	 */
	public int getStationId(String name) {
		if (stationIds.containsKey(name)) {
			return stationIds.get(name);
		} else {
			return 0;
		}
	}

	/**
	 * Gives -1 for a row index that is not in positionIds.
	 */
	public Integer getStationIdAt(Integer pos) {
		if (positionIds.containsKey(pos)) {
			return positionIds.get(pos);
		} else {
			return -1;
		}
	}

	/**
	 * Linear scan over the sorted names, so the first name with that id wins; gives "" when no
	 * station has it.
	 */
	public String getStationName(int id) {
		for (int i=0; i < stationNames.size(); i++) {
			String name = stationNames.get(i);
			int current_id = 0;
			if (stationIds.containsKey(name)) current_id = stationIds.get(name);
			if (current_id == id) return name;
		}
		return "";
	}

	/**
	 * Called from ListenerStatsTask.doInBackground, off the UI thread; an IOException or an empty
	 * body gives "", which the caller treats as no counts.
	 */
	public String fetchListenerStats() {
		String result = "";
		HttpClient httpclient = new DefaultHttpClient();

		try {
			HttpEntity entity = httpclient.execute(new HttpPost("http://stats.example/android/get_ukraineradio_stats.php")).getEntity();
			if(entity!=null) {
				result = EntityUtils.toString(entity, "UTF-8");
			}
		}
		catch (IOException e)
		{

		}
		// Trimming stops a trailing newline from ending up in the last station's count.
		return result.trim();
	}

	/**
	 * An unknown name resolves to id 0, so it counts as a favorite only if 0 is stored.
	 */
	public boolean isFavorite(String name) {
		int id = getStationId(name);
		if(favorites.contains(id))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void loadFavorites() {
		Log.i("FAVORITE LOAD ", "START");
		String input="";
		try {
			// Only the first line is read, matching the single line saveFavorites writes.
			FileInputStream in = openFileInput("favorites_ukrainianradio");
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			input = reader.readLine();
			reader.close();
		} catch (Exception ex) {
			//Failed to read.. create file
			try
			{
				FileOutputStream outputStream = openFileOutput("favorites_ukrainianradio", MODE_WORLD_READABLE);
				OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
				outputStreamWriter.write(input);
				outputStreamWriter.flush();
				outputStreamWriter.close();
			}
			catch(Exception ex2)
			{
				ex.printStackTrace();
			}
		}

		Log.i("FAVORITE LOAD ", "START 2");
		// readLine gives null for an empty file, and this check covers both null and "".
		if(input!=null && input.length()>0) {
			Log.i("FAVORITE LOAD ", input+" "+input.length());
			// For example "3,13" gives the ids 3 and 13; the list is cleared only when there is
			// data to replace it with.
			String[] ids = input.split(",");
			favorites.clear();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				favorites.add(Integer.parseInt(id));
			}
		}
	}

	/**
	 * Rewrites the labels of the rows already on screen through the 3000 offset, without
	 * rebuilding the list; a label that is not found is skipped.
	 */
	public void refreshListenerCounts() {
		Log.i("RADIO","REFRESHSTART"+lastStatsUpdate);
		// Rows are counted with shownCount, so only the rows of the current view are updated.
		for (int i = 0; i < shownCount; i++) {
			//Load Text Views
			TextView listn = (TextView)findViewById(i + 3000); //Listener view offset
			Integer stationId = getStationIdAt(i);
			Log.i("RADIO","REFRESH ID "+i+" "+stationId);
			if(listn!=null) {
				if(listenerCounts!=null&&listenerCounts.containsKey(String.valueOf(stationId)))
				{
					listn.setText(listenerCounts.get(String.valueOf(stationId)).concat(" ").concat(getString(R.string.listeners)));
					Log.i("RADIO","REFRESH "+i);
				}
				else
				{
					String def = "0 ";
					listn.setText(def.concat(getString(R.string.listeners)));
				}
			}
		}
	}

	public void saveFavorites() {
		// For example [3, 13] becomes "3,13", the format loadFavorites splits; an empty list
		// writes an empty file.
		StringBuilder sb = new StringBuilder("");
		for(int i=0;i<favorites.size();i++)
		{
			if(sb.length()>0)
			{
				sb.append(",");
			}
			sb.append(String.valueOf(favorites.get(i)));
		}
		Log.i("FAVORITE SAVE",""+sb.toString());
		//Save to file
		try
		{
			// MODE_PRIVATE replaces the whole file, so each save holds the full current list.
			FileOutputStream outputStream = openFileOutput("favorites_ukrainianradio", MODE_PRIVATE);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
			outputStreamWriter.write(sb.toString());
			outputStreamWriter.flush();
			outputStreamWriter.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	//Track Favorite saves
	private class FavoriteUpdateTask extends AsyncTask<Void, Void, Void> {
		// Taken when the click creates the task, so a later click does not change what is posted.
		private final int radioId = favoriteId;
		/**
		 * Exactly one of add and remove is 1, as set by the star click handler.
		 */
		private final int add = favoriteAdd;
		private final int remove = favoriteRemove;

		private FavoriteUpdateTask() {
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Network and other errors are dropped; the local favorites file is already saved by
			// this point.
			try {
				HttpClient httpClient = new DefaultHttpClient();
				Log.i("FAVORITE LOG",""+radioId+" "+add+" "+remove);
				HttpEntityEnclosingRequestBase httpPost = new HttpPost("http://stats.example/android/ukraineradiofavorite.php");
				List nameValuePairs = new ArrayList(1);
				nameValuePairs.add(new BasicNameValuePair("radio_id", ""+radioId));
				nameValuePairs.add(new BasicNameValuePair("add", ""+add));
				nameValuePairs.add(new BasicNameValuePair("remove", ""+remove));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				httpClient.execute(httpPost);
			} catch (IOException e) {

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {

		}

		@Override
		protected void onPreExecute() {

		}
	}

	/** Sends session stats while a station is playing */
	private class SessionStatsTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog m_dialog;

		private SessionStatsTask() {
			m_dialog = new ProgressDialog(StartRadioApp.this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				HttpClient httpClient = new DefaultHttpClient();
				// radioIdText is used for rid only when it is not empty.
				Integer rid = 0;
				if (!radioIdText.equals("")) {
					rid = Integer.parseInt(radioIdText);
				}
				HttpEntityEnclosingRequestBase httpPost = new HttpPost("http://stats.example/android/ukraineradio_stats_2.php");
				List nameValuePairs = new ArrayList(1);
				// currentStationId is read on the background thread when the post is built, so it
				// reflects the station playing at send time.
				nameValuePairs.add(new BasicNameValuePair("station", ""+currentStationId));
				nameValuePairs.add(new BasicNameValuePair("session_id", ""+sessionId));
				// Seconds since onCreate, so the first post about 25 s after start sends about 25.
				sessionTime = (System.currentTimeMillis() - sessionStart)/1000;
				int fc = 0;
				if(favorites!=null)
				{
					fc = favorites.size();
				}
				nameValuePairs.add(new BasicNameValuePair("fav_count", ""+fc));
				nameValuePairs.add(new BasicNameValuePair("session_time", ""+sessionTime));
				Log.i("LOGNEW",""+sessionId+" "+fc+" "+sessionTime);
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				httpClient.execute(httpPost);
			} catch (IOException e) {

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... progress) {

		}

		@Override
		protected void onPostExecute(Void result) {

		}

		@Override
		protected void onPreExecute() {

		}
	}

	/** Loads the listener stats */
	private class ListenerStatsTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog m_dialog;

		private ListenerStatsTask() {
			m_dialog = new ProgressDialog(StartRadioApp.this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs off the UI thread; the result goes through a field that onPostExecute reads on
			// the UI thread.
			statsResponse = fetchListenerStats();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (!statsResponse.equals("")) {
					//Format: radio_id||listeners%radio_id||listeners ...
					String[] listener_items = statsResponse.split("%");
					//Delete old listener data if any
					Log.i("RADIO", "STATS: "+statsResponse);
					if(listenerCounts==null)
					{
						listenerCounts = new HashMap<String,String>();
					}
					else
					{
						// Old counts are dropped first, so a station missing from the new response
						// falls back to "0".
						listenerCounts.clear();
					}
					for(int j=0;j<listener_items.length;j++)
					{
						final String radio_id = listener_items[j].substring(0,listener_items[j].indexOf("||"));
						final String listeners = listener_items[j].substring(listener_items[j].indexOf("||")+2,listener_items[j].length());
						Log.i("RADIO", radio_id+" "+listeners);
						listenerCounts.put(radio_id,listeners);
					}
				}
				else
				{
					// An empty response clears the counts, so every row then shows 0 listeners.
					if(listenerCounts!=null) {
						listenerCounts.clear();
					}
				}
				//Update Listener View Content
				refreshListenerCounts();
			}
			catch (Exception ex) {
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... progress) {

		}
	}

	/**
	 * lastAdRefresh starts at 0, so the first call refreshes; after that, refreshes come at most
	 * once per 300000 ms (5 minutes) for the whole process.
	 */
	public void refreshIfStale() {
		Log.i("TIMEDIFF", "TIME DIFF" + (System.currentTimeMillis() - lastAdRefresh));
		if ((System.currentTimeMillis() - lastAdRefresh) > 300000) {
			lastAdRefresh = System.currentTimeMillis();
			refreshAds();
		}
	}

	public void refreshAds() {
		try {
			// Calls o on the current object with this activity, then builds a new one through the
			// same chain as onCreate; any exception, including from a null adManager, is swallowed
			// and the old object is kept.
			adManager.o(this);
			adManager = v_2
					.f()
					.j(e0.b_2.k)
					.i(this);
		} catch (Exception ex) {
		}
	}
	/**
	 * Both locks are static and created together on the first call, so wakeLock is set whenever
	 * wifiLock is. Later calls reacquire the existing objects; neither is reference counted, so
	 * one release frees it.
	 */
	private void acquireLocks() {
		if(wifiLock==null)
		{
			Log.i("RADIOLOG", "create");
			WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			// WIFI_MODE_FULL keeps Wi-Fi active, and the partial wake lock keeps the CPU running
			// with the screen off.
			wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
			wifiLock.setReferenceCounted(false);
			wifiLock.acquire();
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "an.UkraineRadio:PARTIAL_WAKE_LOCK_TAG");
			wakeLock.setReferenceCounted(false);
		}
		else
		{
			Log.i("RADIOLOG", "aquire");
			wifiLock.acquire();
		}
		// The wake lock is acquired on both paths, with no timeout, so it is held until
		// releaseLocks.
		wakeLock.acquire();
	}

	/**
	 * When a play is being timed and has not ended, it reports the whole minutes since the start
	 * under "duration2" and restarts the clock at now; otherwise it only starts the clock. For
	 * example, 150000 ms gives 2, since integer division rounds down.
	 */
	public static void updatePlayDuration()
	{
		try {
			long start = playStartTime;
			Log.i("RADIOLOG START", playStartTime + " - " + playEndTime);
			if (start != 0 && playStartTime >= playEndTime) {
				long end = System.currentTimeMillis();
				long play_duration_milis = end - start;
				final int dauer = (int) (play_duration_milis / 1000 / 60);
				//Restart
				playStartTime = end;
				g_2.a().a("duration2", dauer);
				Log.i("RADIOLOG DAUER", (int) (play_duration_milis / 1000) + "");
			} else {
				playStartTime = System.currentTimeMillis();
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * Reports the minutes of a running play and records the end time, so a second call does
	 * nothing until updatePlayDuration starts the clock again.
	 */
	public static void recordPlayEnd() {
		try {
			long start = playStartTime;
			if(start!=0) {
				// The strict comparison treats start equal to end as already ended, while
				// updatePlayDuration uses >= and treats that case as still running.
				if (start > playEndTime) {
					long end = System.currentTimeMillis();
					long play_duration_milis = end - start;
					final int dauer = (int) (play_duration_milis / 1000 / 60);
					g_2.a().a("duration2", dauer);
					//store finish value
					playEndTime = end;
					Log.i("RADIOLOG DAUER", (int) (play_duration_milis / 1000) + "");
				}
			}
		}
		catch(Exception ex) {
		}
	}

	private void releaseLocks() {
		try {
			// Each lock is released only if it was created and is held, so calling this when idle
			// or twice is harmless; exceptions are swallowed.
			if(wifiLock!=null&&wifiLock.isHeld()) {
				Log.i("RADIOLOG", "release");
				wifiLock.release();
			}
			if(wakeLock!=null&&wakeLock.isHeld()) {
				Log.i("RADIOLOG", "release");
				wakeLock.release();
			}
		}
		catch(Exception e) {
		}
	}

	public void incrementStartCount()
	{
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		// Reads the stored count again rather than trusting the field, then writes it back plus
		// one; apply saves asynchronously.
		starts = preferences.getInt("starts",0);
		starts++;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("starts", starts);
		editor.apply();
	}
	//Mark Radio as rated
	public void markRated() {
		SharedPreferences preferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Only the stored flag changes; the rated field is read from preferences on the next
		// loadPreferences.
		editor.putInt("rated",1);
		editor.apply();
	}

	public void generateSessionId() {
		int n1 = 1000000;
		int n2 = 1000000;
		// Math.random() is in [0, 1), so the number is 1000000 to 1999999; for example 0.25 gives
		// "S1250000".
		sessionId = "S"+String.valueOf((int)(Math.random()*n1+n2));
	}
}
