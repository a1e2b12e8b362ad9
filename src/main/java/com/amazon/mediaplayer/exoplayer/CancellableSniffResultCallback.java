package com.amazon.mediaplayer.exoplayer;

import android.net.Uri;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.MimeSniffer.MimeSniffResultCallback;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;

/**
 * Receives the mime sniff outcome for one open request and, unless cancelled first, continues that
 * open with the sniffed type or fails it.
 */
class CancellableSniffResultCallback implements MimeSniffResultCallback {
    /**
     * Set by cancel; once set, later results and errors are dropped, so a cancelled sniff no
     * longer drives the machine.
     */
    private boolean mCancelled;
    final OpenRequestContainer mOriginalRequest;
    final ExoPlayerStateMachineImpl machine;

    public CancellableSniffResultCallback(ExoPlayerStateMachineImpl stateMachine, OpenRequestContainer originalRequest) {
        this.machine = stateMachine;
        this.mCancelled = false;
        this.mOriginalRequest = originalRequest;
    }

    public void cancel() {
        this.mCancelled = true;
    }

    public void onSniffResult(Uri uri, AMZNMediaPlayer.ContentMimeType mimeType) {
        if (this.mCancelled) {
            machine.log.i("Sniff result arrived after being cancelled for URL: " + uri);
            return;
        }
        // The original request is reused with only the mime type replaced, so URL, licence URL and
        // captions pass through unchanged.
        machine.getBuilderAndRequestBuild(new OpenRequestContainer(this.mOriginalRequest, mimeType));
    }

    public void onSniffError(Uri uri, Throwable error) {
        // A cancelled error is dropped without a log line, unlike a cancelled result.
        if (!this.mCancelled) {
            machine.log.e("Content will not be opened, mime type sniffing resulted in error");
            // The error reaches the machine as EVENT_ON_OPEN_ONRENDERERSERROR, carrying the throwable.
            machine.sendMessage(machine.obtainMessage(BaseEvent.EVENT_ON_OPEN_ONRENDERERSERROR, error));
        }
    }
}
