package com.amazon.mediaplayer.exoplayer;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;
import com.amazon.mediaplayer.StateMachineUtil.State;

abstract class ExoPlayerStateMachineImpl$BaseState extends State {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    /**
     * State reported to the app while this machine state is current.
     */
    public abstract AMZNMediaPlayer$PlayerState getPlayerStateForApp();

    ExoPlayerStateMachineImpl$BaseState(ExoPlayerStateMachineImpl stateMachine) {
        this.this$0 = stateMachine;
    }
}
