// Stand-in for the ad SDK's ad manager (an ad service, not rebuilt): it logs what it is asked and
// shows no ads.
package e0;

import android.app.Activity;
import android.util.Log;

public class v_2 {

	private final b_2 format;

	private v_2(b_2 format) {
		this.format = format;
	}

	/** Starts a builder. */
	public static a_2 f() {
		return new a_2();
	}

	/** Ends the ads shown in the activity. */
	public void o(Activity activity) {
		Log.i("ADS", "end " + format + " in " + activity.getLocalClassName());
	}

	public static class a_2 {
		private b_2 format;

		/** Sets the ad format. */
		public a_2 j(b_2 format) {
			this.format = format;
			return this;
		}

		/** Builds the manager for the activity. */
		public v_2 i(Activity activity) {
			Log.i("ADS", "load " + format + " in " + activity.getLocalClassName());
			return new v_2(format);
		}
	}
}
