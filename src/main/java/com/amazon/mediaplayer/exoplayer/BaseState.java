/*
 * Base of the player's states: each keeps the machine it drives and names the player state the app
 * sees.
 */
package com.amazon.mediaplayer.exoplayer;

import com.amazon.mediaplayer.AMZNMediaPlayer;
import com.amazon.mediaplayer.StateMachineUtil.State;

abstract class BaseState extends State {
    final ExoPlayerStateMachineImpl machine;

    public abstract AMZNMediaPlayer.PlayerState getPlayerStateForApp();

    BaseState(ExoPlayerStateMachineImpl stateMachine) {
        this.machine = stateMachine;
    }
}
