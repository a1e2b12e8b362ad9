package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

class ExoPlayerStateMachineImpl$Buffering extends ExoPlayerStateMachineImpl$BaseState {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    ExoPlayerStateMachineImpl$Buffering(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
        this.this$0 = stateMachine;
    }

    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG) {
            this.this$0.log.d("Buffering state enter");
        }
        this.this$0.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.BUFFERING);
    }

    public void exit() {
    }

    public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
        // Reports SEEKING while a seek is still under way, so an app that asks mid-seek does not
        // see BUFFERING.
        return this.this$0.mCurrentState == AMZNMediaPlayer$PlayerState.SEEKING ? AMZNMediaPlayer$PlayerState.SEEKING : AMZNMediaPlayer$PlayerState.BUFFERING;
    }

    public boolean processMessage(Message message) {
        if (ExoPlayerStateMachineImpl.DBG) {
            this.this$0.log.d("ProcessMsg: " + getName() + message.toString());
        }
        switch (message.what) {
            case 111:
                // Consumed with no action in this state.
                return true;
            case 112:
                this.this$0.transitionToStatePostSeekComplete();
                return true;
            case 113:
                this.this$0.log.i("encountered stream end while buffering");
                // The stream can end before buffering finishes, so this goes straight to Ended.
                this.this$0.transitionTo(this.this$0.mEnded);
                return true;
            case 120:
                // Listeners see SEEKING and then BUFFERING, even though the machine stays in this
                // state throughout.
                this.this$0.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.SEEKING);
                long longValue = ((Long) message.obj).longValue();
                // The player seek is skipped when it is already at the target position.
                if (!this.this$0.isCurrentPosition(longValue)) {
                    this.this$0.mExoPlayer.seekTo(longValue);
                }
                this.this$0.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.BUFFERING);
                return true;
            default:
                return false;
        }
    }
}
