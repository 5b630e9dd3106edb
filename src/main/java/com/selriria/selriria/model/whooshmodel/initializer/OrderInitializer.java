/*
 * Fills an Order from an XHTML document by running a fixed series of XPath lookups and copying
 * each match into the order, usually together with the node it came from. Every lookup is absolute
 * and lives under the ParkingTicketOrder block of the Order block. A Car and a Status are built
 * from their own lookups and attached to the order. Most lookups are dereferenced without a null
 * check. If one of those finds nothing, the resulting NullPointerException is caught quietly, so
 * fields set before that point stay set and all later ones are skipped.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.Order;
import com.selriria.selriria.model.whooshmodel.Status;
import com.selriria.selriria.utils.XhtmlUtils;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the Initializer contract for Order objects read from a DOM Document; keeps no state
 * between calls.
 */
public class OrderInitializer implements Initializer<Order, Document> {
    private static final String TAG = OrderInitializer.class.getSimpleName();

    @Override
    public void initBusinessObject(Order orderObject, Document doc) {
        // The document is attached before the try block, so the order keeps a reference to its
        // source even when a later lookup aborts the parsing.
        orderObject.setDocument(doc);
        // Any NullPointerException in this block ends initialization at that step without a trace.
        // The steps below are ordered so the vehicle is read first, then the times, then the
        // status, language, space and amount, and finally the reminder nodes.
        try {
            Car car = new Car();
            // Each path matches only when the root is a div whose child div carries exactly the
            // Order itemtype, containing the ParkingTicketOrder div. For example, a document whose
            // root is not a div leaves the plate element unset, and the getTextContent call then
            // throws.
            Element carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='plate']", doc);
            car.setPlate(carElement.getTextContent(), carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='country']", doc);
            car.setCountryPlate(carElement.getTextContent(), carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='label']", doc);
            // The label is the one optional vehicle field. An absent label becomes the empty
            // string instead of aborting, and only the text-only setter overload is used for it.
            if(carElement != null) {
                car.setLabel(carElement.getTextContent(), carElement);
            } else {
                car.setLabel("");
            }

            // The car is attached only after plate, country and label are read. If the plate or
            // country is missing, the exception skips this line and the order gets no car.
            orderObject.setCar(car);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='startTime']", doc);
            // Start time is optional, so a missing span leaves the order's start time untouched
            // and parsing continues to duration.
            if(carElement != null) {
                orderObject.setStartTime(carElement.getTextContent(), carElement);
            }

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='duration']", doc);
            orderObject.setDuration(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='paidDuration']", doc);
            orderObject.setPaidDuration(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='freeDuration']", doc);
            orderObject.setFreeDuration(carElement.getTextContent(), carElement);

            // Status combines the usertype id and its label. It is attached only after both spans
            // are read, so a missing label means the order gets no status at all.
            Status status = new Status();
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='usertype']", doc);
            status.setId(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='usertypeLabel']", doc);
            status.setName(carElement.getTextContent(), carElement);
            orderObject.setStatus(status);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='preferredLanguage']", doc);
            orderObject.setLanguage(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='space']", doc);
            orderObject.setSpace(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='parkingAmount']", doc);
            orderObject.setAmount(carElement.getTextContent(), carElement);

            // These five nodes are passed as-is without being dereferenced, so a missing section
            // cannot throw here. The setter simply receives whatever the lookup returned.
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='SMS']/ul/li[@class='confirmation']", doc);
            orderObject.setConfirmationElement(carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='SMS']/ul/li[@class='reminder']", doc);
            orderObject.setReminderElement(carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='push']", doc);
            orderObject.setPushRootElement(carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='SMS']", doc);
            orderObject.setSMSRootElement(carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='email']", doc);
            orderObject.setEmailReminderRootElement(carElement);

            // For an Attr node, getTextContent returns the attribute value. A missing email
            // attribute throws here, so the phone number and the token below are never read.
            Attr carAttribute = XhtmlUtils.getAttributeForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='email']/@email", doc);
            orderObject.setEmailReminder(carAttribute.getTextContent(), carAttribute);

            carAttribute = XhtmlUtils.getAttributeForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='SMS']/@phone", doc);
            orderObject.setNumber(carAttribute.getTextContent(), carAttribute);

            carAttribute = XhtmlUtils.getAttributeForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/ul/li[@class='push']/@token", doc);
            orderObject.setToken(carAttribute.getTextContent(), carAttribute);

        } catch(NullPointerException e) {
        }
    }

}
