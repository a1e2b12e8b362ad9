/*
 * Buffering state: reports BUFFERING on entry, waits for ExoPlayer to become ready or reach the
 * end, and carries out seeks requested meanwhile.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;

class Buffering extends BaseState {
    Buffering(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
    }

    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("Buffering state enter");
        }
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.BUFFERING);
    }

    public void exit() {
    }

    /**
     * While mCurrentState holds SEEKING, the app keeps seeing SEEKING rather than BUFFERING.
     */
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return machine.mCurrentState == AMZNMediaPlayer.PlayerState.SEEKING ? AMZNMediaPlayer.PlayerState.SEEKING : AMZNMediaPlayer.PlayerState.BUFFERING;
    }

    public boolean processMessage(Message message) {
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + message.toString());
        }
        switch (message.what) {
            // Further buffering notices change nothing; consuming them keeps them from reaching a
            // parent state.
            case BaseEvent.EVENT_ON_PLAYERSTATE_BUFFERING:
                return true;
            case BaseEvent.EVENT_ON_PLAYERSTATE_READY:
                // Leaving buffering is left to transitionToStatePostSeekComplete, which chooses
                // the next state.
                machine.transitionToStatePostSeekComplete();
                return true;
            case BaseEvent.EVENT_ON_PLAYERSTATE_ENDED:
                machine.log.i("encountered stream end while buffering");
                machine.transitionTo(machine.mEnded);
                return true;
            case BaseEvent.EVENT_SEEK:
                // The app is told SEEKING, then BUFFERING again, because this state keeps
                // buffering for the new position; a seek to where playback already is skips
                // ExoPlayer's seekTo, e.g. a seek to 2000 ms while at 2000 ms.
                machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.SEEKING);
                long seekPositionMs = (long) message.obj;
                if (!machine.isCurrentPosition(seekPositionMs)) {
                    machine.mExoPlayer.seekTo(seekPositionMs);
                }
                machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.BUFFERING);
                return true;
            default:
                return false;
        }
    }
}
