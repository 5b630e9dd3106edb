/*
 * Fills a ParkingPandaOrder from an XHTML document with the same absolute-XPath pattern used for
 * Order. It reads the vehicle into a Car, then the times, amount, point-of-sale data, two anchor
 * links and the author name. Each value is passed to the order together with its source node. Only
 * the vehicle label is optional. Any other missing element throws a NullPointerException, which is
 * caught and printed, leaving the order partly filled up to that step.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.ParkingPandaOrder;
import com.selriria.selriria.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ParkingPandaOrderInitializer implements Initializer<ParkingPandaOrder, Document> {
    private static final String TAG = ParkingPandaOrderInitializer.class.getSimpleName();

    @Override
    public void initBusinessObject(ParkingPandaOrder orderObject, Document doc) {
        // The document is set outside the try, so it survives a failed parse.
        orderObject.setDocument(doc);
        try {
            Car car = new Car();
            // The vehicle spans sit under the vehicle div of the ParkingTicketOrder block; plate
            // and country must exist, or the car is never attached.
            Element carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='plate']", doc);
            car.setPlate(carElement.getTextContent(), carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='country']", doc);
            car.setCountryPlate(carElement.getTextContent(), carElement);
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/div[@itemprop='vehicle']/span[@itemprop='label']", doc);
            // A missing label defaults to the empty string rather than stopping the parse.
            if(carElement != null) {
                car.setLabel(carElement.getTextContent(), carElement);
            } else {
                car.setLabel("");
            }

            orderObject.setCar(car);

            // Unlike the Order initializer, the start time here is required. A missing startTime
            // span stops parsing before duration, end time and everything after it.
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='startTime']", doc);
            orderObject.setStartTime(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='duration']", doc);
            orderObject.setDuration(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='endTime']", doc);
            orderObject.setEndTime(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='parkingAmount']", doc);
            orderObject.setParkingAmount(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='posLabel']", doc);
            orderObject.setPosLabel(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/span[@itemprop='posNumber']", doc);
            orderObject.setPosNumber(carElement.getTextContent(), carElement);

            // The anchor's text content is stored as the URL value, together with the anchor node;
            // the href attribute is not read.
            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/a[@class='parkFacility']", doc);
            orderObject.setWhooshUrl(carElement.getTextContent(), carElement);

            carElement = XhtmlUtils.getElementForXpath("/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']/a[@class='pos']", doc);
            orderObject.setParkingPandaUrl(carElement.getTextContent(), carElement);

            // The author name is looked up directly under the root div, outside the Order block,
            // and it is the last field, so any earlier failure leaves it unset.
            carElement = XhtmlUtils.getElementForXpath("/div/author/name", doc);
            orderObject.setAuthorName(carElement.getTextContent(), carElement);

        } catch(NullPointerException e) {
            // Failures are printed and not rethrown, so callers receive a partly initialized order
            // with no error signal.
            e.printStackTrace();
        }
    }

}
