/*
 * Runs the READY state. The first entry marks the player prepared and applies the bandwidth cap,
 * and every entry announces READY. Close, release, idle and error lead to mUnpreparing, seek leads
 * to mSeeking, and buffering leads to mBuffering. In each of these cases the message is deferred
 * so the target state processes it. READY events and committed play settle the machine between
 * mPlaying and mReady, using ExoPlayer's playWhenReady flag.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;
import com.google.android.exoplayer.ExoPlayer;

class Ready extends BaseState {

    Ready(ExoPlayerStateMachineImpl machine) {
        super(machine);
    }

    @Override
    public void enter() {
        machine.log.i("Ready state enter called.");
        // The check makes the cap update run only on an entry while mPlayerPrepared is false.
        // Later entries just announce READY.
        if (!machine.mPlayerPrepared) {
            machine.mPlayerPrepared = true;
            machine.maybeUpdateBandwidthCap();
        }
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.READY);
    }

    @Override
    public void exit() {
        super.exit();
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }
        switch (msg.what) {
            case BaseEvent.EVENT_ON_PLAYERSTATE_IDLE:
            case BaseEvent.EVENT_ON_PLAYERSTATE_ERROR:
            case BaseEvent.EVENT_CLOSE:
                // The deferred message reaches mUnpreparing. There, close and error start the
                // unprepare, and an IDLE ends it.
                machine.deferMessage(msg);
                machine.transitionTo(machine.mUnpreparing);
                break;
            case BaseEvent.EVENT_RELEASE:
                // EVENT_RELEASE is kept and followed by an EVENT_CLOSE. Recycling right after deferring requires
                // deferMessage to queue a copy.
                machine.deferMessage(msg);
                Message realEvent = machine.obtainMessage(BaseEvent.EVENT_CLOSE);
                machine.deferMessage(realEvent);
                realEvent.recycle();
                machine.transitionTo(machine.mUnpreparing);
                break;
            case BaseEvent.EVENT_SEEK: // seek
                // mSeeking takes the deferred EVENT_SEEK and reads the target position from
                // msg.obj.
                machine.deferMessage(msg);
                machine.transitionTo(machine.mSeeking);
                break;
            case 126: // bandwidth cap update
                machine.maybeUpdateBandwidthCap();
                break;
            case BaseEvent.EVENT_SET_VOLUME: // audio volume gain
                // msg.obj must be a boxed Float. A null or any other type fails on the cast.
                machine.setVolumeGainInAudioRenderer((float) msg.obj);
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_READY:
                // ready events can repeat, so only move when the target state differs from the current one
                if(machine.mExoPlayer.getPlaybackState() == ExoPlayer.STATE_READY) {
                    // Suppose the player is ready with playWhenReady true while Ready is current:
                    // the machine moves to mPlaying. With playWhenReady false while Playing is
                    // current, it moves to mReady. Every other combination leaves the state
                    // unchanged.
                    if (machine.mExoPlayer.getPlayWhenReady()
                            && !(machine.getCurrentStateMachineState() instanceof Playing)) {
                        machine.transitionTo(machine.mPlaying);
                    } else if (!machine.mExoPlayer.getPlayWhenReady()
                            && !(machine.getCurrentStateMachineState() instanceof Ready)) {
                        machine.transitionTo(machine.mReady);
                    }
                }
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_BUFFERING:
                machine.deferMessage(msg);
                machine.transitionTo(machine.mBuffering);
                break;
            case BaseEvent.EVENT_PAUSE: // pause
                machine.mExoPlayer.setPlayWhenReady(false);
                // Pause only clears the flag, since READY is already the paused state.
                break;
            case BaseEvent.EVENT_ON_PLAY_WHEN_COMMITED:
                maybeTransitionToPlaying();
                break;
            case BaseEvent.EVENT_PLAY: // play
                machine.mExoPlayer.setPlayWhenReady(true);
                // The move to mPlaying happens only once isExoPlayerPlaying reports true.
                // Otherwise EVENT_ON_PLAY_WHEN_COMMITED rechecks later.
                maybeTransitionToPlaying();
                break;
            default:
                messageHandled = false;
        }
        return messageHandled;
    }

    private void maybeTransitionToPlaying() {
        if(machine.isExoPlayerPlaying()
                && !(machine.getCurrentStateMachineState() instanceof Playing)) {
            machine.transitionTo(machine.mPlaying);
        }
    }

    @Override
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.READY;
    }
}
