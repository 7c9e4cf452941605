// Stand-in for ExoPlayer 2's DefaultBandwidthMeter: feeds adaptive track selection; nothing is
// measured by the stand-in player.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
