package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;

/**
 * Opens the media sources. Only one open request is served per visit, and a failed open ends in
 * mClosingSources with a close already queued.
 */
class OpeningSources extends BaseState {

    boolean isProcessingOpen;

    /*
     * yes yes, this state _may_ be transient state. For now if an open failure happens it moves to mClosingSources and
     * waits for close signal to dismiss back to mIdle state.
     */
    OpeningSources(ExoPlayerStateMachineImpl machine) {
        super(machine);
    }

    @Override
    public void enter() {
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("Opening state enter");
        }
        // Both flags are cleared on every entry, so a new visit accepts exactly one open and an
        // earlier cancel does not carry over.
        isProcessingOpen = false;
        machine.mCancelOpen = false;
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.OPENING);

        /*
         * onVideoSizeChange is only notified by the Exoplayer if the size of the src is non-zero.
         * set this to -1 to mark any previous answer as invalid.
         */
        machine.mVideoWidth = machine.mVideoHeight = -1;
    }

    @Override
    public void exit() {
        isProcessingOpen = false;
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        boolean openFailed = false;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }
        switch (msg.what) {
            case BaseEvent.EVENT_OPEN: // open sources request
                // A second open while one is running is logged and dropped, not deferred, so that
                // request is lost.
                if(isProcessingOpen) {
                    machine.log.w("Cannot do another open while one open is in process.");
                    break;
                }
                isProcessingOpen = true;
                OpenRequestContainer openContainer = (OpenRequestContainer) msg.obj;
                machine.getBuilderAndRequestBuild(openContainer);
                break;
            case BaseEvent.EVENT_ON_OPEN_ONRENDERERS: // sources opened
                machine.transitionTo(machine.mOpened);
                break;
            case BaseEvent.EVENT_ON_OPEN_ONRENDERERSERROR: // sources failed to open
                // Stored before the failure branch below so that sendErrorUpdate reports this
                // cause.
                machine.mLastException = (Throwable) msg.obj;
                openFailed = true;
                break;
            case BaseEvent.EVENT_CLOSE:
            case BaseEvent.EVENT_RELEASE:
                /*
                 * Ideally open should have succeeded and we should be in open state when trying to move out. But in case
                 * player is busy opening sources, defer a close then so that it moves cleanly to closing() state next.
                 */
                machine.deferMessage(msg);
                break;
            default:
                messageHandled = false;
        }
        // Unhandled messages return false so the parent state can handle them.
        if (!messageHandled) {
            //pass the ball to super handling the event
            return false;
        }

        if (openFailed) { // exception handling - we come in here if opening fails
            // The order matters: stop the player, release the sources, report the error, then
            // queue EVENT_ON_PLAYERSTATE_ERROR so that mClosingSources completes the close.
            machine.mExoPlayer.stop();
            machine.closeAndReleaseSourceIfNeeded();

            machine.mLastErrorType = AMZNMediaPlayer.ErrorType.SourceOpenError;
            machine.sendErrorUpdate(machine.mLastErrorType, machine.mLastException, null);

            Message closeMsg = machine.obtainMessage(BaseEvent.EVENT_ON_PLAYERSTATE_ERROR);
            machine.deferMessage(closeMsg); // ensure to go back to initialized state to process a close()
            closeMsg.recycle();
            machine.transitionTo(machine.mClosingSources);
        }
        return true;
    }

    @Override
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.OPENING;
    }
}
