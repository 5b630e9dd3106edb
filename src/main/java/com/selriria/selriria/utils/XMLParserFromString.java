package com.selriria.selriria.utils;

import android.util.Log;

import com.selriria.selriria.fetcher.whooshstore.parser.ParserXml;
import com.selriria.selriria.fetcher.whooshstore.parser.ParsingException;

import org.w3c.dom.Document;

public class XMLParserFromString {

    private static final String TAG = XMLParserFromString.class.getSimpleName();

    /**
     * Parse an XML string into a DOM document.
     *
     * @return the document, or null when the string is null or not well-formed XML
     */
    public static Document getDomElement(String xml) {
        if (xml == null) {
            return null;
        }
        try {
            return new ParserXml<Object>().parse(xml);
        } catch (ParsingException e) {
            Log.e(TAG, "Error: " + e.getMessage());
        }
        return null;
    }
}
