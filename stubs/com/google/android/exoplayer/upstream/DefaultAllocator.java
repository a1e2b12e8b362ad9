// Stand-in for ExoPlayer 1.x: a buffer pool.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    public DefaultAllocator(int individualAllocationSize, int initialAllocationCount) {
    }
}
