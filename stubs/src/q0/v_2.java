// Stand-in for ExoPlayer 2's PlaybackParameters (not served on Maven Central): a type in a listener signature only.
package q0;

public class v_2 {
}
