// Stand-in for ExoPlayer 2's AdaptiveTrackSelection: only its Factory (bandwidth-driven choice of
// quality) is used; the stand-in player has a single quality.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveTrackSelection {

    private AdaptiveTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {

        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
