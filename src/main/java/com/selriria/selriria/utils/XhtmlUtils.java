package com.selriria.selriria.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Utility methods to process XHTML messages
 */
public abstract class XhtmlUtils {

    /**
     * Error log tag
     */
    private static final String TAG = "XhtmlUtils";

    /**
     * This class MUST NOT be instantiated
     */
    protected XhtmlUtils() throws InstantiationException {
        // Even a subclass calling this constructor fails, so the class can only be used through
        // its static methods.
        throw new InstantiationException("You cannot instantiate this !");
    }

    /**
     * Retrieve the first {@link Element} corresponding to the xpath request at the specified location
     *
     * @param pRequest the xpath request
     * @param pSource the source of the request ({@link Node} itself or a top level one)
     * @return the {@link Element} or null if nothing was found
     */
    public static Element getElementForXpath(final String pRequest, final Node pSource) {
        try {
            // A new factory and XPath are built on every call, so nothing is shared between
            // callers. An invalid expression returns null, the same as no match. A match that is
            // not an Element throws ClassCastException, which is not caught.
            return (Element) XPathFactory.newInstance().newXPath().evaluate(pRequest, pSource, XPathConstants.NODE);
        } catch (XPathExpressionException pE) {
            // It shouldn't happens
        }
        return null;
    }

    /**
     * Retrieve the first {@link Attr} corresponding to the xpath request at the specified location
     *
     * @param pRequest the xpath request
     * @param pSource the source of the request ({@link Node} itself or a top level one)
     * @return the {@link Attr} or null if nothing was found
     */
    public static Attr getAttributeForXpath(final String pRequest, final Node pSource) {
        try {
            // The expression must select an attribute node, e.g. "//a/@href". Any other node type
            // throws ClassCastException.
            return (Attr) XPathFactory.newInstance().newXPath().evaluate(pRequest, pSource, XPathConstants.NODE);
        } catch (XPathExpressionException pE) {
            // It shouldn't happens
        }
        return null;
    }

    /**
     * Remove the first child of an element if present
     *
     * @param pElement the element hosting the first child
     */
    public static void removeFirstChildIfPresent(final Element pElement) {
        // The first child may be a text node, such as whitespace, rather than an element.
        final Node firstChild = pElement.getFirstChild();
        if (firstChild != null) {
            pElement.removeChild(firstChild);
        }
    }

    /**
     * Convert an XML document to String
     *
     * @param pDocument the document to convert
     * @return the converted document
     */
    public static String documentToString(final Node pDocument) {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Stays empty when printing fails, so callers cannot tell a failure from empty output.
        String ourXml = "";
        try {
            SelririaUtils.printDocument(pDocument, outputStream);
            // Bytes are decoded with the platform default charset.
            ourXml = outputStream.toString();
        } catch (IOException | TransformerException pE) {
            // Nothing to do
        } finally {
            try {
                outputStream.close();
            } catch (IOException pE) {
                Log.e(TAG, "Error while printing XHTML", pE);
            }
        }
        return ourXml;
    }

    /**
     * Enforce a url to be HTTPS regardless of the input being http or https
     * @param urlToEnforce the url to convert
     * @return the url with every "http://" replaced by "https://"
     */
    public static String enforceUrl(String urlToEnforce) {
        return urlToEnforce.replaceAll("http://", "https://");
    }
}
