/*
 * Fills a TicketList from an Atom feed document. It first reads the paging counters from the feed
 * root, then walks every entry and builds one TicketDetails per entry from the entry's title and
 * from span elements tagged with itemprop values. Each property is looked up with its own absolute
 * XPath through XhtmlUtils.getElementForXpath, indexed by the entry's position, so entry i's
 * values come only from entry i. A property absent from an entry leaves its setter uncalled,
 * except the vehicle label, which becomes an empty string. The caller's TicketList is changed in
 * place and nothing is returned.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.model.whooshmodel.TicketList;
import com.selriria.selriria.utils.XhtmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Class to parse Whoosh Atom feed containing details for a timeSpan of Tickets
 */

public class TicketListInitializer implements Initializer<TicketList, Document> {

    /**
     * numRows and start are stored before any entry is read, so they stay set even if a later
     * XPath step fails. A non-numeric totalResults or startIndex makes Integer.parseInt throw
     * NumberFormatException, which this method does not catch.
     */
    @Override
    public void initBusinessObject(TicketList ticketList, Document source) {
        // use xpath to navigate through Atom document
        try {
            // check if the response has results (totalResults != 0)
            ticketList.setNumRows(Integer.parseInt(XhtmlUtils.getElementForXpath("/feed/totalResults", source).getTextContent()));
            ticketList.setStart(Integer.parseInt(XhtmlUtils.getElementForXpath("/feed/startIndex", source).getTextContent()));
            // Entries are read when either counter is non-zero; only a feed reporting totalResults
            // 0 and startIndex 0 skips the loop, and then setTicketDetailsList is never called.
            if (ticketList.getNumRows() != 0 || ticketList.getStart() != 0) {
                XPath xPath = XPathFactory.newInstance().newXPath();
                // "/feed//entry" collects entries at any depth under the feed root, but only its
                // length is used, to bound the loop; the values are read through the per-position
                // paths below.
                NodeList tickets = (NodeList) xPath.evaluate("/feed//entry", source, XPathConstants.NODESET);
                List<TicketDetails> ticketsList = new ArrayList<TicketDetails>();
                // XPath positions are 1-based
                for (int i = 1; i <= tickets.getLength(); i++) {
                    // A fresh TicketDetails and Car are made on each pass, so no values carry over
                    // from one entry to the next.
                    TicketDetails newTicket = new TicketDetails();
                    // "//entry[i]" selects an entry that is the i-th entry child of its own
                    // parent; with entries as siblings under feed, i = 2 picks the second entry.
                    // The title text becomes the order id.
                    newTicket.setOrderId(XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/title", source).getTextContent());

                    Element elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='country']", source);
                    if (elt != null) {
                        newTicket.setCountry(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='city']", source);
                    if (elt != null) {
                        newTicket.setCity(elt.getTextContent());
                    }
                    // The Car is filled from the plate, plate-country and label spans and attached
                    // to the ticket even when none of them is present.
                    Car car = new Car();
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='vehiclePlate']", source);
                    if (elt != null) {
                        car.setPlate(elt.getTextContent(), null);
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='vehicleCountry']", source);
                    if (elt != null) {
                        car.setCountryPlate(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='vehicleLabel']", source);
                    if (elt != null) {
                        car.setLabel(elt.getTextContent());
                    } else {
                        // A missing vehicleLabel yields "" instead of leaving the label unset; no
                        // other property here gets a fallback value.
                        car.setLabel("");
                    }
                    newTicket.setCar(car);

                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='isVehicleEditable']", source);
                    if (elt != null) {
                        // Boolean.parseBoolean gives true only for "true" in any letter case; any
                        // other text, such as "1" or "yes", gives false.
                        newTicket.setVehicleEditable(Boolean.parseBoolean(elt.getTextContent()));
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='controlPlate']", source);
                    if (elt != null) {
                        newTicket.setControlPlate(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='pos']", source);
                    if (elt != null) {
                        newTicket.setPosUrl(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='posNumber']", source);
                    if (elt != null) {
                        newTicket.setPosNumber(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='pnd']", source);
                    if (elt != null) {
                        newTicket.setPndUrl(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='pndNumber']", source);
                    if (elt != null) {
                        newTicket.setPndNumber(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='pndLabel']", source);
                    if (elt != null) {
                        newTicket.setPndLabel(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='currency']", source);
                    if (elt != null) {
                        newTicket.setCurrency(elt.getTextContent());
                    }
                    // Amounts are stored as the span's raw text; no number parsing or currency
                    // check is done here.
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='parkingAmount']", source);
                    if (elt != null) {
                        newTicket.setParkingAmount(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='parkingTaxFreeAmount']", source);
                    if (elt != null) {
                        newTicket.setParkingTaxFreeAmount(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='parkingTaxAmount']", source);
                    if (elt != null) {
                        newTicket.setParkingTaxAmount(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='serviceFeeAmount']", source);
                    if (elt != null) {
                        newTicket.setServiceFeeAmount(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='remindersAmount']", source);
                    if (elt != null) {
                        newTicket.setReindersAmount(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='totalAmount']", source);
                    if (elt != null) {
                        newTicket.setTotalAmount(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='taxAmount']", source);
                    if (elt != null) {
                        newTicket.setTaxAmount(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='taxFreeAmount']", source);
                    if (elt != null) {
                        newTicket.setTaxFreeAmount(elt.getTextContent());
                    }
                    // Times and durations are likewise passed as strings to the AsString setters,
                    // and the timezone span is stored separately rather than combined with them
                    // here.
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='startTime']", source);
                    if (elt != null) {
                        newTicket.setStartTimeAsString(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='endTime']", source);
                    if (elt != null) {
                        newTicket.setEndTimeAsString(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='timezone']", source);
                    if (elt != null) {
                        newTicket.setTimeZone(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='duration']", source);
                    if (elt != null) {
                        newTicket.setDurationAsString(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='paidDuration']", source);
                    if (elt != null) {
                        newTicket.setPaidDurationAsString(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='freeDuration']", source);
                    if (elt != null) {
                        newTicket.setFreeDurationAsString(elt.getTextContent());
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='isExtendable']", source);
                    if (elt != null) {
                        newTicket.setExtendable(Boolean.parseBoolean(elt.getTextContent()));
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='isStoppable']", source);
                    if (elt != null) {
                        newTicket.setStoppable(Boolean.parseBoolean(elt.getTextContent()));
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='isCancellable']", source);
                    if (elt != null) {
                        newTicket.setCancellable(Boolean.parseBoolean(elt.getTextContent()));
                    }
                    elt = XhtmlUtils.getElementForXpath("/*//entry[" + i + "]/*/*/*/span[@itemprop='paidAndFreeDuration']", source);
                    if (elt != null) {
                        newTicket.setPaindAndFreeDurationAsString(elt.getTextContent());
                    }
                    // Tickets are appended in loop order, so list index i - 1 holds the values
                    // read for entry i.
                    ticketsList.add(newTicket);
                }
                // The list is handed over only after every entry has been read, so an XPath error
                // part-way through leaves the details list unset.
                ticketList.setTicketDetailsList(ticketsList);
            }
        } catch (XPathExpressionException e) {
            // An invalid XPath expression is only printed; the method then returns normally with
            // ticketList holding whatever was set before the failure.
            e.printStackTrace();
        }
    }
}
