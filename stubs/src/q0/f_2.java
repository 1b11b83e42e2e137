// Stand-in for ExoPlayer 2's ExoPlaybackException (not served on Maven Central): a type in a
// listener signature only.
package q0;

public class f_2 extends Exception {
}
