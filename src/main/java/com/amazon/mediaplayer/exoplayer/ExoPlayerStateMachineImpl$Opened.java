package com.amazon.mediaplayer.exoplayer;

import android.os.Message;

import com.amazon.mediaplayer.AMZNMediaPlayer$PlayerState;

class ExoPlayerStateMachineImpl$Opened extends ExoPlayerStateMachineImpl$BaseState {

	final ExoPlayerStateMachineImpl machine;

	ExoPlayerStateMachineImpl$Opened(ExoPlayerStateMachineImpl machine) {
		super(machine);
		this.machine = machine;
	}

	@Override
	public void enter() {
		machine.log.i("Opened state enter");
		machine.sendStateUpdateMaybe(AMZNMediaPlayer$PlayerState.OPENED);
	}

	@Override
	public boolean processMessage(Message msg) {
		boolean messageHandled = true;
		if (ExoPlayerStateMachineImpl.DBG) {
			machine.log.d("ProcessMsg: " + getName() + msg.toString());
		}
		switch (msg.what) {
			case 106: // prepare request
				if (machine.getCurrentStateMachineState() instanceof ExoPlayerStateMachineImpl$Opened) {
					// Deferring before the transition replays the prepare request in mPreparing,
					// which performs the actual prepare.
					machine.deferMessage(msg);
					machine.transitionTo(machine.mPreparing);
				}
				break;
			case 108: // surface update
				machine.maybePushSurface(msg.arg1 == 0 ? false : true);
				break;
			case 109: // ExoPlayer went idle
				machine.log.i("unlikely event! handling IDLE in opened state");
				break;
			case 122:
			case 124:
				machine.deferMessage(msg);
				// Close requests are replayed in mClosingSources rather than handled here.
				machine.transitionTo(machine.mClosingSources);
				break;
			case 123:
				machine.deferMessage(msg);
				// 123 is kept and followed by a 122, so mClosingSources sees both. The message is
				// recycled right away, so deferMessage must queue its own copy.
				Message realEvent = machine.obtainMessage(122);
				machine.deferMessage(realEvent);
				realEvent.recycle();
				machine.transitionTo(machine.mClosingSources);
				break;
			default:
				messageHandled = false;
				break;
		}
		return messageHandled;
	}

	@Override
	public AMZNMediaPlayer$PlayerState getPlayerStateForApp() {
		return AMZNMediaPlayer$PlayerState.OPENED;
	}
}
