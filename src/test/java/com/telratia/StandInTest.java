/*
 * Gives each test a fresh WebService loaded from stubs/webservice, started on a free port, and
 * points the app at it through the telratia.server system property. A daemon thread advances
 * Robolectric's system clock in step with real time for the whole test, and @After stops it before
 * stopping the service. The helpers poll the main looper for replies (waitFor), click views by
 * their android:onClick handler name, read and set texts, read the last toast, and write the app's
 * preferences the way login and the welcome screen leave them.
 */
package com.telratia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telratia.ui.activity.MainActivity;
import com.telratia.utils.sharedpreference.SharedConfig;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import webservice.WebService;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: a fresh web-service stand-in for each test, the app pointed at it. */
public abstract class StandInTest {

	/**
	 * Built fresh before every test, so rows that one test adds or removes never reach the next.
	 */
	protected WebService ws;

	private Thread clock;

	@Before
	public void startStandIn() throws Exception {
		// The service's tables are read from the stub files.
		ws = new WebService(new File("stubs/webservice"));
		// Port 0 lets the system pick a free port; the value start returns is what the app reads
		// as its server.
		System.setProperty("telratia.server", ws.start(0));
		// The clock runs as on a device: the pull-to-refresh frame reposts its scroll until the
		// scroll's time has passed, which Robolectric's paused clock would never let happen.
		clock = new Thread(() -> {
			try {
				while (true) {
					// Each 20 ms of real time moves the clock by 20 ms, so Thread.sleep in a test
					// also moves time for the app.
					Thread.sleep(20);
					ShadowSystemClock.advanceBy(Duration.ofMillis(20));
				}
			} catch (InterruptedException e) {
				// the test is over
			}
		});
		// A daemon thread cannot keep the JVM alive if a test ends without @After.
		clock.setDaemon(true);
		clock.start();
	}

	@After
	public void stopStandIn() throws Exception {
		// Interrupting the sleep ends the loop, and join makes sure no more clock steps run once
		// the test is over.
		clock.interrupt();
		clock.join();
		ws.stop();
	}

	/** Runs the main looper until the condition holds (a reply from HttpHelper's thread arrives). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		RuntimeException last = null;
		// Up to 1000 rounds, each with a 10 ms sleep, gives a reply at least 10 seconds to arrive.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The looper is idled before every check, so a reply that has been posted is
				// handled before the condition is read.
				if (condition.call()) {
					return;
				}
			} catch (RuntimeException e) {
				last = e; // what it looks at is not there yet
			}
			Thread.sleep(10);
		}
		// On a time-out the last exception is thrown, if there was one, so the failure shows what
		// was missing rather than just "timed out".
		if (last != null) {
			throw last;
		}
		fail("timed out");
	}

	/** Clicks the view whose layout wires android:onClick to the handler of that name. */
	protected static void click(Activity a, String handler) {
		// Searching from the decor view covers every view of the activity's window.
		click(a.getWindow().getDecorView(), handler);
	}

	/** The same within a view that is not in the activity's window (a popup's content). */
	protected static void click(View root, String handler) {
		// Fails instead of returning, so a renamed handler shows up at once.
		View v = wiredTo(root, handler);
		if (v == null) {
			fail("no view wired to " + handler);
		}
		v.performClick();
	}

	private static View wiredTo(View v, String handler) {
		// Reads View's private listener holder; views that never had a listener have none.
		Object info = ReflectionHelpers.getField(v, "mListenerInfo");
		Object l = info == null ? null : ReflectionHelpers.getField(info, "mOnClickListener");
		// A handler set by android:onClick in the layout is a DeclaredOnClickListener that keeps
		// the method name in mMethodName.
		if (l != null && l.getClass().getSimpleName().equals("DeclaredOnClickListener")
				&& handler.equals(ReflectionHelpers.getField(l, "mMethodName"))) {
			return v;
		}
		// Depth first, in child order: the first view wired to the handler wins.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = wiredTo(((ViewGroup) v).getChildAt(i), handler);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		// Works for any TextView id, including buttons and EditTexts.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String toast() {
		// valueOf turns "no toast yet" into the string "null", so comparisons never throw.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	protected static SharedPreferences prefs() {
		// The same preferences the app reads through SharedConfig.
		return new SharedConfig(RuntimeEnvironment.getApplication()).GetConfig();
	}

	/** The seeded user, logged in as LoginActivity leaves it: its token and name in the preferences. */
	protected Map<String, String> logIn() {
		// The seeded user with id "1"; the fresh token is put into its map and also into the
		// preferences below.
		Map<String, String> u = ws.userById("1");
		u.put("token", ws.newToken());
		prefs().edit().putString("user_token", u.get("token")).putString("user_id", u.get("user_id"))
				.putString("nick_name", u.get("user_name")).putString("user_name", u.get("user_name"))
				.putString("user_psd", u.get("password")).putString("mobile_number", u.get("mobile")).commit();
		return u;
	}

	/**
	 * The opening screen on its personal tab once the tab shows the seeded user (logged in, the city and
	 * the position saved as WelcomeActivity leaves them).
	 */
	protected ActivityController<MainActivity> personalTab() throws Exception {
		// Logs in before the activity starts, so the tab's first request already carries the
		// token.
		Map<String, String> u = logIn();
		// City and position written as the welcome screen leaves them, so MainActivity does not
		// ask again.
		prefs().edit().putString("city_name", "北京").putString("city_id", "52").putString("first_lat", "39.915")
				.putString("first_lng", "116.404").commit();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.rl_container_personal).performClick();
		TextView name = (TextView) main.get().findViewById(R.id.txt_personal_name);
		// The tab shows the name only once the user_info reply has come.
		waitFor(() -> u.get("user_name").equals(name.getText().toString()));
		// the refresh is over and its header closed: the next refresh can start
		PtrFrameLayout ptr = (PtrFrameLayout) main.get().findViewById(R.id.ptr_frame);
		View content = main.get().findViewById(R.id.scorll_view);
		// autoRefresh does nothing while a refresh is still running, so tests that pull again wait
		// for the header to close and the content to go back to the top.
		waitFor(() -> !ptr.isRefreshing() && content.getTop() == 0);
		return main;
	}
}
