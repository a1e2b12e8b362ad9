package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

class ExoPlayerStateMachineImpl$Ended extends ExoPlayerStateMachineImpl$BaseState {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    ExoPlayerStateMachineImpl$Ended(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
        this.this$0 = stateMachine;
    }

    public void enter() {
        this.this$0.log.i("Ended state enter");
        this.this$0.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.ENDED);
    }

    public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer$PlayerState.ENDED;
    }

    public boolean processMessage(Message message) {
        // Read once before the switch. Only case 119 uses it.
        boolean isExoPlayerPlaying = this.this$0.isExoPlayerPlaying();
        switch (message.what) {
            case 113:
                // A repeated end signal is ignored.
                return true;
            case 117:
                this.this$0.log.i("Can't play in ended state!");
                return true;
            case 118:
                // The pause is still passed to the player, and the machine stays in Ended.
                this.this$0.mExoPlayer.setPlayWhenReady(false);
                return true;
            case 119:
                // If the player reports playing after the end, the machine follows it instead of
                // staying in Ended.
                if (isExoPlayerPlaying) {
                    this.this$0.log.w("exoplayer went to playing from ended state!");
                    this.this$0.transitionTo(this.this$0.mPlaying);
                    return true;
                }
                return true;
            default:
                return false;
        }
    }
}
