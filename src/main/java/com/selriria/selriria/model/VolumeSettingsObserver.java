/*
 * Watches content changes and turns them into volume events. The constructor records the music
 * stream's volume, and each onChange rereads it. The new level goes to the optional listener only
 * when it differs from the last level seen. The Handler passed to the constructor decides which
 * thread onChange runs on.
 */
package com.selriria.selriria.model;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.selriria.selriria.SelririaApplication;

public class VolumeSettingsObserver extends ContentObserver {

    private int mPreviousVolume;
    private VolumeObserverListener mListener;

    public VolumeSettingsObserver(Handler handler) {
        super(handler);

        AudioManager audio = (AudioManager) SelririaApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        mPreviousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setListener(VolumeObserverListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) SelririaApplication.getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Notices that leave the level unchanged are dropped: 5 followed by 5 sends nothing, while
        // 5 followed by 7 sends 7 and stores it.
        if (currentVolume != mPreviousVolume) {
            mPreviousVolume = currentVolume;

            if (mListener != null) {
                mListener.onVolumeChanged(mPreviousVolume);
            }
        }
    }

    public interface VolumeObserverListener {
        void onVolumeChanged(int volume);
    }
}
