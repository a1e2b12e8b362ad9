package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

class ExoPlayerStateMachineImpl$Error extends ExoPlayerStateMachineImpl$BaseState {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    ExoPlayerStateMachineImpl$Error(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
        this.this$0 = stateMachine;
    }

    public void enter() {
        this.this$0.log.i("Error state enter");
        this.this$0.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.ERROR);
    }

    /**
     * The last error is cleared on exit, so it can only be read while in Error.
     */
    public void exit() {
        this.this$0.mLastErrorType = null;
        this.this$0.mLastException = null;
    }

    public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer$PlayerState.ERROR;
    }

    public boolean processMessage(Message message) {
        switch (message.what) {
            case 102:
                // Deferred so that the initial state handles it after the transition.
                this.this$0.deferMessage(message);
                this.this$0.transitionTo(this.this$0.mInitialState);
                break;
            case 122:
                this.this$0.transitionTo(this.this$0.mInitialState);
                break;
            case 124:
                // Accepted without action.
                break;
            default:
                return false;
        }
        // Handled cases return the base class result, not true.
        return super.processMessage(message);
    }
}
