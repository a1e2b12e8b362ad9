package com.amazon.mediaplayer.exoplayer;

import android.net.Uri;

import com.amazon.mediaplayer.AMZNMediaPlayer$ContentMimeType;
import com.amazon.mediaplayer.MimeSniffer.MimeSniffResultCallback;

/**
 * Sniff callback that can be turned off. After cancel(), a late result is only logged and a late
 * error is dropped.
 */
class ExoPlayerStateMachineImpl$CancellableSniffResultCallback implements MimeSniffResultCallback {
    private boolean mCancelled;
    final OpenRequestContainer mOriginalRequest;
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    public ExoPlayerStateMachineImpl$CancellableSniffResultCallback(ExoPlayerStateMachineImpl stateMachine, OpenRequestContainer originalRequest) {
        this.this$0 = stateMachine;
        this.mCancelled = false;
        this.mOriginalRequest = originalRequest;
    }

    public void cancel() {
        this.mCancelled = true;
    }

    public void onSniffResult(Uri uri, AMZNMediaPlayer$ContentMimeType mimeType) {
        if (this.mCancelled) {
            this.this$0.log.i("Sniff result arrived after being cancelled for URL: " + uri);
            return;
        }
        // Builds again from the original request, now with the sniffed mime type.
        this.this$0.getBuilderAndRequestBuild(new OpenRequestContainer(this.mOriginalRequest, mimeType));
    }

    public void onSniffError(Uri uri, Throwable error) {
        if (!this.mCancelled) {
            this.this$0.log.e("Content will not be opened, mime type sniffing resulted in error");
            // The error reaches the machine as message 104, carrying the throwable.
            this.this$0.sendMessage(this.this$0.obtainMessage(104, error));
        }
    }
}
