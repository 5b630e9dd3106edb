// Stand-in for the HERE Android SDK (not served here): lets the app play guidance prompts itself; true means handled.
package com.here.android.mpa.guidance;

public interface AudioPlayerDelegate {
    boolean playText(String text);

    boolean playFiles(String[] files);
}
