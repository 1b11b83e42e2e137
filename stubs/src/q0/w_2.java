// Stand-in for ExoPlayer 2's default Player.EventListener bodies (not served on Maven Central):
// the defaults do nothing.
package q0;

public final class w_2 {

	private w_2() {
	}

	/** onSeekProcessed */
	public static void b(x_2.a_2 listener) {
	}

	/** onTimelineChanged */
	public static void c(x_2.a_2 listener, g0_2 timeline, Object manifest, int reason) {
	}

	/** onPositionDiscontinuity */
	public static void a(x_2.a_2 listener, int reason) {
	}
}
