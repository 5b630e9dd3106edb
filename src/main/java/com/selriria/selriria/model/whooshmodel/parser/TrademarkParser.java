/*
 * Builds a Trademark from an XHTML entry document. Each li under the deploymentCountries list
 * becomes a DeploymentCountry, filled from its id attribute, its itemprop spans and its geo meta
 * elements, and is added to the trademark in document order. Two service-conditions links are then
 * read from the document root. When their span is absent, the fees fall back to "0", the currency
 * to the default locale's currency and the outgoing-SMS flag to false, while platform and PSP
 * reference stay unset. XPath errors reach the caller as XPathExpressionException.
 */
package com.selriria.selriria.model.whooshmodel.parser;

import com.google.android.gms.maps.model.LatLng;
import com.selriria.selriria.model.whooshmodel.DeploymentCountry;
import com.selriria.selriria.model.whooshmodel.Trademark;

import java.util.Currency;
import java.util.Locale;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Parser for the deployment countries and service conditions of a trademark XHTML document
 */
public class TrademarkParser {
    public static Trademark parseTrademark(Document document) throws XPathExpressionException {
        XPath xPath = XPathFactory.newInstance().newXPath();
        // An empty node list yields a trademark with no deployment countries, but the
        // service-condition links below are still read.
        NodeList countries = (NodeList) xPath.evaluate("/entry/content/div/ul[@itemprop='deploymentCountries']/li", document, XPathConstants.NODESET);
        Trademark trademark = new Trademark();
        for (int i = 0; i < countries.getLength(); i++) {
            DeploymentCountry deploymentCountry = new DeploymentCountry();
            Node countryNode = countries.item(i);
            // The country code is taken from the li's id attribute, not from its text.
            String countryCode = countryNode.getAttributes().getNamedItem("id").getTextContent();
            deploymentCountry.setCountryCode(countryCode);
            // Paths without a leading slash are evaluated with the country's li as context, so
            // they match only direct span children of that li.
            Element elt = (Element) xPath.evaluate("span[@itemprop='serviceFee']", countryNode, XPathConstants.NODE);
            if (elt != null) {
                deploymentCountry.setServiceFee(elt.getTextContent());
            } else {
                // Missing fees default to the string "0", so every country ends up with a value
                // for all three fees.
                deploymentCountry.setServiceFee("0");
            }
            elt = (Element) xPath.evaluate("span[@itemprop='smsReminderFee']", countryNode, XPathConstants.NODE);
            if (elt != null) {
                deploymentCountry.setSmsReminderFee(elt.getTextContent());
            } else {
                deploymentCountry.setSmsReminderFee("0");
            }
            elt = (Element) xPath.evaluate("span[@itemprop='smsConfirmationFee']", countryNode, XPathConstants.NODE);
            if (elt != null) {
                deploymentCountry.setSmsConfirmationFee(elt.getTextContent());
            } else {
                deploymentCountry.setSmsConfirmationFee("0");
            }
            Node node = (Node) xPath.evaluate("span[@itemprop='smsProvider']", countryNode, XPathConstants.NODE);
            deploymentCountry.setSmsProvider(node.getTextContent());

            elt = (Element) xPath.evaluate("span[@itemprop='currency']", countryNode, XPathConstants.NODE);
            if (elt != null) {
                // Currency.getInstance expects an ISO 4217 code and throws
                // IllegalArgumentException for an unknown one, which is not caught here.
                deploymentCountry.setCurrency(Currency.getInstance(elt.getTextContent()));
            } else {
                // Set the default currency
                deploymentCountry.setCurrency(Currency.getInstance(Locale.getDefault()));
            }
            elt = (Element) xPath.evaluate("span[@itemprop='outSMSActive']", countryNode, XPathConstants.NODE);
            if (elt != null) {
                deploymentCountry.setOutSmsActive(Boolean.parseBoolean(elt.getTextContent()));
            } else {
                // An absent flag means false; parseBoolean also gives false for any text other
                // than "true", ignoring case.
                deploymentCountry.setOutSmsActive(false);
            }
            elt = (Element) xPath.evaluate("span[@itemprop='platform']", countryNode, XPathConstants.NODE);
            if (elt != null) {
                deploymentCountry.setPlatform(elt.getTextContent());
            }
            elt = (Element) xPath.evaluate("span[@itemprop='defaultPSPReference']", countryNode, XPathConstants.NODE);
            if (elt != null) {
                deploymentCountry.setDefaultPSPReference(elt.getTextContent());
            }
            node = (Node) xPath.evaluate("div[@itemprop='geo']/meta[@itemprop='latitude']", countryNode, XPathConstants.NODE);
            // Coordinates come from the content attribute of the geo meta elements, not from their
            // text, and are parsed as doubles to build the country centre.
            String lat = node.getAttributes().getNamedItem("content").getTextContent();
            node = (Node) xPath.evaluate("div[@itemprop='geo']/meta[@itemprop='longitude']", countryNode, XPathConstants.NODE);
            String lng = node.getAttributes().getNamedItem("content").getTextContent();
            deploymentCountry.setCountryCenter(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)));
            node = (Node) xPath.evaluate("div[@itemprop='geo']/meta[@itemprop='distance']", countryNode, XPathConstants.NODE);
            // The distance meta's content, parsed as a float, becomes the country size; text that
            // is not a number throws NumberFormatException.
            deploymentCountry.setCountrySize(Float.parseFloat(node.getAttributes().getNamedItem("content").getTextContent()));
            trademark.addDeploymentCountry(deploymentCountry);
        }
        // Both links are looked up once per document, not per country, and the anchor's text
        // content rather than its href is stored as the URL.
        Element elt = (Element) xPath.evaluate("/entry/content/div/div[@itemprop='serviceConditions']/ul/li[@class='min']/a", document, XPathConstants.NODE);
        if (elt != null) {
            trademark.setMinEULAUrl(elt.getTextContent());
        }
        elt = (Element) xPath.evaluate("/entry/content/div/div[@itemprop='serviceConditions']/ul/li[@class='last']/a", document, XPathConstants.NODE);
        if (elt != null) {
            trademark.setLastEULAUrl(elt.getTextContent());
        }
        return trademark;
    }
}
