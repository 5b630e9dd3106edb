// Stand-in for the HERE Android SDK (not served here): the voice catalogue, answered from the small local catalogue
// shipped beside this class (voices.json). Preinstalled voices are local from the start; downloading the catalogue
// makes its packages known and downloading a voice installs it. Answers come on the main looper.
package com.here.android.mpa.guidance;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * No network is used: downloadCatalog and downloadVoice always return true and answer on a later
 * main-looper turn. The catalogue download always succeeds, and a voice download fails only for an
 * id missing from voices.json, whereas the HERE SDK fetches both from its servers.
 */
public class VoiceCatalog {

    public enum Error {
        NONE,
        UNKNOWN
    }

    public interface OnDownloadDoneListener {
        void onDownloadDone(Error error);
    }

    private static VoiceCatalog sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<VoicePackage> mPackages = new ArrayList<>();
    private final List<VoiceSkin> mLocalSkins = new ArrayList<>();
    private boolean mCatalogDownloaded;

    public static synchronized VoiceCatalog getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceCatalog();
        }
        return sInstance;
    }

    private VoiceCatalog() {
        try (Reader reader = new InputStreamReader(VoiceCatalog.class.getResourceAsStream("voices.json"), StandardCharsets.UTF_8)) {
            for (JsonElement element : new JsonParser().parse(reader).getAsJsonArray()) {
                JsonObject voice = element.getAsJsonObject();
                VoicePackage voicePackage = new VoicePackage(voice.get("id").getAsLong(), voice.get("name").getAsString(),
                        voice.get("marcCode").getAsString(), voice.get("language").getAsString(), voice.get("size").getAsFloat());
                mPackages.add(voicePackage);
                if (voice.has("preinstalled") && voice.get("preinstalled").getAsBoolean()) {
                    install(voicePackage);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("voice catalogue voices.json not readable", e);
        }
    }

    public boolean isLocalCatalogAvailable() {
        return mCatalogDownloaded;
    }

    public boolean downloadCatalog(final OnDownloadDoneListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCatalogDownloaded = true;
                listener.onDownloadDone(Error.NONE);
            }
        });
        return true;
    }

    /**
     * The packages of the catalogue, empty until it was downloaded.
     */
    public List<VoicePackage> getCatalogList() {
        return mCatalogDownloaded ? new ArrayList<>(mPackages) : new ArrayList<VoicePackage>();
    }

    public boolean downloadVoice(final long id, final OnDownloadDoneListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                VoicePackage found = null;
                for (VoicePackage voicePackage : mPackages) {
                    if (voicePackage.getId() == id) {
                        found = voicePackage;
                    }
                }
                if (found != null && !isLocalVoiceSkin(id)) {
                    install(found);
                }
                listener.onDownloadDone(found != null ? Error.NONE : Error.UNKNOWN);
            }
        });
        return true;
    }

    public List<VoiceSkin> getLocalVoiceSkins() {
        return new ArrayList<>(mLocalSkins);
    }

    public VoiceSkin getLocalVoiceSkin(long id) {
        for (VoiceSkin skin : mLocalSkins) {
            if (skin.getId() == id) {
                return skin;
            }
        }
        return null;
    }

    public boolean isLocalVoiceSkin(long id) {
        return getLocalVoiceSkin(id) != null;
    }

    private void install(VoicePackage voicePackage) {
        mLocalSkins.add(new VoiceSkin(voicePackage.getId(), voicePackage.getMarcCode(), voicePackage.getLanguage()));
    }
}
