// Stand-in for ExoPlayer 2's Player (not served on Maven Central): only the listener type that
// StartRadioApp implements. Nothing here plays audio; RadioPlayer does that on MediaPlayer.
package q0;

import j1.y_2;
import u1.g_2;

public interface x_2 {

	/** Player.EventListener */
	interface a_2 {
		void o();

		void i(y_2 trackGroups, g_2 trackSelections);

		void J(g0_2 timeline, Object manifest, int reason);

		void e(boolean isLoading);

		void d(boolean playWhenReady, int playbackState);

		void f(int reason);

		void c(v_2 playbackParameters);

		void C(f_2 error);
	}
}
