package com.brivatia.sunlogin.utils;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio settings for the voice talk.
 */
public class AudioManagerUtils {

    /**
     * Sets the audio mode, e.g. AudioManager.MODE_NORMAL.
     */
    public static void setAudioMode(Context context, int mode) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(mode);
    }
}
