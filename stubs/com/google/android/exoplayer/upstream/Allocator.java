// Stand-in for ExoPlayer 1.x: the buffer pool sample sources draw on.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
