/*
 * Idle state: reports IDLE, clears the prepared flag, stores the user agent and surface, starts an
 * open, and releases the player. It returns true for every message, so nothing reaching it goes
 * further up.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;
import android.view.Surface;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;
import com.google.android.exoplayer.ExoPlayer;

class InitialState extends BaseState {
    InitialState(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
    }

    public void enter() {
        machine.log.i("Initial state enter");
        // The prepared flag is cleared on every entry, so a later open has to prepare again.
        machine.mPlayerPrepared = false;
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.IDLE);
    }

    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.IDLE;
    }

    public boolean processMessage(Message message) {
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + message.toString());
        }
        switch (message.what) {
            case BaseEvent.EVENT_SET_UA:
                // The guard makes this act only when this is the machine's current state, not when
                // the message arrives here from another current state.
                if (machine.getCurrentStateMachineState() instanceof InitialState) {
                    machine.mUserAgent = (String) message.obj;
                }
                break;
            case BaseEvent.EVENT_OPEN:
                if (machine.getCurrentStateMachineState() instanceof InitialState) {
                    // Deferred so that mOpeningSources receives the same open request after the
                    // transition.
                    machine.deferMessage(message);
                    machine.transitionTo(machine.mOpeningSources);
                }
                break;
            case BaseEvent.EVENT_SET_SURFACE:
                machine.mSurface = (Surface) message.obj;
                // The surface is stored now and pushed by a follow-up message 108, whose non-zero
                // arg1 becomes the flag to maybePushSurface; Opened handles 108 the same way.
                machine.sendMessage(machine.obtainMessage(108, message.arg1, 0));
                break;
            case 108:
                if (ExoPlayerStateMachineImpl.VDBG) {
                    machine.log.v("surface handle stored but not pushed to exoplayer.");
                }
                machine.maybePushSurface(message.arg1 != 0);
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_IDLE:
                if (ExoPlayerStateMachineImpl.VDBG) {
                    machine.log.v("ExoPlayer in idle state");
                }
                break;
            case BaseEvent.EVENT_PLAY:
            case BaseEvent.EVENT_PAUSE:
                machine.log.i("Can't play/pause without player being open and prepared!");
                break;
            case BaseEvent.EVENT_RELEASE:
                machine.log.i("Releasing the state machine");
                // Release order: flag as released, unregister the listener, release ExoPlayer,
                // drop the reference, reset the starting bit rate, then quitNow, so queued
                // messages are not handled afterwards.
                machine.mIsStateMachineReleased = true;
                machine.mExoPlayer.removeListener(machine);
                machine.mExoPlayer.release();
                machine.mExoPlayer = null;
                machine.mStartingBitRate = 0;
                machine.quitNow();
                break;
            default:
                machine.log.i("Message handled in initial state. Message what= " + machine.getWhatToString(message.what) + " msg: " + message.toString());
                break;
        }
        return true;
    }
}
