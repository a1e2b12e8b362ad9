/*
 * Error state: reports ERROR and holds the last error until an open or a close sends it back to
 * mInitialState.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;

class Error extends BaseState {
    Error(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
    }

    public void enter() {
        machine.log.i("Error state enter");
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.ERROR);
    }

    public void exit() {
        // The stored error is cleared on leaving, so it never outlives this state.
        machine.mLastErrorType = null;
        machine.mLastException = null;
    }

    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.ERROR;
    }

    public boolean processMessage(Message message) {
        switch (message.what) {
            case BaseEvent.EVENT_OPEN:
                // The open is kept for mInitialState, which passes it on to mOpeningSources.
                machine.deferMessage(message);
                machine.transitionTo(machine.mInitialState);
                break;
            case BaseEvent.EVENT_CLOSE:
                machine.transitionTo(machine.mInitialState);
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_ERROR:
                // The error that brought the machine here, deferred by mClosingSources, lands here
                // and is absorbed.
                break;
            default:
                return false;
        }
        return super.processMessage(message);
    }
}
