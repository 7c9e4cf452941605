// Stand-in for ExoPlayer 2's ExtractorsFactory: the container parsers a media source may use.
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
