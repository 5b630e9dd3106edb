package com.selriria.selriria.model.whooshmodel;

/**
 * The credentials of the signed-in user, kept as Gson JSON in the "ref_cached_login" preferences
 * so the login can be replayed on the next start.
 */
public class CachedLoginUser {

    private String FbId;
    private String FbToken;
    private String mAuthString;
    private String Username;

    public String getFbId() {
        return FbId;
    }

    public void setFbId(String fbId) {
        FbId = fbId;
    }

    public String getFbToken() {
        return FbToken;
    }

    public void setFbToken(String fbToken) {
        FbToken = fbToken;
    }

    public String getmAuthString() {
        return mAuthString;
    }

    public void setmAuthString(String mAuthString) {
        this.mAuthString = mAuthString;
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username) {
        Username = username;
    }
}
