package com.amazon.mediaplayer.exoplayer;

import android.os.Bundle;

import com.amazon.mediaplayer.AMZNMediaPlayer$Info;
import com.amazon.mediaplayer.AMZNMediaPlayer$InfoType;
import com.amazon.mediaplayer.AMZNMediaPlayer$OnInfoListener;

/**
 * Hands one info event to the listener. The info object is built only when the task runs, from the
 * type and bundle fixed at construction.
 */
class ExoPlayerStateMachineImpl$2 implements Runnable {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;
    final /* synthetic */ Bundle val$bundle;
    final /* synthetic */ AMZNMediaPlayer$InfoType val$info;
    final /* synthetic */ AMZNMediaPlayer$OnInfoListener val$listener;

    ExoPlayerStateMachineImpl$2(ExoPlayerStateMachineImpl stateMachine, AMZNMediaPlayer$OnInfoListener listener, AMZNMediaPlayer$InfoType info, Bundle bundle) {
        this.this$0 = stateMachine;
        this.val$listener = listener;
        this.val$info = info;
        this.val$bundle = bundle;
    }

    @Override
    public void run() {
        this.val$listener.onInfo(new AMZNMediaPlayer$Info(this.val$info, this.val$bundle));
    }
}
