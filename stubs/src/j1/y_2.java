// Stand-in for ExoPlayer 2's TrackGroupArray (not served on Maven Central): a type in a listener signature only.
package j1;

public class y_2 {
}
