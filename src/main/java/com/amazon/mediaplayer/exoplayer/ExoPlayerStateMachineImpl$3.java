package com.amazon.mediaplayer.exoplayer;

import android.os.Bundle;

import com.amazon.mediaplayer.AMZNMediaPlayer$Error;
import com.amazon.mediaplayer.AMZNMediaPlayer$ErrorType;
import com.amazon.mediaplayer.AMZNMediaPlayer$OnErrorListener;

/**
 * Hands one error to the listener. The type, exception and bundle are fixed when the task is
 * built.
 */
class ExoPlayerStateMachineImpl$3 implements Runnable {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;
    final /* synthetic */ Bundle val$bundle;
    final /* synthetic */ Throwable val$exception;
    final /* synthetic */ AMZNMediaPlayer$OnErrorListener val$listener;
    final /* synthetic */ AMZNMediaPlayer$ErrorType val$type;

    ExoPlayerStateMachineImpl$3(ExoPlayerStateMachineImpl stateMachine, AMZNMediaPlayer$OnErrorListener listener, AMZNMediaPlayer$ErrorType type, Throwable exception, Bundle bundle) {
        this.this$0 = stateMachine;
        this.val$listener = listener;
        this.val$type = type;
        this.val$exception = exception;
        this.val$bundle = bundle;
    }

    @Override
    public void run() {
        // The error object is created on whichever thread runs this task, not on the thread that
        // posted it.
        this.val$listener.onError(new AMZNMediaPlayer$Error(this.val$type, this.val$exception, this.val$bundle));
    }
}
