/*
 * Supplies AbstractInformationActivity with the help title, the analytics screen name and a help
 * page URL chosen from the language string.
 */
package com.selriria.selriria.activity;

import com.selriria.selriria.R;

/**
 * Help information
 */
public class HelpInformationActivity extends AbstractInformationActivity {

    /**
     * One help page per supported language, differing only in the lang query parameter.
     */
    private static final String HELP_LINK_EN = "http://www.appsite.example/v2/site/help.php?lang=en";
    private static final String HELP_LINK_FR = "http://www.appsite.example/v2/site/help.php?lang=fr";
    private static final String HELP_LINK_DE = "http://www.appsite.example/v2/site/help.php?lang=de";
    private static final String HELP_LINK_IT = "http://www.appsite.example/v2/site/help.php?lang=it";
    private static final String HELP_LINK_NL = "http://www.appsite.example/v2/site/help.php?lang=nl";
    private static final String HELP_LINK_AR = "http://www.appsite.example/v2/site/help.php?lang=ar";

    @Override
    protected int getTitleResource() {
        return R.string.help;
    }

    @Override
    protected String getUrlByLocale(final String language) {
        // Substring tests run in this order and the first match wins, so a string that contains
        // several codes gets the earliest one.
        if (language.contains(LANGUAGE_EN_FOR_HELP)) {
            return HELP_LINK_EN;
        } else if (language.contains(LANGUAGE_DE)) {
            return HELP_LINK_DE;
        } else if (language.contains(LANGUAGE_FR)) {
            return HELP_LINK_FR;
        } else if (language.contains(LANGUAGE_IT)) {
            return HELP_LINK_IT;
        } else if (language.contains(LANGUAGE_NL)) {
            return HELP_LINK_NL;
        } else if (language.contains(LANGUAGE_AR_FOR_HELP)) {
            return HELP_LINK_AR;
        }
        // Any language not matched above gets the English page.
        return HELP_LINK_EN;
    }

    @Override
    protected String getGAScreenName() {
        return "Help";
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
