package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;
import com.google.android.exoplayer.ExoPlayer;

/**
 * Stops ExoPlayer. IDLE without a close in process returns to mOpened; with a close in process it
 * goes to mClosingSources.
 */
class UnPreparing extends BaseState {

    boolean mCloseInProcess = false;

    UnPreparing(ExoPlayerStateMachineImpl machine) {
        super(machine);
    }

    @Override
    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG)
            machine.log.d("Unpreparing state enter");
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.CLOSING); // from a ready state or seek state where we are paused to
                                                   // closing
        mCloseInProcess = false;
    }

    @Override
    public void exit() {
        mCloseInProcess = false;
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }

        switch (msg.what) {
            case BaseEvent.EVENT_ON_PLAYERSTATE_IDLE: // ExoPlayer went idle
                /*
                 * If there wasn't any state machine initiated close() process, we go back to opened
                 * state
                 */
                if (mCloseInProcess) {
                    machine.transitionTo(machine.mClosingSources);
                } else {
                    // The player is already idle, so cleanup skips stop().
                    doUnprepareCleanup(false);
                    machine.transitionTo(machine.mOpened);
                }
                break;
            case BaseEvent.EVENT_PAUSE:
            case BaseEvent.EVENT_ON_PLAY_WHEN_COMMITED:
            case BaseEvent.EVENT_PLAY:
            case BaseEvent.EVENT_ON_PLAYERSTATE_READY:
                break;
            case BaseEvent.EVENT_CLOSE:
                // Only the first EVENT_CLOSE is deferred for mClosingSources. Repeats after that are
                // dropped, and the close starts once.
                if (!mCloseInProcess) {
                    machine.deferMessage(msg);
                }
                maybeUnprepareAndCloseExoPlyr();
                break;
            case BaseEvent.EVENT_RELEASE:
                // EVENT_RELEASE is only deferred; it does not start the close by itself.
                machine.deferMessage(msg);
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_ERROR:
                // EVENT_ON_PLAYERSTATE_ERROR is always deferred, repeats included, and starts the close only once.
                machine.deferMessage(msg);
                maybeUnprepareAndCloseExoPlyr();
                break;
            default:
                messageHandled = false;
        }
        return messageHandled;
    }

    private void maybeUnprepareAndCloseExoPlyr() {
        if (!mCloseInProcess) {
            mCloseInProcess = true;
            // Stopping a non-idle player produces the IDLE event (EVENT_ON_PLAYERSTATE_IDLE), which moves this state on
            // to mClosingSources.
            if (machine.mExoPlayer.getPlaybackState() != ExoPlayer.STATE_IDLE) {
                doUnprepareCleanup(true);
            } else {
                doUnprepareCleanup(false);
                // player is already idle, so no IDLE event will follow; close the sources right away
                machine.transitionTo(machine.mClosingSources);
            }
        }
    }

    private void doUnprepareCleanup(boolean stopPlayer) {
        // The play flag is cleared first so the player cannot resume while it stops.
        machine.mExoPlayer.setPlayWhenReady(false);
        if (stopPlayer) {
            machine.mExoPlayer.stop(); // sends IDLE message
        }
    }

    @Override
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.CLOSING;
    }
}
