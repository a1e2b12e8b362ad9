// Stand-in for ExoPlayer 1.x: the host's audio output capabilities, from the HDMI plug state.
package com.google.android.exoplayer.audio;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;

public final class AudioCapabilities {

    private final int[] supportedEncodings;
    private final int maxChannelCount;

    AudioCapabilities(int[] supportedEncodings, int maxChannelCount) {
        // The array is kept as given, null and unsorted alike, whereas ExoPlayer copies and sorts
        // it and turns null into an empty array.
        this.supportedEncodings = supportedEncodings;
        this.maxChannelCount = maxChannelCount;
    }

    public static AudioCapabilities getCapabilities(Context context) {
        Intent intent = context.registerReceiver(null,
                new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new AudioCapabilities(new int[] {AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 2));
    }
}
