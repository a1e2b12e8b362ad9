// Stand-in for ExoPlayer 1.x: a buffer pool; holds its segment size and preallocated count.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;
    private final int initialAllocationCount;

    public DefaultAllocator(int individualAllocationSize, int initialAllocationCount) {
        this.individualAllocationSize = individualAllocationSize;
        this.initialAllocationCount = initialAllocationCount;
    }
}
