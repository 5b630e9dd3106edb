package com.selriria.selriria.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selriria.selriria.fetcher.whooshstore.parser.ParserXml;
import com.selriria.selriria.fetcher.whooshstore.parser.ParsingException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Helpers shared by the store models and screens.
 */
public class SelririaUtils {

    /**
     * Prefix of the flag drawables' names: a flag is "flag_" followed by the lower-case ISO 3166-1
     * alpha-2 code of its country, e.g. flag_fr.
     */
    private static final String FLAG_DRAWABLE_PREFIX = "flag_";

    private SelririaUtils() {
    }

    /**
     * Parse an XML (XHTML, Atom) answer of the store into a DOM document.
     */
    public static Document parse(String source) throws ParsingException {
        return new ParserXml<Object>().parse(source);
    }

    /**
     * Group the digits (or mask characters) of a card number by four, e.g. "XXXXXXXXXXXX1234"
     * gives "XXXX XXXX XXXX 1234". A null number gives an empty string.
     */
    public static String formatCreditCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return "";
        }
        String compact = cardNumber.replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < compact.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(compact.charAt(i));
        }
        return formatted.toString();
    }

    /**
     * Settings for a WebView showing a payment form: scripts and DOM storage on, nothing cached or
     * saved, no zoom.
     */
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setSaveFormData(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
    }

    /**
     * @return the start of a flag drawable's full resource name ("package:drawable/flag_"), to be
     * completed with a lower-case ISO country code and passed to Resources.getIdentifier
     */
    public static String getFlagUri(Context context) {
        return context.getPackageName() + ":drawable/" + FLAG_DRAWABLE_PREFIX;
    }

    /**
     * Write a DOM node (a whole document or an element) as UTF-8 XML to the stream, as it stands.
     */
    public static void printDocument(Node node, OutputStream out) throws IOException, TransformerException {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
        transformer.setOutputProperty(OutputKeys.METHOD, "xml");
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

        OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
        transformer.transform(new DOMSource(node), new StreamResult(writer));
        writer.flush();
    }
}
