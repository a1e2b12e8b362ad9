package com.amazon.mediaplayer.exoplayer;

import com.amazon.mediaplayer.AMZNMediaPlayer$OnStateChangeListener;
import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

/**
 * Hands one state change to the listener. Both states are fixed when this task is built, so a
 * later change cannot alter what this call reports.
 */
class ExoPlayerStateMachineImpl$1 implements Runnable {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;
    final /* synthetic */ AMZNMediaPlayer$OnStateChangeListener val$listener;
    final /* synthetic */ AMZNMediaPlayer$PlayerState val$prevState;
    final /* synthetic */ AMZNMediaPlayer$PlayerState val$state;

    ExoPlayerStateMachineImpl$1(ExoPlayerStateMachineImpl stateMachine, AMZNMediaPlayer$OnStateChangeListener listener, AMZNMediaPlayer$PlayerState prevState, AMZNMediaPlayer$PlayerState state) {
        this.this$0 = stateMachine;
        this.val$listener = listener;
        this.val$prevState = prevState;
        this.val$state = state;
    }

    @Override
    public void run() {
        // The third argument is always null here.
        this.val$listener.onPlayerStateChange(this.val$prevState, this.val$state, null);
    }
}
