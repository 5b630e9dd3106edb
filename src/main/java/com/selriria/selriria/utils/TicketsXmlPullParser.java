/*
 * Turns an Atom-style XML feed of parking tickets into a TicketList by recursive descent over an
 * XmlPullParser. getTicketList prepares the parser and hands the root feed element to
 * parseTicketList, which reads paging counts and passes each entry to parserTicketDetails. That
 * method descends through content and a root x:div into either the parkingTicket div, whose x:span
 * children fill most TicketDetails fields, or the Order div, whose transaction div yields the card
 * type. Each level starts on its own START_TAG and returns on its matching END_TAG, with unknown
 * children consumed by skip and leaf text by parseText, so every method must leave the single
 * shared parser position where the caller expects it.
 */
package com.selriria.selriria.utils;

import android.util.Log;
import android.util.Xml;

import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.model.whooshmodel.TicketList;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Has no fields, so one instance can parse several streams one after another.
 */
public class TicketsXmlPullParser {

    /**
     * Parse an Atom feed, returning a collection of TicketDetails objects.
     *
     * @param inputStream The input source
     * @return The list of parsed TicketDetails objects
     * @throws XmlPullParserException
     * @throws IOException
     */
    public TicketList getTicketList(InputStream inputStream) throws IOException, XmlPullParserException {
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespace processing off, getName returns the raw prefixed name such as
            // "opensearch:totalResults" or "x:div", which is what every comparison below expects;
            // with it on, only the local part would come back and those branches would never
            // match.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the encoding from the stream itself.
            parser.setInput(inputStream, null);
            // nextTag steps over the prolog to the root start tag; parseTicketList then requires
            // that tag to be feed, or throws XmlPullParserException.
            parser.nextTag();
            return parseTicketList(parser);
        } finally {
            // The stream is closed both on success and on any exception, so callers must not read
            // from it afterwards.
            inputStream.close();
        }
    }

    /**
     * Create a list of entries searches as result of a XML parsing.
     *
     * @param xmlPullParser XML parser
     * @return List of tickets
     * @throws IOException
     * @throws XmlPullParserException
     */
    private TicketList parseTicketList(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        TicketList ticketList = new TicketList();
        xmlPullParser.require(XmlPullParser.START_TAG, null, "feed");
        // Each START_TAG child is consumed by a callee that leaves the parser on that child's
        // END_TAG, so the first END_TAG this loop meets is feed's own; TEXT events between
        // children are ignored.
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                if (xmlPullParser.getName().equals("opensearch:totalResults")) {
                    // An empty element makes parseText return null, and Integer.parseInt then
                    // throws NumberFormatException, as it does for non-numeric text.
                    ticketList.setNumRows(Integer.parseInt(parseText(xmlPullParser)));
                } else if (xmlPullParser.getName().equals("opensearch:startIndex")) {
                    ticketList.setStart(Integer.parseInt(parseText(xmlPullParser)));
                } else if (xmlPullParser.getName().equals("entry")) {
                    // Entries are appended in document order.
                    ticketList.addTicketDetails(parserTicketDetails(xmlPullParser));
                } else {
                    // Any other child is consumed with all its descendants, so their END_TAGs
                    // cannot end this loop early.
                    skip(xmlPullParser);
                }
            }
        }

        return ticketList;
    }

    /**
     * Extract ticket details from an XML parser
     *
     * @param xmlPullParser XML parser
     * @return Extracted ticket details
     * @throws XmlPullParserException
     * @throws IOException
     */
    private TicketDetails parserTicketDetails(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        TicketDetails ticketDetails = new TicketDetails();
        xmlPullParser.require(XmlPullParser.START_TAG, null, "entry");
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                if (xmlPullParser.getName().equals("title")) {
                    // The entry's title text becomes the order id; an empty title leaves it null.
                    ticketDetails.setOrderId(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("content")) {
                    parseContent(ticketDetails, xmlPullParser);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
        return ticketDetails;
    }

    private void parseContent(TicketDetails ticketDetails, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        xmlPullParser.require(XmlPullParser.START_TAG, null, "content");
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                // Only x:div children of content are read; a second x:div would be parsed into the
                // same TicketDetails.
                if (xmlPullParser.getName().equals("x:div")) {
                    parseRootDiv(ticketDetails, xmlPullParser);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
    }

    private void parseRootDiv(TicketDetails ticketDetails, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        xmlPullParser.require(XmlPullParser.START_TAG, null, "x:div");
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                // The parkingTicket test comes first, so a div carrying both that itemprop and the
                // Order itemtype goes to parserItemDiv. Each null check keeps equals from being
                // called on a missing attribute.
                if (xmlPullParser.getName().equals("x:div") && xmlPullParser.getAttributeValue(null, "itemprop") != null && xmlPullParser.getAttributeValue(null, "itemprop").equals("parkingTicket")) {
                    parserItemDiv(ticketDetails, xmlPullParser);
                } else if (xmlPullParser.getName().equals("x:div") && xmlPullParser.getAttributeValue(null, "itemtype") != null && xmlPullParser.getAttributeValue(null, "itemtype").equals("http://selriria.com/Order")) {
                    parseItemTransaction(ticketDetails, xmlPullParser);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
    }

    private void parseItemTransaction(TicketDetails ticketDetails, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        Log.v("TEST", "parseItemTransaction");
        xmlPullParser.require(XmlPullParser.START_TAG, null, "x:div");
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                // Only x:div children marked itemprop="transaction" are read; anything else in the
                // Order div is skipped.
                if (xmlPullParser.getName().equals("x:div") && xmlPullParser.getAttributeValue(null, "itemprop") != null && xmlPullParser.getAttributeValue(null, "itemprop").equals("transaction")) {
                    parseItemTransactionChild(ticketDetails, xmlPullParser);
                } else {
                    skip(xmlPullParser);
                }
            }
        }
    }

    private void parseItemTransactionChild(TicketDetails ticketDetails, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        xmlPullParser.require(XmlPullParser.START_TAG, null, "x:div");
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop") != null && xmlPullParser.getAttributeValue(null, "itemprop").equals("type")) {
                    // The raw span text becomes the card type; if several type spans appear, the
                    // last one wins.
                    ticketDetails.setCardType(parseText(xmlPullParser));
                } else {
                    skip(xmlPullParser);
                }
            }
        }
    }

    private void parserItemDiv(TicketDetails ticketDetails, XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        Log.v("TEST", "parserItemDiv");
        xmlPullParser.require(XmlPullParser.START_TAG, null, "x:div");
        while (xmlPullParser.next() != XmlPullParser.END_TAG) {
            if (xmlPullParser.getEventType() == XmlPullParser.START_TAG) {
                // Children without an itemprop are skipped first, so every equals below has a
                // non-null attribute value to work on.
                if (xmlPullParser.getAttributeValue(null, "itemprop") == null) {
                    skip(xmlPullParser);
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("country")) {
                    ticketDetails.setCountry(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("city")) {
                    ticketDetails.setCity(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("vehiclePlate")) {
                    ticketDetails.setCarPlate(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("vehicleCountry")) {
                    ticketDetails.setCountryCarPlate(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("isVehicleEditable")) {
                    // Boolean.valueOf yields true only for "true" in any case; "yes", "1" or an
                    // empty span (null text) all yield false. The same holds for the three flags
                    // further down.
                    ticketDetails.setVehicleEditable(Boolean.valueOf(parseText(xmlPullParser)));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("controlPlate")) {
                    ticketDetails.setControlPlate(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("pos")) {
                    ticketDetails.setPosUrl(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("posLabel")) {
                    ticketDetails.setPosLabel(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("posNumber")) {
                    ticketDetails.setPosNumber(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("pnd")) {
                    ticketDetails.setPndUrl(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("pndLabel")) {
                    ticketDetails.setPndLabel(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("pndNumber")) {
                    ticketDetails.setPndNumber(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("currency")) {
                    ticketDetails.setCurrency(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("parkingAmount")) {
                    ticketDetails.setParkingAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("parkingTaxFreeAmount")) {
                    ticketDetails.setParkingTaxFreeAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("parkingTaxAmount")) {
                    ticketDetails.setParkingTaxAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("serviceFeeAmount")) {
                    ticketDetails.setServiceFeeAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("remindersAmount")) {
                    ticketDetails.setReindersAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("totalAmount")) {
                    ticketDetails.setTotalAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("taxAmount")) {
                    ticketDetails.setTaxAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("taxFreeAmount")) {
                    ticketDetails.setTaxFreeAmount(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("startTime")) {
                    // Times and durations are stored as the raw span text; any conversion happens
                    // inside TicketDetails.
                    ticketDetails.setStartTimeAsString(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("endTime")) {
                    ticketDetails.setEndTimeAsString(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("timezone")) {
                    ticketDetails.setTimeZone(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("duration")) {
                    ticketDetails.setDurationAsString(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("paidDuration")) {
                    ticketDetails.setPaidDurationAsString(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("freeDuration")) {
                    ticketDetails.setFreeDurationAsString(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("isExtendable")) {
                    ticketDetails.setExtendable(Boolean.valueOf(parseText(xmlPullParser)));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("isStoppable")) {
                    ticketDetails.setStoppable(Boolean.valueOf(parseText(xmlPullParser)));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("isCancellable")) {
                    ticketDetails.setCancellable(Boolean.valueOf(parseText(xmlPullParser)));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("paidAndFreeDuration")) {
                    ticketDetails.setPaindAndFreeDurationAsString(parseText(xmlPullParser));
                } else if (xmlPullParser.getName().equals("x:span") && xmlPullParser.getAttributeValue(null, "itemprop").equals("parkingPandaId")) {
                    ticketDetails.setmParkingPandaId(parseText(xmlPullParser));
                } else {
                    // Unknown itemprops are skipped, so new feed fields are ignored until a branch
                    // is added here; a repeated itemprop overwrites the earlier value.
                    skip(xmlPullParser);
                }
            }
        }
    }

    /**
     * Extracts the text value of the current tag.
     *
     * @param xmlPullParser XML parser
     * @return Parsed text
     */
    protected String parseText(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // Expects the parser on the START_TAG of a leaf that holds only text. For
        // <x:span>EUR</x:span>, next gives TEXT "EUR" and nextTag moves to </x:span>, where the
        // caller's loop carries on. For an empty element, next lands straight on its END_TAG and
        // null is returned with the parser already in the right place.
        String result = null;
        if (xmlPullParser.next() == XmlPullParser.TEXT) {
            result = xmlPullParser.getText();
            xmlPullParser.nextTag();
        }
        return result;
    }

    /**
     * Skips tags the parser isn't interested in. Uses depth to handle nested tags. i.e.,
     * if the next tag after a START_TAG isn't a matching END_TAG, it keeps going until it
     * finds the matching END_TAG (as indicated by the value of "depth" being 0).
     *
     * @param xmlPullParser XML parser
     */
    protected void skip(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        // The method must start on the START_TAG of the element to drop; any other position throws
        // IllegalStateException.
        if (xmlPullParser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // For <a><b/></a>, depth starts at 1 on a, rises to 2 at b, falls to 1 at </b> and reaches
        // 0 at </a>, where the loop stops. The parser is left on the element's own END_TAG, which
        // the caller's next() then steps past; text and other events leave depth unchanged.
        int depth = 1;
        while (depth != 0) {
            switch (xmlPullParser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
