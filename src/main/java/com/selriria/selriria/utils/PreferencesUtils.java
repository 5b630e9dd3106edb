package com.selriria.selriria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.selriria.selriria.model.PTPProfile;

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
        editor.putString(PREF_PROFILE_PASSWORD, profile.getPassword());
        editor.putString(PREF_PROFILE_PHONE, profile.getPhoneNumber());
        editor.putString(PREF_CAR_NUMBER, profile.getCarNumber());
        editor.apply();
    }

    public PTPProfile getProfile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_PROFILE_FILE_NAME, Context.MODE_PRIVATE);
        PTPProfile profile =  new PTPProfile();
        profile.setFirstName(preferences.getString(PREF_PROFILE_FIRST_NAME, ""));
        profile.setLastName(preferences.getString(PREF_PROFILE_LAST_NAME, ""));
        profile.setPassword(preferences.getString(PREF_PROFILE_PASSWORD, ""));
        profile.setPhoneNumber(preferences.getString(PREF_PROFILE_PHONE, ""));
        profile.setCarNumber(preferences.getString(PREF_CAR_NUMBER, ""));
        return profile;
    }

    @Nullable
    public PTPProfile getProfile(Context context, String password) {
        PTPProfile profile = getProfile(context);
        if (profile.getPassword() != null && profile.getPassword().equals(password))
            return profile;
        return null;
    }

}
