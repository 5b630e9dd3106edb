package com.selriria.selriria.utils;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailSupport {

    /**
     * @return true when the text is a well-formed e-mail address
     */
    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
