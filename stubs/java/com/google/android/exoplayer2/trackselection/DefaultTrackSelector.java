// Stand-in for ExoPlayer 2's DefaultTrackSelector: the track selector a player is built with.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
