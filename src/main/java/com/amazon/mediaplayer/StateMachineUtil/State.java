package com.amazon.mediaplayer.StateMachineUtil;

/**
 * A state of {@link StateMachine}.
 */
public class State extends com.android.internal.util.State {
    protected State() {
        super();
    }
}
