package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer$ErrorType;
import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

/**
 * Runs the ExoPlayer prepare. Play, pause and close requests are held back until preparation ends
 * in mReady or mUnpreparing.
 */
class ExoPlayerStateMachineImpl$Preparing extends ExoPlayerStateMachineImpl$BaseState {

    private boolean mPrepareInProgress;
    private boolean mIsExoPlayerPrepareStarted;
    final ExoPlayerStateMachineImpl machine;

    ExoPlayerStateMachineImpl$Preparing(ExoPlayerStateMachineImpl machine) {
        super(machine);
        this.machine = machine;
    }

    @Override
    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG)
            machine.log.d("Preparing state enter");
        // Both flags are reset on every entry so a later visit can prepare again.
        mIsExoPlayerPrepareStarted = false;
        mPrepareInProgress = false;
        machine.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.PREPARING);
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }

        switch (msg.what) {
            case 106: // prepare request
                if (!mPrepareInProgress) {
                    // set flag to ensure no 2nd prepare message is issued while first one is in progress
                    mPrepareInProgress = true;
                    if (ExoPlayerStateMachineImpl.DBG) {
                        machine.log.d("stopping, preparing exoplayer, and pushing surface");
                    }
                    machine.prepareTrackAndPlayer();
                    machine.maybePushSurface(false);
                } else {
                    machine.log.i("Can't issue another prepare when one prepare is in progress.");
                }
                break;
            case 109: // ExoPlayer went idle
                // IDLE counts as a failure only after 110 reported that the prepare started. An
                // IDLE before that point is ignored.
                if (mIsExoPlayerPrepareStarted) {
                    machine.log.e("Exoplayer prepare failed as state reset to IDLE!");
                    mIsExoPlayerPrepareStarted = false;
                    // The error carries no exception. The deferred 124 makes mUnpreparing go on to
                    // close.
                    machine.sendErrorUpdate(AMZNMediaPlayer$ErrorType.PlayerError, null, null);

                    Message closeincompleteprepare = machine.obtainMessage(124);
                    machine.deferMessage(closeincompleteprepare);
                    closeincompleteprepare.recycle();
                    machine.transitionTo(machine.mUnpreparing);
                }
                break;
            case 110: // ExoPlayer prepare started
                mIsExoPlayerPrepareStarted = true;
                break;
            case 111:
                if (ExoPlayerStateMachineImpl.DBG) {
                    machine.log.d("buffering while preparing exoplayer");
                }
                break;
            case 112:
                if (ExoPlayerStateMachineImpl.DBG) {
                    machine.log.d("Exoplayer prepare success");
                }

                // restore full volume gain in the audio renderer
                machine.setVolumeGainInAudioRenderer(1.0f);

                machine.transitionTo(machine.mReady);
                break;
            case 117:
            case 118:
                // Deferred so the play or pause request takes effect in mReady once the prepare
                // succeeds.
                machine.deferMessage(msg);
                break;
            case 122:
            case 123:
                // Close requests wait here without leaving; they are handled after preparation
                // finishes.
                machine.deferMessage(msg);
                break;
            case 124:
                machine.log.e("exoplayer prepare failed");
                // Deferred before the transition so that mUnpreparing acts on the close.
                machine.deferMessage(msg);
                machine.transitionTo(machine.mUnpreparing);
                break;
            default:
                messageHandled = false;
        }

        return messageHandled;
    }

    @Override
    public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer$PlayerState.PREPARING;
    }
}
