/*
 * Fills an OrderConfirmation from an entry document: id and title, a Car built from the
 * ParkingTicketOrder vehicle, start and end times, the payment methods of the last order's
 * response and a timezone. Id, title, plate, country, start and end time are read without a null
 * check. A missing one throws, and the catch-all prints the trace and stops, leaving every later
 * field unset. Label and timezone have fallbacks. extractPaymentMethods builds PaymentMethod
 * objects whose CardPayment entries merge accepted card types with their security requirements.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.activity.GuidanceActivity;
import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.CardPayment;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.OrderConfirmation;
import com.selriria.selriria.model.whooshmodel.PaymentMethod;
import com.selriria.selriria.utils.XhtmlUtils;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Initialize the {@link OrderConfirmation} object.
 * This class retrieves from the providing document all information and
 * assigns them to the order.
 */
public class OrderConfirmationInitializer implements Initializer<OrderConfirmation, Document> {

    private static final String TAG = OrderConfirmationInitializer.class.toString();

    @Override
    public void initBusinessObject(OrderConfirmation objectToInit, Document document) {
        // Catches every exception, including a NullPointerException from a missing required
        // element and an XPathExpressionException from extractPaymentMethods, so callers are not
        // told that filling stopped early.
        try {

            /**************  <id></id>  ********************/
            objectToInit.setId(XhtmlUtils.getElementForXpath("/entry/id", document).getTextContent());

            /**************  <title></title>  ********************/
            objectToInit.setTitle(XhtmlUtils.getElementForXpath("entry/title", document).getTextContent());

            /**************  <vehicule></vehicule>  ********************/
            Car car = new Car();

            // Plate and country are set with a null source element, unlike in CustomerInitializer,
            // so no element is kept for them.
            String carPlate = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']" +
                            "/div[@itemprop='vehicle']/span[@itemprop='plate']", document).getTextContent();
            car.setPlate(carPlate, null);

            // The country comes from a span with itemprop 'country', not 'country-plate' as in
            // customer documents.
            String carCountryPlate = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']" +
                            "/div[@itemprop='vehicle']/span[@itemprop='country']", document).getTextContent();
            car.setCountryPlate(carCountryPlate, null);

            Element element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']" +
                            "/div[@itemprop='vehicle']/span[@itemprop='label']", document);
            if (element != null) {
                car.setLabel(element.getTextContent(), element);
            } else {
                // A missing label becomes an empty string, as for customer cars.
                car.setLabel("");
            }

            objectToInit.setCar(car);

            /**************  <startTime></startTime>  ********************/
            String startTime = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']" +
                            "/span[@itemprop='startTime']", document).getTextContent();
            // Start and end times are passed on as the raw text of their spans.
            objectToInit.setStartDate(startTime);

            /**************  <endTime></endTime>  ********************/
            String endTime = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketOrder']" +
                            "/span[@itemprop='endTime']", document).getTextContent();
            objectToInit.setEndDate(endTime);

            /**************  <paymentMethods></paymentMethods>  ********************/
            extractPaymentMethods(objectToInit, document);

            /**************  <timezone></timezone>  ********************/
            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://selriria.com/Order']/div[@itemtype='http://selriria.com/ParkingTicketResponse']/span[@itemprop='timezone']",
                    document);
            // Without a timezone span in the response, the timezone falls back to
            // GuidanceActivity.getTimeZoneId(). This path has no [last()] step, unlike the payment
            // method paths.
            if (element != null ) {
                objectToInit.setTimeZone(element.getTextContent());
            } else {
                objectToInit.setTimeZone(GuidanceActivity.getTimeZoneId());
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


    /**
     * Extract the payment methods of the last order's response from the given document,
     * with their accepted card types and the security requirements of each card type.
     */
    protected void extractPaymentMethods(OrderConfirmation resultObject, Document document) throws XPathExpressionException {
        // A single XPath instance evaluates both the absolute queries and the relative ones that
        // use each li as context.
        XPath xPath = XPathFactory.newInstance().newXPath();

        NodeList paymentMethodsNode;

        // [last()] picks the last Order div; with two Order divs, only the second one's payment
        // methods are read.
        paymentMethodsNode = (NodeList) xPath.evaluate(
                "/entry/content/div/div[@itemtype='http://selriria.com/Order'][last()]/div[@itemtype='http://selriria.com/ParkingTicketResponse']/ul[@itemprop='paymentMethods']/li",
                document, XPathConstants.NODESET);

        // The enclosing ul is stored even when absent. In that case the li list is empty and no
        // methods are added.
        Element paymentMethodsElement = XhtmlUtils.getElementForXpath(
                "/entry/content/div/div[@itemtype='http://selriria.com/Order'][last()]/div[@itemtype='http://selriria.com/ParkingTicketResponse']/ul[@itemprop='paymentMethods']",
                document);
        resultObject.setPaymentMethodsElement(paymentMethodsElement);

        for (int indexOrder = 0; indexOrder < paymentMethodsNode.getLength(); indexOrder++) {
            PaymentMethod paymentMethod = new PaymentMethod();

            // The class, psp, id and status attributes are required. getNamedItem returns null for
            // a missing one, and the getTextContent call then throws, ending the whole
            // initialisation.
            Node paymentMethodNode = paymentMethodsNode.item(indexOrder);

            // Retrieve the type (class) of payment
            String currentType = paymentMethodNode.getAttributes().getNamedItem("class").getTextContent();

            // Retrieve the pspProvider
            String pspProvider = paymentMethodNode.getAttributes().getNamedItem("psp").getTextContent();

            // Retrieve the id (payment system)
            String currentId = paymentMethodNode.getAttributes().getNamedItem("id").getTextContent();

            // Retrieve the status
            String status = paymentMethodNode.getAttributes().getNamedItem("status").getTextContent();

            // uid and default are optional and become empty strings when absent.
            String uid = "";
            Node uidNode = paymentMethodNode.getAttributes().getNamedItem("uid");
            if (uidNode != null) {
                uid = uidNode.getTextContent();
            }
            String isDefault = "";
            Node isDefaultNode = paymentMethodNode.getAttributes().getNamedItem("default");
            if (isDefaultNode != null) {
                isDefault = isDefaultNode.getTextContent();
            }

            // Relative path, evaluated with the current li as context, so only this method's
            // accepted card types are found.
            NodeList cardTypesAcceptedNode = (NodeList) xPath.evaluate(
                    "ul[@itemprop='cardTypeAccepted']/li",
                    paymentMethodNode, XPathConstants.NODESET);

            // Each accepted card type starts as a CardPayment with its name and an empty
            // occurrence and security type.
            List<CardPayment> cards = new ArrayList<>();
            for (int indexCartType = 0; indexCartType < cardTypesAcceptedNode.getLength(); indexCartType++) {
                cards.add(new CardPayment(cardTypesAcceptedNode.item(indexCartType).getTextContent(), "", ""));
            }

            NodeList paymentSecurity = (NodeList) xPath.evaluate(
                    "ul[@itemprop='paymentSecurity']/li/ul[@itemprop='cardType']/li",
                    paymentMethodNode, XPathConstants.NODESET);

            // Each security entry replaces every card whose name equals its id with a new
            // CardPayment carrying the occurence attribute and the entry's text. With accepted
            // types A and B and one entry of id A, A gets the security data and B keeps empty
            // values. A later entry with the same id overwrites an earlier one, and an entry
            // matching no accepted type is dropped.
            for (int indexPaySecurity = 0; indexPaySecurity < paymentSecurity.getLength(); indexPaySecurity++) {
                Element security = (Element) paymentSecurity.item(indexPaySecurity);


                String cardId = security.getAttribute("id");
                String securityoccurence = security.getAttribute("occurence");
                // The security type is the whole text content of the li, including the text of any
                // nested elements.
                String securityType = security.getTextContent();

                for (int indexCards = 0; indexCards < cards.size(); indexCards++) {
                    if (cardId.equals(cards.get(indexCards).getCardName())) {
                        CardPayment cp = new CardPayment(cardId, securityoccurence, securityType);
                        cards.set(indexCards, cp);
                    }
                }

            }

            paymentMethod.setType(currentType);
            paymentMethod.setProviderName(pspProvider);
            paymentMethod.setPaymentSystem(currentId);
            paymentMethod.setStatus(status);
            paymentMethod.setUid(uid);
            paymentMethod.setDefault(isDefault);

            paymentMethod.setCardAccepted(cards);

            // Methods are added in the document order of their li items.
            resultObject.addPaymentMethods(paymentMethod);
        }

    }
}
