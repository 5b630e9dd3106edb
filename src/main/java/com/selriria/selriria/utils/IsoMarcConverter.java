package com.selriria.selriria.utils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Converter from ISO 639-1 language codes to the MARC language codes that HERE voice skins give.
 */
public class IsoMarcConverter {

    private static final String DEFAULT_MARC_CODE = "ENG";

    private static final Map<String, String> MARC_CODES = new HashMap<>();

    static {
        MARC_CODES.put("en", "ENG");
        MARC_CODES.put("fr", "FRE");
        MARC_CODES.put("de", "GER");
        MARC_CODES.put("it", "ITA");
        MARC_CODES.put("nl", "DUT");
        MARC_CODES.put("es", "SPA");
    }

    /**
     * @param language ISO 639-1 language code, e.g. "fr"
     * @return the MARC code, e.g. "FRE"; English ("ENG") for a language the app does not run in
     */
    public static String getMarcCodeByLocale(String language) {
        String marcCode = language != null ? MARC_CODES.get(language.toLowerCase(Locale.US)) : null;
        return marcCode != null ? marcCode : DEFAULT_MARC_CODE;
    }
}
