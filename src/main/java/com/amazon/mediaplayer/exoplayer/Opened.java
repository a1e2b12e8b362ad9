/*
 * Opened state: reports OPENED and waits for prepare, close, error or release; these are deferred
 * and handled by the state it transitions to.
 */
package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl.BaseEvent;
import com.google.android.exoplayer.ExoPlayer;

class Opened extends BaseState {

    Opened(ExoPlayerStateMachineImpl machine) {
        super(machine);
    }

    @Override
    public void enter() {
        machine.log.i("Opened state enter");
        machine.sendStateUpdateMaybe(AMZNMediaPlayer.PlayerState.OPENED);
    }

    @Override
    public boolean processMessage(Message msg) {
        boolean messageHandled = true;
        if (ExoPlayerStateMachineImpl.DBG) {
            machine.log.d("ProcessMsg: " + getName() + msg.toString());
        }
        switch (msg.what) {
            case BaseEvent.EVENT_PREPARE: // prepare request
                // Acts only when Opened is the current state, so a prepare passed up from another
                // state is dropped; deferring lets mPreparing receive the same request.
                if (machine.getCurrentStateMachineState() instanceof Opened) {
                    machine.deferMessage(msg);
                    machine.transitionTo(machine.mPreparing);
                }
                break;
            case 108: // surface update
                // A non-zero arg1 is passed on as the flag to maybePushSurface.
                machine.maybePushSurface(msg.arg1 != 0);
                break;
            case BaseEvent.EVENT_ON_PLAYERSTATE_IDLE: // ExoPlayer went idle
                machine.log.i("unlikely event! handling IDLE in opened state");
                break;
            case BaseEvent.EVENT_CLOSE:
            case BaseEvent.EVENT_ON_PLAYERSTATE_ERROR:
                // Both go through mClosingSources: a close ends in mInitialState, an error ends in
                // mError after the sources are closed.
                machine.deferMessage(msg);
                machine.transitionTo(machine.mClosingSources);
                break;
            case BaseEvent.EVENT_RELEASE:
                machine.deferMessage(msg);
                // EVENT_RELEASE is kept and followed by an EVENT_CLOSE, so mClosingSources sees both. The message is
                // recycled right away, so deferMessage must queue its own copy.
                Message realEvent = machine.obtainMessage(BaseEvent.EVENT_CLOSE);
                machine.deferMessage(realEvent);
                realEvent.recycle();
                // After the move, mClosingSources handles the deferred EVENT_CLOSE and defers
                // EVENT_RELEASE again, so the release is finally carried out by mInitialState.
                machine.transitionTo(machine.mClosingSources);
                break;
            default:
                messageHandled = false;
                break;
        }
        return messageHandled;
    }

    @Override
    public AMZNMediaPlayer.PlayerState getPlayerStateForApp() {
        return AMZNMediaPlayer.PlayerState.OPENED;
    }
}
