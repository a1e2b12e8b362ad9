/*
 * Closing state: reports CLOSING and sets mCancelOpen, then waits for EVENT_CLOSE or an error
 * before leaving.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;

class ClosingSources extends BaseState {
    ClosingSources(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
    }

    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("Closing sources state enter");
        }
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.CLOSING);
        machine.mCancelOpen = true;
    }

    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.CLOSING;
    }

    public boolean processMessage(Message message) {
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + message.toString());
        }
        switch (message.what) {
            case BaseEvent.EVENT_CLOSE:
                // Sources are closed before the move to mInitialState, which then reports IDLE.
                machine.closeAndReleaseSourceIfNeeded();
                machine.transitionTo(machine.mInitialState);
                return true;
            case BaseEvent.EVENT_RELEASE:
                // Deferred so that release runs only after the close; when Opened queues
                // EVENT_RELEASE then EVENT_CLOSE, the close is handled here and mInitialState then
                // gets the release.
                machine.deferMessage(message);
                return true;
            case BaseEvent.EVENT_ON_PLAYERSTATE_ERROR:
                // The error message is kept for mError, which consumes it.
                machine.deferMessage(message);
                machine.closeAndReleaseSourceIfNeeded();
                machine.transitionTo(machine.mError);
                return true;
            default:
                return false;
        }
    }
}
