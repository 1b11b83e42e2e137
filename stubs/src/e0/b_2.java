// Stand-in for the ad SDK's ad format constants (an ad service, not rebuilt): shows no ads.
package e0;

public enum b_2 {
	k
}
