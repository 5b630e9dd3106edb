/*
 * Maps each US state, district and territory to a display label, a "US-" prefixed code and a
 * two-letter code, with UNKNOWN as the fallback. A static map built from every constant turns the
 * prefixed code back into a constant. A second lookup turns a human-readable name into a constant
 * name. Neither lookup throws on an unmatched string; both return UNKNOWN instead.
 */
package com.selriria.selriria.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum class for US states
 */

public enum USState {

    ALASKA ("AK - Alaska", "US-AK", "AK"),
    ALABAMA ("AL - Alabama", "US-AL", "AL"),
    ARKANSAS ("AR - Arkansas", "US-AR", "AR"),
    AMERICAN_SAMOA ("AS - American Samoa", "US-AS", "AS"),
    ARIZONA ("AZ - Arizona", "US-AZ", "AZ"),
    CALIFORNIA ("CA - California", "US-CA", "CA"),
    COLORADO ("CO - Colorado", "US-CO", "CO"),
    CONNECTICUT ("CT - Connecticut", "US-CT", "CT"),
    DISTRICT_OF_COLUMBIA("DC - District of Columbia", "US-DC", "DC"),
    DELAWARE ("DE - Delaware", "US-DE", "DE"),
    FLORIDA ("FL - Florida", "US-FL", "FL"),
    GEORGIA ("GA - Georgia", "US-GA", "GA"),
    GUAM ("GU - Guam", "US-GU", "GU"),
    HAWAII ("HI - Hawaii", "US-HI", "HI"),
    IOWA ("IA - Iowa", "US-IA", "IA"),
    IDAHO ("ID - Idaho", "US-ID", "ID"),
    ILLINOIS ("IL - Illinois", "US-IL", "IL"),
    INDIANA ("IN - Indiana", "US-IN", "IN"),
    KANSAS ("KS - Kansas", "US-KS", "KS"),
    KENTUCKY ("KY - Kentucky", "US-KY", "KY"),
    LOUISIANA ("LA - Louisiana", "US-LA", "LA"),
    MASSACHUSETTS ("MA - Massachusetts", "US-MA", "MA"),
    MARYLAND ("MD - Maryland", "US-MD", "MD"),
    MAINE ("ME - Maine", "US-ME", "ME"),
    MICHIGAN ("MI - Michigan", "US-MI", "MI"),
    MINNESOTA ("MN - Minnesota", "US-MN", "MN"),
    MISSOURI ("MO - Missouri", "US-MO", "MO"),
    NORTHERN_MARIANA_ISLANDS ("MP - Northern Mariana Islands", "US-MP", "MP"),
    MISSISSIPPI ("MS - Mississippi", "US-MS", "MS"),
    MONTANA ("MT - Montana", "US-MT", "MT"),
    NORTH_CAROLINA ("NC - North Carolina", "US-NC", "NC"),
    NORTH_DAKOTA ("ND - North Dakota", "US-ND", "ND"),
    NEBRASKA ("NE - Nebraska", "US-NE", "NE"),
    NEW_HAMPSHIRE ("NH - New Hampshire", "US-NH", "NH"),
    NEW_JERSEY ("NJ - New Jersey", "US-NJ", "NJ"),
    NEW_MEXICO ("NM - New Mexico", "US-NM", "NM"),
    NEVADA ("NV - Nevada", "US-NV", "NV"),
    NEW_YORK ("NY - New York", "US-NY", "NY"),
    OHIO ("OH - Ohio", "US-OH", "OH"),
    OKLAHOMA ("OK - Oklahoma", "US-OK", "OK"),
    OREGON ("OR - Oregon", "US-OR", "OR"),
    PENNSYLVANIA ("PA - Pennsylvania", "US-PA", "PA"),
    PUERTO_RICO ("PR - Puerto Rico", "US-PR", "PR"),
    RHODE_ISLAND ("RI - Rhode Island", "US-RI", "RI"),
    SOUTH_CAROLINA ("SC - South Carolina", "US-SC", "SC"),
    SOUTH_DAKOTA ("SD - South Dakota", "US-SD", "SD"),
    TENNESSEE ("TN - Tennessee", "US-TN", "TN"),
    TEXAS ("TX - Texas", "US-TX", "TX"),
    UTAH ("UT - Utah", "US-UT", "UT"),
    VIRGINIA ("VA - Virginia", "US-VA", "VA"),
    VIRGIN_ISLANDS ("VI - Virgin Islands", "US-VI", "VI"),
    VERMONT ("VT - Vermont", "US-VT", "VT"),
    WASHINGTON ("WA - Washington", "US-WA", "WA"),
    WISCONSIN ("WI - Wisconsin", "US-WI", "WI"),
    WEST_VIRGINIA ("WV - West Virginia", "US-WV", "WV"),
    WYOMING ("WY - Wyoming", "US-WY", "WY"),
    /**
     * UNKNOWN has empty codes, so its map entry is keyed by the empty string and
     * valueOfAbbreviation("") returns it directly.
     */
    UNKNOWN ("Unknown", "", "");

    /**
     * Keyed by the "US-XX" form, not the two-letter form; every prefixed code is distinct, so no
     * constant overwrites another.
     */
    private static final Map<String, USState> STATES_BY_ABBR;
    private String name, abbreviation, mTwoLettersAbbreviation;

    static {
        // Enum constants are created before this static block runs, so values() already holds
        // every constant here.
        STATES_BY_ABBR = new HashMap<String, USState>();

        for (USState state : USState.values()) {
            STATES_BY_ABBR.put(state.getAbbreviation(), state);
        }
    }

    USState(String name, String abbreviation, String twoLettersAbbreviation) {
        this.name = name;
        this.abbreviation = abbreviation;
        this.mTwoLettersAbbreviation = twoLettersAbbreviation;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getTwoLettersAbbreviation() {
        return mTwoLettersAbbreviation ;
    }

    /**
     * Matches the prefixed code exactly and case-sensitively: "US-CA" gives CALIFORNIA, while
     * "CA", "us-ca" or null miss the map and yield UNKNOWN.
     */
    public static USState valueOfAbbreviation(String abbr) {
        USState result = STATES_BY_ABBR.get(abbr);
        return result == null ? UNKNOWN : result;
    }

    public static USState valueOfName(String name) {
        // Turns a spoken name into a constant name, e.g. "New York" becomes "NEW_YORK"; a null
        // name throws NullPointerException here, before the fallback can apply.
        name = name.toUpperCase().replaceAll(" ", "_");
        USState result;

        try {
            result = USState.valueOf(name);
        } catch (IllegalArgumentException e) {
            result = USState.UNKNOWN;
        }

        return result;
    }

    @Override
    public String toString() {
        // Returns the display label such as "CA - California"; passing that label to valueOfName
        // gives "CA_-_CALIFORNIA", which matches no constant, so it comes back as UNKNOWN.
        return name;
    }
}
