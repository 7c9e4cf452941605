// Stand-in for ExoPlayer 2's DefaultExtractorsFactory: the default set of container parsers.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory implements ExtractorsFactory {
}
