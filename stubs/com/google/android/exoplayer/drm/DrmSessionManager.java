// Stand-in for ExoPlayer 1.x: what renderers take for protected content.
package com.google.android.exoplayer.drm;

public interface DrmSessionManager {
}
