// Stand-in for the Facebook SDK (not served here): the one local account that the login and the Graph "me" request of
// this stand-in answer with. It comes from the system property "selriria.facebook.account", written as
// "userId,token,name,email"; when the property is unset or empty there is no account and login reports cancel.
package com.facebook;

public final class LocalFacebookAccount {

    public static final String PROPERTY = "selriria.facebook.account";

    public final String userId;
    public final String token;
    public final String name;
    public final String email;

    private LocalFacebookAccount(String userId, String token, String name, String email) {
        this.userId = userId;
        this.token = token;
        this.name = name;
        this.email = email;
    }

    /**
     * Reads the setting each time, so a run can change it between logins. Returns null when it is unset or empty.
     */
    public static LocalFacebookAccount read() {
        String value = System.getProperty(PROPERTY, "").trim();
        if (value.isEmpty()) {
            return null;
        }
        String[] parts = value.split(",", 4);
        return new LocalFacebookAccount(part(parts, 0), part(parts, 1), part(parts, 2), part(parts, 3));
    }

    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index].trim() : "";
    }
}
