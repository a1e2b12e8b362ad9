/*
 * Runs the PREPARING state. The first EVENT_PREPARE builds the tracks and player and pushes the
 * surface, and ExoPlayer's state events then decide the outcome. READY restores full volume gain
 * and moves to mReady. An IDLE after a started prepare, or an error, reports failure and moves to
 * mUnpreparing with an error event deferred for it. Play, pause, close and release requests are
 * deferred so the next state handles them. Both flags are reset on every entry.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;
import com.google.android.exoplayer.ExoPlayer;

class Preparing extends BaseState {

    private boolean mPrepareInProgress;
    private boolean mIsExoPlayerPrepareStarted;

    Preparing(ExoPlayerStateMachineImpl machine) {
        super(machine);
    }

    @Override
    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG)
            machine.log.d("Preparing state enter");
        mIsExoPlayerPrepareStarted = false;
        mPrepareInProgress = false;
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.PREPARING);
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }

        switch (msg.what) {
            case BaseEvent.EVENT_PREPARE: // prepare request
                // mPrepareInProgress is cleared only in enter, so one prepare is allowed per visit
                // to this state. A repeat is refused until the state is entered again.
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
            case BaseEvent.EVENT_ON_PLAYERSTATE_IDLE: // ExoPlayer went idle
                // IDLE counts as a failure only after EVENT_ON_PLAYERSTATE_PREPARED reported that the prepare started. An
                // IDLE before that point is ignored.
                if (mIsExoPlayerPrepareStarted) {
                    machine.log.e("Exoplayer prepare failed as state reset to IDLE!");
                    mIsExoPlayerPrepareStarted = false;
                    // The error carries no exception. The deferred EVENT_ON_PLAYERSTATE_ERROR makes mUnpreparing go on to
                    // close.
                    machine.sendErrorUpdate(AMZNMediaPlayer.ErrorType.PlayerError, null, null);

                    // The pooled message is recycled right after deferMessage, which relies on
                    // deferMessage keeping its own copy.
                    Message closeMsg = machine.obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_ERROR);
                    machine.deferMessage(closeMsg);
                    closeMsg.recycle();
                    machine.transitionTo(machine.mUnpreparing);
                }
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_PREPARED: // ExoPlayer prepare started
                mIsExoPlayerPrepareStarted = true;
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_BUFFERING:
                // Buffering during prepare is only logged, and the state does not change.
                if (ExoPlayerStateMachineImpl.DBG) {
                    machine.log.d("buffering while preparing exoplayer");
                }
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_READY:
                if (ExoPlayerStateMachineImpl.DBG) {
                    machine.log.d("Exoplayer prepare success");
                }

                // restore full volume gain in the audio renderer
                machine.setVolumeGainInAudioRenderer(1.0f);

                machine.transitionTo(machine.mReady);
                break;
            case BaseEvent.EVENT_PLAY:
            case BaseEvent.EVENT_PAUSE:
                // Deferred play and pause are handled again after the machine has moved on,
                // usually in mReady, where they set playWhenReady.
                machine.deferMessage(msg);
                break;
            case BaseEvent.EVENT_CLOSE:
            case BaseEvent.EVENT_RELEASE:
                machine.deferMessage(msg);
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_ERROR:
                machine.log.e("exoplayer prepare failed");
                // The error is deferred before the transition, so mUnpreparing receives it and
                // starts the close.
                machine.deferMessage(msg);
                machine.transitionTo(machine.mUnpreparing);
                break;
            default:
                messageHandled = false;
        }

        return messageHandled;
    }

    @Override
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.PREPARING;
    }
}
