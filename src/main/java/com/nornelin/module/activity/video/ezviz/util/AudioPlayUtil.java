package com.nornelin.module.activity.video.ezviz.util;

import android.app.Application;
import android.media.MediaActionSound;

/**
 * Feedback sounds of the camera screens: the shutter click for a capture and the record beep for
 * starting or stopping a recording. Uses the system camera sounds, so no sound files are bundled.
 */
public class AudioPlayUtil {

    public static final int CAPTURE_SOUND = 0;
    public static final int RECORD_SOUND = 1;

    private static AudioPlayUtil instance;

    private final MediaActionSound sound;

    private AudioPlayUtil(Application application) {
        sound = new MediaActionSound();
        sound.load(MediaActionSound.SHUTTER_CLICK);
        sound.load(MediaActionSound.START_VIDEO_RECORDING);
    }

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (instance == null) {
            instance = new AudioPlayUtil(application);
        }
        return instance;
    }

    /**
     * Plays CAPTURE_SOUND or RECORD_SOUND; other values are ignored. Safe to call from any thread.
     */
    public void playAudioFile(int soundType) {
        switch (soundType) {
            case CAPTURE_SOUND:
                sound.play(MediaActionSound.SHUTTER_CLICK);
                break;
            case RECORD_SOUND:
                sound.play(MediaActionSound.START_VIDEO_RECORDING);
                break;
            default:
                break;
        }
    }
}
