// Stand-in for the ad SDK's event reporter (an ad service, not rebuilt): it logs each event.
package e0;

import android.util.Log;

public class g_2 {

	private static final g_2 instance = new g_2();

	public static g_2 a() {
		return instance;
	}

	/** Reports an event with its value. */
	public void a(String name, int value) {
		Log.i("ADS", "event " + name + "=" + value);
	}
}
