package com.selriria.selriria.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.selriria.selriria.SelririaApplication;
import com.selriria.selriria.R;

import java.util.Locale;

/**
 * Abstract class to define an information activity.
 */
public abstract class AbstractInformationActivity extends SelririaActivity {

    protected static String LANGUAGE_FR = "fr";
    protected static String LANGUAGE_EN_GB = "en-GB";
    protected static String LANGUAGE_EN_US = "en-US";
    protected static String LANGUAGE_EN_FOR_HELP = "en";
    protected static String LANGUAGE_AR_FOR_HELP = "ar";
    protected static String LANGUAGE_DE = "de";
    protected static String LANGUAGE_IT = "it";
    protected static String LANGUAGE_NL = "nl";
    protected static String LANGUAGE_ES = "es";
    protected static String LANGUAGE_PL = "pl";
    protected static String LANGUAGE_DA = "da";

    /**
     * Method to get activity title resource id.
     */
    protected abstract int getTitleResource();

    /**
     * Method to get the local URL depending on Locale
     */
    protected abstract String getUrlByLocale(String localeString);

    /**
     * Method to get Google analytics screen name
     */
    protected abstract String getGAScreenName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide a WebView with id web_view, which is looked up below.
        setContentView(R.layout.information_content_view);
        // Set Toolbar title
        setTitle(getTitleResource());
        // Load the url by local
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Subclasses receive the language tag of the device locale, such as "fr-FR" or "en-US".
        webView.loadUrl(getUrlByLocale(Locale.getDefault().toLanguageTag()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from another screen reports the screen view
        // again.
        SelririaApplication.getContext().sendGAScreenName(getGAScreenName());
    }
}
