package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

class ExoPlayerStateMachineImpl$ClosingSources extends ExoPlayerStateMachineImpl$BaseState {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    ExoPlayerStateMachineImpl$ClosingSources(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
        this.this$0 = stateMachine;
    }

    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG) {
            this.this$0.log.d("Closing sources state enter");
        }
        this.this$0.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.CLOSING);
        // Set on every entry, so the flag is already raised before this state handles any message.
        this.this$0.mCancelOpen = true;
    }

    public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer$PlayerState.CLOSING;
    }

    public boolean processMessage(Message message) {
        if (ExoPlayerStateMachineImpl.DBG) {
            this.this$0.log.d("ProcessMsg: " + getName() + message.toString());
        }
        switch (message.what) {
            case 122:
                // Sources are released before the return to the initial state.
                this.this$0.closeAndReleaseSourceIfNeeded();
                this.this$0.transitionTo(this.this$0.mInitialState);
                return true;
            case 123:
                // Deferred so it is processed again after the next state change.
                this.this$0.deferMessage(message);
                return true;
            case 124:
                // Deferred before closing, so the message is replayed once the machine is in the
                // error state.
                this.this$0.deferMessage(message);
                this.this$0.closeAndReleaseSourceIfNeeded();
                this.this$0.transitionTo(this.this$0.mError);
                return true;
            default:
                return false;
        }
    }
}
