/*
 * Ended state: reports ENDED when the stream finishes and stays there, refusing play, until
 * ExoPlayer itself reports playing again.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;

class Ended extends BaseState {
    Ended(ExoPlayerStateMachineImpl stateMachine) {
        super(stateMachine);
    }

    public void enter() {
        machine.log.i("Ended state enter");
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.ENDED);
    }

    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.ENDED;
    }

    public boolean processMessage(Message message) {
        // Read once before the switch. Only EVENT_ON_PLAY_WHEN_COMMITED uses it.
        boolean isExoPlayerPlaying = machine.isExoPlayerPlaying();
        switch (message.what) {
            case BaseEvent.EVENT_ON_PLAYERSTATE_ENDED:
                // Repeated end notices are consumed.
                return true;
            case BaseEvent.EVENT_PLAY:
                machine.log.i("Can't play in ended state!");
                return true;
            case BaseEvent.EVENT_PAUSE:
                // Pause only clears ExoPlayer's play-when-ready flag; the state stays Ended.
                machine.mExoPlayer.setPlayWhenReady(false);
                return true;
            case BaseEvent.EVENT_ON_PLAY_WHEN_COMMITED:
                // Moves to mPlaying only if ExoPlayer reports playing once the play-when-ready
                // change is committed; otherwise it stays here.
                if (isExoPlayerPlaying) {
                    machine.log.w("exoplayer went to playing from ended state!");
                    machine.transitionTo(machine.mPlaying);
                }
                return true;
            // Returning false lets the state machine offer the message to parent states.
            default:
                return false;
        }
    }
}
