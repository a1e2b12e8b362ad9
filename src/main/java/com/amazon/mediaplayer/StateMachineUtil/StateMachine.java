package com.amazon.mediaplayer.StateMachineUtil;

/**
 * The player's state machine base: Android's hierarchical state machine, run on its own thread.
 */
public class StateMachine extends com.android.internal.util.StateMachine {
    protected StateMachine(String name) {
        super(name);
    }
}
