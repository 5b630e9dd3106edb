// Stand-in for the HERE Android SDK (not served here): a voice installed on the device.
package com.here.android.mpa.guidance;

public class VoiceSkin {

    private final long mId;
    private final String mMarcCode;
    private final String mLanguage;

    VoiceSkin(long id, String marcCode, String language) {
        mId = id;
        mMarcCode = marcCode;
        mLanguage = language;
    }

    public long getId() {
        return mId;
    }

    public String getMarcCode() {
        return mMarcCode;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
