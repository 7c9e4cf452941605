// Stand-in for ExoPlayer 2's RTMP extension RtmpDataSourceFactory: names RTMP as the transport of
// a media source; the stand-in player reads nothing through it.
package com.google.android.exoplayer2.ext.rtmp;

public final class RtmpDataSourceFactory {
}
