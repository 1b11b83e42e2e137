/*
 * Robolectric tests that drive StartRadioApp through its views against a local StatsServer on port
 * 80, which is started once for the whole class. StartRadioApp and RadioPlayer keep their player,
 * timers, locks, play times and counts in static fields that outlive an activity, so reset() sets
 * them back before every test. start() builds the activity and cancels both timers, so tests run
 * statsTask and listenerViewTask by hand and then idle the main looper. Row views are found by id:
 * for row index i in shownNames, 2000+i is the play button, 3000+i the listener count and 4000+i
 * the star.
 */
package an.UkraineRadio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import stats.StatsServer;

@RunWith(RobolectricTestRunner.class)
public class StartRadioAppTest {

	/**
	 * Shared by all tests; reset() clears its sessions and favorites maps so counts and tallies
	 * never carry over from one test to the next.
	 */
	static StatsServer server;
	ActivityController<StartRadioApp> controller;
	StartRadioApp app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StatsServer(80);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void reset() {
		// stop() drops any player left by the last test and clears its kept URL, so a later
		// start() cannot resume that station.
		RadioPlayer.getInstance(null).stop();
		// These nulls also mean started() throws a NullPointerException unless the new activity
		// creates both timers again.
		StartRadioApp.statsTimer = null;
		StartRadioApp.listenerViewTimer = null;
		StartRadioApp.listenerCounts = null;
		StartRadioApp.currentStationId = -1;
		StartRadioApp.playStartTime = 0;
		StartRadioApp.playEndTime = 0;
		// Zero lets the first play of each test refresh ads, which
		// playShowsStopHoldsLocksAndResetsTheOtherRow counts as two load logs.
		StartRadioApp.lastAdRefresh = 0;
		StartRadioApp.wifiLock = null;
		StartRadioApp.wakeLock = null;
		server.sessions.clear();
		server.favorites.clear();
		// AsyncTasks run at once on the calling thread; their results wait for the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Cleared so that adLogs sees only this test's ADS lines.
		ShadowLog.clear();
	}

	/** Starts the app as Android does; the timers are stopped so that a test runs their tasks. */
	StartRadioApp start() {
		controller = Robolectric.buildActivity(StartRadioApp.class).setup();
		return started();
	}

	/**
	 * Also used after controller.recreate(), which makes a new activity, so app is reassigned
	 * here; idling runs posted AsyncTask results and view updates before any assertion.
	 */
	StartRadioApp started() {
		StartRadioApp.statsTimer.cancel();
		StartRadioApp.listenerViewTimer.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		return app = controller.get();
	}

	/**
	 * Gives -1 for a station that is not shown, and the ids built from it then miss every row,
	 * e.g. 2000 + -1 = 1999.
	 */
	int row(String name) {
		return app.shownNames.indexOf(name);
	}

	String text(int id) {
		return ((TextView) app.findViewById(id)).getText().toString();
	}

	int rowCount() {
		// Counts one child per station row inside the first child of backmain.
		return ((ViewGroup) ((ViewGroup) app.findViewById(R.id.backmain)).getChildAt(0)).getChildCount();
	}

	/**
	 * Idles after the click so that the handlers it posted have run.
	 */
	void click(int id) {
		app.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Registers the station's URL with ShadowMediaPlayer as one day long (86400000 ms) with no
	 * preparation delay; a URL that is not registered is refused by the shadow, which
	 * streamThatCannotPlayGoesBackToPlay relies on.
	 */
	void playable(String name) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.stationUrls.get(name)),
				new ShadowMediaPlayer.MediaInfo(86400000, 0));
	}

	List<String> adLogs(String prefix) {
		// Messages logged under ADS by the ad classes start with load, event or end; the prefix
		// picks one kind.
		return ShadowLog.getLogsForTag("ADS").stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
				.collect(Collectors.toList());
	}

	boolean locksHeld() {
		// Not the opposite of locksReleased: one lock held and one free fails both checks.
		return StartRadioApp.wifiLock.isHeld() && StartRadioApp.wakeLock.isHeld();
	}

	boolean locksReleased() {
		return !StartRadioApp.wifiLock.isHeld() && !StartRadioApp.wakeLock.isHeld();
	}

	SharedPreferences prefs() {
		// The same preferences file the activity writes its starts and rated values to.
		return app.getPreferences(Context.MODE_PRIVATE);
	}

	@Test
	public void startShowsAllStationsSortedWithPlayAndNoListeners() {
		start();
		assertEquals(48, rowCount());
		List<String> names = new ArrayList<>();
		for (int i = 0; i < 48; i++) {
			// The station name is the first child of the row that holds count view 3000+i.
			TextView name = (TextView) ((LinearLayout) app.findViewById(3000 + i).getParent()).getChildAt(0);
			names.add(name.getText().toString());
			assertEquals("Play", text(2000 + i));
			assertEquals("0 listeners", text(3000 + i));
			assertNotNull(app.findViewById(4000 + i));
		}
		List<String> sorted = new ArrayList<>(names);
		Collections.sort(sorted);
		// String order puts Latin names before Cyrillic ones, so the shown list must follow that
		// order.
		assertEquals(sorted, names);
	}

	@Test
	public void menusSwitchBetweenFavoritesAndAll() {
		start();
		click(4000 + row("Радіо РОКС"));
		click(4000 + row("Best FM"));
		click(R.id.menu_fav);
		assertEquals(2, rowCount());
		// Shown in name order, not in the order the stars were clicked.
		assertEquals(Arrays.asList("Best FM", "Радіо РОКС"), app.shownNames);
		click(R.id.menu_all);
		assertEquals(48, rowCount());
	}

	@Test
	public void playShowsStopHoldsLocksAndResetsTheOtherRow() {
		start();
		playable("Kiss FM");
		playable("Power FM");
		int kiss = row("Kiss FM");
		int power = row("Power FM");
		click(2000 + kiss);
		assertEquals("Stop", text(2000 + kiss));
		assertTrue(locksHeld());
		// The station id of Kiss FM; the same id appears as "35" in listener counts and session
		// reports.
		assertEquals(35, StartRadioApp.currentStationId);
		MediaPlayer first = app.radioPlayer.mediaPlayer;
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());
		// The first play loads two ads.
		assertEquals(2, adLogs("load").size());

		click(2000 + power);
		assertEquals("Play", text(2000 + kiss));
		assertEquals("Stop", text(2000 + power));
		// RadioPlayer.play released the first player before it made a new one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(app.radioPlayer.mediaPlayer).getState());
		// Ads are refreshed at most every five minutes.
		assertEquals(2, adLogs("load").size());
	}

	@Test
	public void stopAfterSwitchingShowsPlayAndReleasesLocks() {
		start();
		playable("Kiss FM");
		playable("Power FM");
		click(2000 + row("Kiss FM"));
		click(2000 + row("Power FM"));
		// A second click on the row that is playing stops it.
		click(2000 + row("Power FM"));
		assertEquals("Play", text(2000 + row("Power FM")));
		assertTrue(locksReleased());
		assertNull(app.radioPlayer.mediaPlayer);
		assertEquals(-1, StartRadioApp.currentStationId);
	}

	@Test
	public void streamThatCannotPlayGoesBackToPlay() {
		start();
		int kiss = row("Kiss FM");
		// Kiss FM was not made playable, so the stream fails and the row goes back to Play.
		click(2000 + kiss);
		assertEquals("Play", text(2000 + kiss));
		assertTrue(locksReleased());
		assertEquals(-1, StartRadioApp.currentStationId);
	}

	@Test
	public void playMinutesAreReportedOnSwitchAndStopOnlyOnce() {
		start();
		playable("Kiss FM");
		playable("Power FM");
		click(2000 + row("Kiss FM"));
		assertEquals(0, adLogs("event").size());
		// 150000 ms is 2.5 minutes, reported as 2 on the switch, so the minutes are truncated.
		StartRadioApp.playStartTime -= 150000;
		click(2000 + row("Power FM"));
		assertEquals(Arrays.asList("event duration2=2"), adLogs("event"));
		// The switch restarted the timing: 70000 ms gives 1, not 3.
		StartRadioApp.playStartTime -= 70000;
		click(2000 + row("Power FM"));
		// A second end after the stop adds no event.
		StartRadioApp.recordPlayEnd();
		assertEquals(Arrays.asList("event duration2=2", "event duration2=1"), adLogs("event"));
	}

	@Test
	public void starSavesFavoritesByIdReportsThemAndIsReadBack() throws Exception {
		start();
		// Stars are reported by station id: Європа Плюс Київ is 1 and Радіо РОКС is 30.
		click(4000 + row("Європа Плюс Київ"));
		click(4000 + row("Радіо РОКС"));
		assertEquals(Integer.valueOf(1), server.favorites.get("30"));
		click(4000 + row("Європа Плюс Київ"));
		// Starring and then unstarring sums +1 and -1 on the server.
		assertEquals(Integer.valueOf(0), server.favorites.get("1"));
		// The file keeps one id per line; only 30 remains.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(app.openFileInput("favorites_ukrainianradio")))) {
			assertEquals("30", in.readLine());
		}
		// The new activity reads the favourites back from the file.
		controller.pause().stop().destroy();
		start();
		assertEquals(Arrays.asList(30), app.favorites);
		click(R.id.menu_fav);
		assertEquals(Arrays.asList("Радіо РОКС"), app.shownNames);
	}

	@Test
	public void listenerRefreshShowsCountsFromTheServer() {
		start();
		playable("Kiss FM");
		playable("Power FM");
		click(2000 + row("Kiss FM"));
		StartRadioApp.statsTask.run();
		app.generateSessionId();
		// A new session id makes this report a second session for Kiss FM; after the switch a
		// third id plays Power FM, so the server answers 35||2 and one listener for Power FM.
		StartRadioApp.statsTask.run();
		click(2000 + row("Power FM"));
		app.generateSessionId();
		StartRadioApp.statsTask.run();
		// Fetches the counts; the idle lets them reach the views.
		StartRadioApp.listenerViewTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2 listeners", text(3000 + row("Kiss FM")));
		assertEquals("1 listeners", text(3000 + row("Power FM")));
		// A station missing from the answer shows 0.
		assertEquals("0 listeners", text(3000 + row("Best FM")));
	}

	@Test
	public void emptyListenerAnswerShowsNoListenersAlsoOnARecreatedScreen() {
		start();
		// Counts are keyed by station id as strings.
		StartRadioApp.listenerCounts = new HashMap<>(Map.of("35", "5"));
		app.refreshListenerCounts();
		assertEquals("5 listeners", text(3000 + row("Kiss FM")));
		// The static counts survive recreate, so the new screen still shows 5.
		controller.recreate();
		started();
		assertEquals("5 listeners", text(3000 + row("Kiss FM")));
		// The sessions were cleared, so the server answers with an empty body, which resets the
		// row to 0.
		StartRadioApp.listenerViewTask.run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0 listeners", text(3000 + row("Kiss FM")));
	}

	@Test
	public void statsTaskPostsTheSessionOnlyWhilePlaying() {
		start();
		// Nothing is playing, so no session is posted.
		StartRadioApp.statsTask.run();
		assertTrue(server.sessions.isEmpty());
		playable("Kiss FM");
		// One star gives a fav_count of 1.
		click(4000 + row("Best FM"));
		click(2000 + row("Kiss FM"));
		// Moving the start thirty seconds back gives a session_time of about 30, checked within 2.
		app.sessionStart -= 30000;
		StartRadioApp.statsTask.run();
		Map<String, String> session = server.sessions.get(app.sessionId);
		// The session id is S followed by seven digits.
		assertTrue(app.sessionId.matches("S\\d{7}"));
		assertEquals("35", session.get("station"));
		assertEquals("1", session.get("fav_count"));
		assertEquals(30, Long.parseLong(session.get("session_time")), 2);
	}

	@Test
	public void shortVisitOnBackCountsAStartAndMovesBack() {
		start();
		// A visit that has just started is short: no rating dialog, one start counted and the task
		// moved back.
		app.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, prefs().getInt("starts", 0));
		assertTrue(shadowOf(app).isTaskMovedToBack());
	}

	AlertDialog longVisitThenBack() {
		// Moving the start six minutes back makes the visit long enough for the rating dialog.
		app.visitStart -= 360000;
		app.onBackPressed();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void ratingYesMarksRatedAndOpensTheMarket() {
		start();
		AlertDialog dialog = longVisitThenBack();
		assertEquals("Please rate this App!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs().getInt("rated", 0));
		// The positive button opens the app's market page.
		Intent market = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=an.UkraineRadio", market.getDataString());
	}

	@Test
	public void ratingNoCountsAStartAndCloses() {
		start();
		longVisitThenBack().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, prefs().getInt("starts", 0));
		assertTrue(app.isFinishing());
	}

	@Test
	public void ratedAppIsNotAskedAgain() {
		start();
		// commit() writes at once, so the next activity reads rated as 1.
		prefs().edit().putInt("rated", 1).commit();
		controller.pause().stop().destroy();
		start();
		// A rated app gets no dialog but still counts the start.
		assertNull(longVisitThenBack());
		assertEquals(1, prefs().getInt("starts", 0));
	}

	@Test
	public void resumeKeepsPlayingAndRebuildsTheAllView() {
		start();
		playable("Kiss FM");
		click(2000 + row("Kiss FM"));
		// Leaves the favourites view, which the new activity does not keep.
		click(R.id.menu_fav);
		controller.pause().stop().destroy();
		start();
		assertEquals(48, rowCount());
		// RadioPlayer kept the URL, so the new screen shows Stop.
		assertEquals("Stop", text(2000 + row("Kiss FM")));
		// The idle lets the resumed player finish its async prepare and start.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(app.radioPlayer.mediaPlayer).getState());
	}
}
