// Stand-in for the HERE Android SDK (not served here): a voice of the catalogue that can be downloaded.
package com.here.android.mpa.guidance;

public class VoicePackage {

    private final long mId;
    private final String mName;
    private final String mMarcCode;
    private final String mLanguage;
    private final float mDownloadSize;

    VoicePackage(long id, String name, String marcCode, String language, float downloadSize) {
        mId = id;
        mName = name;
        mMarcCode = marcCode;
        mLanguage = language;
        mDownloadSize = downloadSize;
    }

    public long getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getMarcCode() {
        return mMarcCode;
    }

    public String getLanguage() {
        return mLanguage;
    }

    /**
     * Size in MB.
     */
    public float getDownloadSize() {
        return mDownloadSize;
    }
}
