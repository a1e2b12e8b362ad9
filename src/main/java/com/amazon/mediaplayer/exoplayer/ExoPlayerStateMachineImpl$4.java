package com.amazon.mediaplayer.exoplayer;

class ExoPlayerStateMachineImpl$4 implements Runnable {
    final /* synthetic */ ExoPlayerStateMachineImpl this$0;

    ExoPlayerStateMachineImpl$4(ExoPlayerStateMachineImpl stateMachine) {
        this.this$0 = stateMachine;
    }

    /**
     * Posted so the clearing runs on the thread that handles this task.
     */
    @Override
    public void run() {
        this.this$0.log.i("sub view and layout clear request from non-ui thread. Handling now.");
        this.this$0.maybeClearSubtitleViewAndLayout();
    }
}
