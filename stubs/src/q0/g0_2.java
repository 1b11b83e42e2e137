// Stand-in for ExoPlayer 2's Timeline (not served on Maven Central): a type in a listener signature only.
package q0;

public class g0_2 {
}
