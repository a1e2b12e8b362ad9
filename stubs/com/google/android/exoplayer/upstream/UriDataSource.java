// Stand-in for ExoPlayer 1.x: a data source reading from URIs.
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
}
