// Stand-in for ExoPlayer 1.x: a plain engine that reports its state changes to its listeners on
// the looper it was made with and hands messages to renderers on its own playback thread.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

final class ExoPlayerImpl implements ExoPlayer {

    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final int[] selectedTracks;
    private TrackRenderer[] renderers;
    private volatile int playbackState = STATE_IDLE;
    private volatile boolean playWhenReady;
    private volatile long positionMs;

    ExoPlayerImpl(int rendererCount, Looper looper) {
        eventHandler = new Handler(looper);
        selectedTracks = new int[rendererCount];
        playbackThread = new HandlerThread("ExoPlayerImplInternal");
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public synchronized void prepare(TrackRenderer... renderers) {
        this.renderers = Arrays.copyOf(renderers, renderers.length);
        setPlaybackState(STATE_PREPARING);
        // Both state changes are posted at once on the caller's thread; in the library, PREPARING
        // is followed by preparation of the renderers on the playback thread, and later state
        // reports come from that thread.
        setPlaybackState(STATE_READY);
    }

    @Override
    public synchronized int getTrackCount(int rendererIndex) {
        return renderers == null ? 0 : renderers[rendererIndex].getTrackCount();
    }

    @Override
    public synchronized MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return renderers == null ? null : renderers[rendererIndex].getFormat(trackIndex);
    }

    @Override
    public synchronized void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public synchronized int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onPlayWhenReadyCommitted();
                    }
                }
            });
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        this.positionMs = positionMs;
        // Only a prepared player reports the seek; otherwise the position is just kept.
        if (playbackState != STATE_IDLE && playbackState != STATE_PREPARING) {
            setPlaybackState(STATE_BUFFERING);
            setPlaybackState(STATE_READY);
        }
    }

    @Override
    public synchronized void stop() {
        renderers = null;
        setPlaybackState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        playbackThread.quitSafely();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType,
                            final Object message) {
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
            }
        });
    }

    @Override
    public void blockingSendMessage(final ExoPlayerComponent target, final int messageType,
                                    final Object message) {
        if (Looper.myLooper() == playbackThread.getLooper()) {
            deliver(target, messageType, message);
            return;
        }
        final CountDownLatch delivered = new CountDownLatch(1);
        boolean posted = playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
                delivered.countDown();
            }
        });
        if (posted) {
            try {
                delivered.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public synchronized long getDuration() {
        long durationUs = -1;
        for (int i = 0; renderers != null && i < renderers.length; i++) {
            for (int track = 0; track < renderers[i].getTrackCount(); track++) {
                durationUs = Math.max(durationUs, renderers[i].getFormat(track).durationUs);
            }
        }
        return durationUs < 0 ? UNKNOWN_TIME : durationUs / 1000;
    }

    @Override
    public long getCurrentPosition() {
        // Returns only the last position passed to seekTo, or 0 before any seek; unlike the
        // library, the position never advances while playing.
        return positionMs;
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (final ExoPlaybackException e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Listener listener : listeners) {
                        listener.onPlayerError(e);
                    }
                }
            });
        }
    }

    private void setPlaybackState(final int state) {
        if (playbackState == state) {
            return;
        }
        playbackState = state;
        final boolean playWhenReady = this.playWhenReady;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Listener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, state);
                }
            }
        });
    }
}
