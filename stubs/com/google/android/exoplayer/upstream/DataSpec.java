// Stand-in for ExoPlayer 1.x: the URI a data source opens.
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {

    public static final long LENGTH_UNBOUNDED = -1;

    public final Uri uri;
    public final int flags;

    public DataSpec(Uri uri) {
        this(uri, 0);
    }

    public DataSpec(Uri uri, int flags) {
        this.uri = uri;
        this.flags = flags;
    }
}
