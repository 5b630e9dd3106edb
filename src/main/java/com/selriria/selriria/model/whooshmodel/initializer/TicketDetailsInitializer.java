/*
 * Copies a parking ticket's details out of an entry-rooted XHTML document into a TicketDetails
 * object, using only text values and no DOM nodes. The order id comes from the entry title. The
 * remaining fields are spans under the ParkingTicket block, except the card type, which comes from
 * a Transaction block. Every lookup is null-guarded, so missing elements are skipped one by one
 * instead of ending the parse. The order of the steps therefore does not affect which fields get
 * set.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Unlike the other initializers, this one never attaches the document and calls only the
 * single-argument setters.
 */
public class TicketDetailsInitializer implements Initializer<TicketDetails, Document> {

    @Override
    public void initBusinessObject(TicketDetails ticketDetailsObject, Document doc) {
        // One variable is reused for every lookup. Each result is checked right after it is
        // assigned, so no stale value from an earlier lookup is ever read.
        Element element;
        // The broad catch covers failures other than absent elements, such as an exception thrown
        // by a setter. It stops at the failing step and prints the trace, and earlier fields stay
        // set.
        try {
            // The ticket's order id is the plain text of the entry title.
            element = XhtmlUtils.getElementForXpath("/entry/title", doc);
            if(element != null) {
                ticketDetailsObject.setOrderId(element.getTextContent());
            }
            // These paths require the ParkingTicket div to sit two levels below content. A
            // document that nests it deeper matches none of them and leaves all these fields
            // unset.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='country']", doc);
            if(element != null) {
                ticketDetailsObject.setCountry(element.getTextContent());
            }
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='city']", doc);
            if(element != null) {
                ticketDetailsObject.setCity(element.getTextContent());
            }
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='vehiclePlate']", doc);
            if(element != null) {
                ticketDetailsObject.setCarPlate(element.getTextContent());
            }
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='vehicleCountry']", doc);
            if(element != null) {
                ticketDetailsObject.setCountryCarPlate(element.getTextContent());
            }
            // Vehicle label is the only field given a default. An absent span sets it to the empty
            // string, while other absent fields keep whatever value the object already held.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='vehicleLabel']", doc);
            if(element != null) {
                ticketDetailsObject.setCarLabel(element.getTextContent());
            } else {
                ticketDetailsObject.setCarLabel("");
            }

            // Boolean.parseBoolean returns true only for "true" in any case. "TRUE" gives true,
            // while "yes", "1" or an empty span all give false, so an element that is present but
            // malformed reads as not editable.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='isVehicleEditable']", doc);
            if(element != null) {
                ticketDetailsObject.setVehicleEditable(Boolean.parseBoolean(element.getTextContent()));
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='controlPlate']", doc);
            if(element != null) {
                ticketDetailsObject.setControlPlate(element.getTextContent());
            }

            // The text of the pos and pnd spans is stored as URLs. Their numbers and the pnd label
            // come from separate sibling spans.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='pos']", doc);
            if(element != null) {
                ticketDetailsObject.setPosUrl(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='posNumber']", doc);
            if(element != null) {
                ticketDetailsObject.setPosNumber(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='pnd']", doc);
            if(element != null) {
                ticketDetailsObject.setPndUrl(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='pndNumber']", doc);
            if(element != null) {
                ticketDetailsObject.setPndNumber(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='pndLabel']", doc);
            if(element != null) {
                ticketDetailsObject.setPndLabel(element.getTextContent());
            }

            // Currency and each amount are stored as raw strings, so no number parsing or currency
            // pairing happens here.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='currency']", doc);
            if(element != null) {
                ticketDetailsObject.setCurrency(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='parkingAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setParkingAmount(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='parkingTaxFreeAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setParkingTaxFreeAmount(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='parkingTaxAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setParkingTaxAmount(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='serviceFeeAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setServiceFeeAmount(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='remindersAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setReindersAmount(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='totalAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setTotalAmount(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='taxAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setTaxAmount(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='taxFreeAmount']", doc);
            if(element != null) {
                ticketDetailsObject.setTaxFreeAmount(element.getTextContent());
            }

            // Start and end times, time zone and durations are kept as unparsed strings through
            // the AsString setters, so interpreting them is left to TicketDetails.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='startTime']", doc);
            if(element != null) {
                ticketDetailsObject.setStartTimeAsString(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='endTime']", doc);
            if(element != null) {
                ticketDetailsObject.setEndTimeAsString(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='timezone']", doc);
            if(element != null) {
                ticketDetailsObject.setTimeZone(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='duration']", doc);
            if(element != null) {
                ticketDetailsObject.setDurationAsString(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='paidDuration']", doc);
            if(element != null) {
                ticketDetailsObject.setPaidDurationAsString(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='freeDuration']", doc);
            if(element != null) {
                ticketDetailsObject.setFreeDurationAsString(element.getTextContent());
            }

            // Extendable, stoppable and cancellable follow the same parseBoolean rule, so any text
            // other than "true" clears the flag.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='isExtendable']", doc);
            if(element != null) {
                ticketDetailsObject.setExtendable(Boolean.parseBoolean(element.getTextContent()));
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='isStoppable']", doc);
            if(element != null) {
                ticketDetailsObject.setStoppable(Boolean.parseBoolean(element.getTextContent()));
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='isCancellable']", doc);
            if(element != null) {
                ticketDetailsObject.setCancellable(Boolean.parseBoolean(element.getTextContent()));
            }

            // The combined paid and free duration is read from its own span, not computed from the
            // paid and free values above.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='paidAndFreeDuration']", doc);
            if(element != null) {
                ticketDetailsObject.setPaindAndFreeDurationAsString(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath("/entry/content/div/div[@itemtype='http://selriria.com/ParkingTicket']/span[@itemprop='parkingPandaId']", doc);
            if(element != null) {
                ticketDetailsObject.setmParkingPandaId(element.getTextContent());
            }

            // The card type comes from the type span of the Transaction block. That block sits one
            // div deeper than content/div/div and is reached by structure, not through the
            // ParkingTicket block.
            element = XhtmlUtils.getElementForXpath("/entry/content/div/div/div[@itemtype='http://selriria.com/Transaction']/span[@itemprop='type']", doc);
            if(element != null) {
                ticketDetailsObject.setCardType(element.getTextContent());
            }

        } catch(Exception e) {
            // The trace is printed and the method returns normally, so the caller cannot tell a
            // complete ticket from one cut short.
            e.printStackTrace();
        }
    }
}
