package com.amazon.mediaplayer.exoplayer;

import android.os.Message;
import android.view.Surface;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

class ExoPlayerStateMachineImpl$InitialState extends ExoPlayerStateMachineImpl$BaseState {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    ExoPlayerStateMachineImpl$InitialState(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
        this.this$0 = stateMachine;
    }

    public void enter() {
        this.this$0.log.i("Initial state enter");
        // Reset on every entry, so any later open must prepare again.
        this.this$0.mPlayerPrepared = false;
        this.this$0.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.IDLE);
    }

    public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer$PlayerState.IDLE;
    }

    public boolean processMessage(Message message) {
        if (ExoPlayerStateMachineImpl.DBG) {
            this.this$0.log.d("ProcessMsg: " + getName() + message.toString());
        }
        switch (message.what) {
            case 101:
                // The user agent is stored only when this is the current state; otherwise the
                // message is consumed with no effect.
                if (this.this$0.getCurrentStateMachineState() instanceof ExoPlayerStateMachineImpl$InitialState) {
                    this.this$0.mUserAgent = (String) message.obj;
                    break;
                }
                break;
            case 102:
                // Deferred so that OpeningSources gets the same message after the transition.
                if (this.this$0.getCurrentStateMachineState() instanceof ExoPlayerStateMachineImpl$InitialState) {
                    this.this$0.deferMessage(message);
                    this.this$0.transitionTo(this.this$0.mOpeningSources);
                    break;
                }
                break;
            case 107:
                this.this$0.mSurface = (Surface) message.obj;
                // Storing the surface and pushing it happen in separate steps. arg1 is forwarded
                // unchanged as the push flag.
                this.this$0.sendMessage(this.this$0.obtainMessage(108, message.arg1, 0));
                break;
            case 108:
                if (ExoPlayerStateMachineImpl.VDBG) {
                    this.this$0.log.v("surface handle stored but not pushed to exoplayer.");
                }
                // Any non-zero arg1 counts as true.
                this.this$0.maybePushSurface(message.arg1 != 0);
                break;
            case 109:
                if (ExoPlayerStateMachineImpl.VDBG) {
                    this.this$0.log.v("ExoPlayer in idle state");
                    break;
                }
                break;
            case 117:
            case 118:
                this.this$0.log.i("Can't play/pause without player being open and prepared!");
                break;
            case 123:
                // Order matters here. The released flag is set first, the listener is removed
                // before the player is released, and the machine quits only after the player
                // reference is dropped.
                this.this$0.log.i("Releasing the state machine");
                this.this$0.mIsStateMachineReleased = true;
                this.this$0.mExoPlayer.removeListener(this.this$0);
                this.this$0.mExoPlayer.release();
                this.this$0.mExoPlayer = null;
                // The starting bit rate goes back to 0 along with the released player.
                this.this$0.mStartingBitRate = 0;
                this.this$0.quitNow();
                break;
            default:
                // Any other message is logged and consumed here.
                this.this$0.log.i("Message handled in initial state. Message what= " + this.this$0.getWhatToString(message.what) + " msg: " + message.toString());
                break;
        }
        // Every message returns true, so nothing is passed on from this state.
        return true;
    }
}
