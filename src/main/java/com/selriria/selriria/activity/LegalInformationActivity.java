/*
 * Supplies AbstractInformationActivity with the terms-of-service screen's title resource, a fixed
 * analytics screen name and a page address picked from a language string. Each hook returns a
 * constant, or the result of a chain of string tests in getUrlByLocale.
 */
package com.selriria.selriria.activity;

import com.selriria.selriria.R;

public class LegalInformationActivity extends AbstractInformationActivity {

    /**
     * One terms page address per supported language. getUrlByLocale returns exactly one of these
     * nine, and the GB address doubles as the fallback.
     */
    private static final String LEGAL_INFO_LINK_GB = "https://legal.example/tos/en-gb";
    private static final String LEGAL_INFO_LINK_US = "https://legal.example/tos/en-us";
    private static final String LEGAL_INFO_LINK_DE = "https://legal.example/tos/de";
    private static final String LEGAL_INFO_LINK_FR = "https://legal.example/tos/fr";
    private static final String LEGAL_INFO_LINK_IT = "https://legal.example/tos/it";
    private static final String LEGAL_INFO_LINK_NL = "https://legal.example/tos/nl";
    private static final String LEGAL_INFO_LINK_ES = "https://legal.example/tos/es";
    private static final String LEGAL_INFO_LINK_DA = "https://legal.example/tos/da";
    private static final String LEGAL_INFO_LINK_PL = "https://legal.example/tos/pl";



    @Override
    protected int getTitleResource() {
        return R.string.tos;
    }

    @Override
    protected String getUrlByLocale(String language) {

        // Tests run top to bottom and the first hit wins. A string that passes two tests, for
        // example one that starts with one code and also contains another, gets the earlier
        // branch's page.
        String url;

        // English, German, French, Italian and Dutch match the start of the language tag. Spanish,
        // Danish and Polish match any language string that contains their code. Anything unmatched
        // falls back to the GB page, and a null language throws.
        if (language.startsWith(LANGUAGE_EN_GB))
            url = LEGAL_INFO_LINK_GB;
        else if (language.startsWith(LANGUAGE_EN_US))
            url = LEGAL_INFO_LINK_US;
        else if (language.startsWith(LANGUAGE_DE))
            url = LEGAL_INFO_LINK_DE;
        else if (language.startsWith(LANGUAGE_FR))
            url = LEGAL_INFO_LINK_FR;
        else if (language.startsWith(LANGUAGE_IT))
            url = LEGAL_INFO_LINK_IT;
        else if (language.startsWith(LANGUAGE_NL))
            url = LEGAL_INFO_LINK_NL;
        else if (language.contains(LANGUAGE_ES))
            url = LEGAL_INFO_LINK_ES;
        else if (language.contains(LANGUAGE_DA))
            url = LEGAL_INFO_LINK_DA;
        else if (language.contains(LANGUAGE_PL))
            url = LEGAL_INFO_LINK_PL;
        else
            url = LEGAL_INFO_LINK_GB;

        return url;
    }

    @Override
    protected String getGAScreenName() {
        // Fixed screen name handed back to the base class for analytics reporting.
        return "Legal";
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
