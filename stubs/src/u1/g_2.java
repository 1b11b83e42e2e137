// Stand-in for ExoPlayer 2's TrackSelectionArray (not served on Maven Central): a type in a listener signature only.
package u1;

public class g_2 {
}
