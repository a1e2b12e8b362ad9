/*
 * Runs the PLAYING state: entry announces PLAYING, play and pause set ExoPlayer's playWhenReady
 * flag, and the state falls back to mReady once play is off and the player is ready. When playback
 * ends, it moves to mEnded.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;
import com.google.android.exoplayer.ExoPlayer;

class Playing extends BaseState {

    Playing(ExoPlayerStateMachineImpl machine) {
        super(machine);
    }

    @Override
    public void enter() {
        machine.log.i("Playing state enter");
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.PLAYING);
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }

        // Play and pause both set the flag before rechecking. A play therefore stays in this
        // state, because the recheck requires play to be off.
        switch (msg.what) {
            case BaseEvent.EVENT_PAUSE: // pause
                machine.mExoPlayer.setPlayWhenReady(false);
                maybeTransitionToReady();
                break;
            case BaseEvent.EVENT_PLAY: // play
                machine.mExoPlayer.setPlayWhenReady(true);
                maybeTransitionToReady();
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_ENDED: // playback ended
                machine.transitionTo(machine.mEnded);
                break;
            case BaseEvent.EVENT_ON_PLAY_WHEN_COMMITED:
                maybeTransitionToReady();
                break;
            // Messages not listed return false, so this state does not consume them.
            default:
                messageHandled = false;
        }
        return messageHandled;
    }

    /**
     * Moves to mReady only when play is off and the player reports STATE_READY. A pause during
     * buffering therefore keeps this state until EVENT_ON_PLAY_WHEN_COMMITED rechecks it.
     */
    private void maybeTransitionToReady() {
        if (!machine.mExoPlayer.getPlayWhenReady() && machine.mExoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) {
            machine.transitionTo(machine.mReady);
        }
    }

    @Override
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.PLAYING;
    }

}
