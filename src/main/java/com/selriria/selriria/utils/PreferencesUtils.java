/*
 * Persists one profile in the private pref_profile SharedPreferences file and reads it back,
 * keeping the password only as a salted PBKDF2 string. saveProfile writes all five fields through
 * one editor; getProfile(Context) rebuilds a PTPProfile with empty-string defaults, and
 * getProfile(Context, String) reuses it, rehashing the candidate password with the salt taken from
 * the stored value. getInstance hands out one shared instance, which holds no state of its own, so
 * each call reads the file again.
 */
package com.selriria.selriria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.selriria.selriria.model.PTPProfile;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class PreferencesUtils {

    private static final String PREF_PROFILE_FILE_NAME = "pref_profile";

    private static final String PREF_PROFILE_FIRST_NAME = "pref_first_name";
    private static final String PREF_PROFILE_LAST_NAME = "pref_last_name";
    private static final String PREF_PROFILE_PASSWORD = "pref_password";
    private static final String PREF_PROFILE_PHONE = "pref_phone";
    private static final String PREF_CAR_NUMBER = "car_number";

    private static PreferencesUtils mInstance;

    private PreferencesUtils(){

    }

    public static PreferencesUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PreferencesUtils();
        }
        return mInstance;
    }

    public void saveProfile(Context context, PTPProfile profile) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_PROFILE_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_PROFILE_FIRST_NAME, profile.getFirstName());
        editor.putString(PREF_PROFILE_LAST_NAME, profile.getLastName());
        // A fresh 16-byte salt is drawn on every save, so saving the same password twice stores
        // two different strings; only rehashing with the stored salt can compare them.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        // A non-null password is stored as "salt:hash"; a null one is passed to putString as null
        // rather than hashed.
        editor.putString(PREF_PROFILE_PASSWORD, profile.getPassword() != null ? hashPassword(profile.getPassword(), salt) : null);
        editor.putString(PREF_PROFILE_PHONE, profile.getPhoneNumber());
        editor.putString(PREF_CAR_NUMBER, profile.getCarNumber());
        // apply makes the new values visible to later reads in this process at once and writes the
        // file in the background.
        editor.apply();
    }

    public PTPProfile getProfile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_PROFILE_FILE_NAME, Context.MODE_PRIVATE);
        PTPProfile profile =  new PTPProfile();
        profile.setFirstName(preferences.getString(PREF_PROFILE_FIRST_NAME, ""));
        profile.setLastName(preferences.getString(PREF_PROFILE_LAST_NAME, ""));
        // The returned profile carries the stored salt:hash string in its password field, not the
        // clear password.
        profile.setPassword(preferences.getString(PREF_PROFILE_PASSWORD, ""));
        profile.setPhoneNumber(preferences.getString(PREF_PROFILE_PHONE, ""));
        profile.setCarNumber(preferences.getString(PREF_CAR_NUMBER, ""));
        return profile;
    }

    @Nullable
    public PTPProfile getProfile(Context context, String password) {
        PTPProfile profile = getProfile(context);
        String stored = profile.getPassword();
        // Base64 output never contains ':', so the first piece of the split is the salt, and
        // rehashing with it rebuilds the stored string only for the same password (a 24-character
        // salt, ':' and a 44-character hash make 69 characters). A null input, a null stored value
        // or a stored value without ':' gives null.
        if (stored != null && password != null && stored.contains(":")
                && stored.equals(hashPassword(password, Base64.decode(stored.split(":")[0], Base64.NO_WRAP))))
            return profile;
        return null;
    }

    /**
     * The password is kept as "salt:hash", a PBKDF2 hash of it under a random salt, never as
     * itself.
     */
    private static String hashPassword(String password, byte[] salt) {
        try {
            // 10000 iterations with a 256-bit key length give a 32-byte hash; the same password
            // and salt always give the same bytes.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The checked security exception is wrapped as unchecked, so callers of save and
            // verify declare nothing.
            throw new IllegalStateException(e);
        }
    }

}
