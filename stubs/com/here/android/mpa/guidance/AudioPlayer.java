// Stand-in for the HERE Android SDK (not served here): the guidance audio player. There is no speech engine here, so a prompt is
// handed as text to the delegate, which may speak it.
package com.here.android.mpa.guidance;

public class AudioPlayer {

    private AudioPlayerDelegate mDelegate;
    private String mLastText;

    public void setDelegate(AudioPlayerDelegate delegate) {
        mDelegate = delegate;
    }

    public AudioPlayerDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * @return true when the delegate took the prompt
     */
    public boolean playText(String text) {
        mLastText = text;
        return mDelegate != null && mDelegate.playText(text);
    }

    public void stop() {
        mLastText = null;
    }

    /**
     * The prompt being played, null once stopped.
     */
    public String getLastText() {
        return mLastText;
    }
}
