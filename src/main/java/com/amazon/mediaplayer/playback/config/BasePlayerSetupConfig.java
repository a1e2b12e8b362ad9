package com.amazon.mediaplayer.playback.config;

/**
 * Player setup configuration given to the factory. Each player type has its own subclass.
 */
public class BasePlayerSetupConfig {

    /**
     * True if the values are possibly OK for the player; a base config has none to check.
     */
    public boolean doValuesPassBasicSanityCheck() {
        return true;
    }
}
