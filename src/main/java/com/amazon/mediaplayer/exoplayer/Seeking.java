/*
 * Runs the SEEKING state. Each EVENT_SEEK announces SEEKING. If the position already matches the
 * target, it completes at once; otherwise it passes the position to ExoPlayer.seekTo and marks a
 * seek as pending. Buffering during a seek moves to mBuffering, and play and pause only set
 * playWhenReady. The pending flag is cleared both on entry and on exit.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;
import com.google.android.exoplayer.ExoPlayer;

class Seeking extends BaseState {

    private boolean mSeekingRequestPending;

    Seeking(ExoPlayerStateMachineImpl machine) {
        super(machine);
    }

    @Override
    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("seeking state enter");
        }
        mSeekingRequestPending = false;
    }

    @Override
    public void exit() {
        if (mSeekingRequestPending) {
            if (ExoPlayerStateMachineImpl.DBG) {
                machine.log.d("seeking complete event");
            }
            // a seek sent to ExoPlayer counts as complete once this state is left
            mSeekingRequestPending = false;
        }
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }
        switch (msg.what) {
            case BaseEvent.EVENT_ON_PLAYERSTATE_READY:
            case BaseEvent.EVENT_ON_PLAY_WHEN_COMMITED:
                // These events are consumed with no action, so they do not end the seek here.
                break;
            case BaseEvent.EVENT_SEEK: // seek
                // msg.obj must be a boxed Long holding the target position.
                long nextSeekPos = (long) msg.obj;
                machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.SEEKING);

                if (machine.isCurrentPosition(nextSeekPos)) {
                    if (ExoPlayerStateMachineImpl.DBG) {
                        machine.log.d("seek not needed. position requested same as current= " + nextSeekPos);
                    }
                    // if there was a pending seek_complete, we need to ensure we don't generate
                    // duplicate seek complete events!
                    if (!mSeekingRequestPending) {
                        // Example: a seek to 5000 while the position is already 5000 and nothing
                        // is pending completes at once. If an earlier seekTo is still pending,
                        // nothing happens.
                        machine.transitionToStatePostSeekComplete();
                    }
                } else {
                    mSeekingRequestPending = true;
                    // A new seek while one is pending calls seekTo again, and the flag stays true.
                    machine.mExoPlayer.seekTo(nextSeekPos);
                }
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_BUFFERING: // possible rebuffering while seeking
                // Unlike in Ready, the buffering event is not deferred before this transition.
                machine.transitionTo(machine.mBuffering);
                break;
            case BaseEvent.EVENT_PAUSE: // pause
                machine.mExoPlayer.setPlayWhenReady(false);
                break;
            case BaseEvent.EVENT_PLAY: // play
                machine.mExoPlayer.setPlayWhenReady(true);
                break;
            default:
                messageHandled = false;
        }
        return messageHandled;
    }

    @Override
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.SEEKING;
    }
}
