/*
 * Builds the player implementation for a requested player type, checking and defaulting its setup
 * configuration before construction. Callers pass a type, a context and an optional config. Only
 * EXOPLAYER is handled, and it produces a state-machine player built with an ExoPlayerSetupConfig.
 */
package com.amazon.mediaplayer;

import android.content.Context;

import com.amazon.mediaplayer.exoplayer.ExoPlayerStateMachineImpl;
import com.amazon.mediaplayer.playback.config.BasePlayerSetupConfig;
import com.amazon.mediaplayer.playback.config.ExoPlayerSetupConfig;
import com.google.android.exoplayer.util.Logger;

public class AMZNMediaPlayerFactory {

    private static final Logger log = new Logger(Logger.Module.Player, AMZNMediaPlayerFactory.class.getSimpleName());

    public enum PlayerType {
        EXOPLAYER;
    }

    public static AMZNMediaPlayer createMediaPlayer(PlayerType type, Context context, BasePlayerSetupConfig config) {

        // Only type and context are required. A null config is allowed and is replaced by defaults
        // below.
        if ((type == null) || (context == null)) throw new IllegalArgumentException("Params cannot be null");

        log.i("Init. Interface ver.= 1.2.5 impl library ver.= 1.6.1 (for Exo 1.5.6) with buffering tweaks. Config= " + config);

        switch (type) {
            case EXOPLAYER:

                ExoPlayerSetupConfig exoConfig;
                if (config == null) {
                    exoConfig = new ExoPlayerSetupConfig();
                } else {
                    // A supplied config must be the ExoPlayer subclass and pass its own sanity
                    // check. A base config, or one that fails the check, is rejected rather than
                    // replaced by defaults.
                    if ((config instanceof ExoPlayerSetupConfig) && (config.doValuesPassBasicSanityCheck())) {
                        exoConfig = (ExoPlayerSetupConfig)config;
                    } else {
                        throw new IllegalArgumentException("Supplied player setup config is invalid for Exoplayer");
                    }
                }

                log.i("Creating ExoPlayerStateMachineImpl with config= " + exoConfig);
                return new ExoPlayerStateMachineImpl(context, exoConfig);

            // Not reachable while EXOPLAYER is the only enum value. It guards any PlayerType value
            // that has no case here.
            default:
                log.e("Factory type not implemented yet!");
                throw new UnsupportedOperationException("Not Implemented yet!");
        }

    }



}
