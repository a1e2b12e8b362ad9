package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;
import com.google.android.exoplayer.ExoPlayer;

/**
 * Stops ExoPlayer. IDLE without a close in process returns to mOpened; with a close in process it
 * goes to mClosingSources.
 */
class ExoPlayerStateMachineImpl$UnPreparing extends ExoPlayerStateMachineImpl$BaseState {

    final ExoPlayerStateMachineImpl machine;
    boolean mCloseInProcess = false;

    ExoPlayerStateMachineImpl$UnPreparing(ExoPlayerStateMachineImpl machine) {
        super(machine);
        this.machine = machine;
    }

    @Override
    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG)
            machine.log.d("Unpreparing state enter");
        machine.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.CLOSING); // from a ready state or seek state where we are paused to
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
            case 109: // ExoPlayer went idle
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
            case 118:
            case 119:
            case 117:
            case 112:
                break;
            case 122:
                // Only the first 122 is deferred for mClosingSources. Repeats after that are
                // dropped, and the close starts once.
                if (!mCloseInProcess) {
                    machine.deferMessage(msg);
                }
                maybeUnprepareAndCloseExoPlyr();
                break;
            case 123:
                // 123 is only deferred; it does not start the close by itself.
                machine.deferMessage(msg);
                break;
            case 124:
                // 124 is always deferred, repeats included, and starts the close only once.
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
            // Stopping a non-idle player produces the IDLE event (109), which moves this state on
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
    public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer$PlayerState.CLOSING;
    }
}
