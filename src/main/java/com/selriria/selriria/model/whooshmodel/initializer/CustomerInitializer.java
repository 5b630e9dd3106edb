/*
 * Fills a Customer from an XHTML entry document by running XPath lookups and passing each match's
 * text to the matching setter, usually along with the element it came from. The document and the
 * two entry points (the content div and the schema.org Person div) are stored first. Then come the
 * single-valued fields, the payment account items, the accepted EULA link texts and one Car per
 * Car div. A lookup that finds nothing leaves that field as it was. An XPathExpressionException
 * stops the walk at that point and is swallowed, so the customer keeps only what was read before
 * it.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.whooshmodel.Car;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.utils.USState;
import com.selriria.selriria.utils.XhtmlUtils;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Initialize the {@link Customer} object.
 * This class retrieves from the providing document all information and assigns
 * them to the customer.
 *
 */
public class CustomerInitializer implements Initializer<Customer, Document> {

    private static final String TAG = CustomerInitializer.class.getSimpleName();

    /**
     * Callers get no signal of failure; a document without the expected structure simply yields a
     * customer with fewer fields set.
     */
    @Override
    public void initBusinessObject(Customer objectToInit, Document document) {

        objectToInit.setDocument(document);
        try {
            // Reused for every lookup below; each assignment replaces the previous match.
            Element element = null;
            // Both entry points are set even when the path matches nothing, so either may be null.
            objectToInit.setEntryPoint(XhtmlUtils.getElementForXpath(
                    "/entry/content/div", document));
            objectToInit.setPersonEntryPoint(XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']", document));

            element = XhtmlUtils.getElementForXpath(
                    "/entry/author/name", document);

            if (element != null) {
                objectToInit.setAuthorName(element.getTextContent(), element);
            }

            // The leading // matches a favouriteCountry span anywhere in the document, not only
            // under the Person div like the fields that follow.
            element = XhtmlUtils.getElementForXpath(
                    "//span[@itemprop='favouriteCountry']", document);
            if (element != null) {
                objectToInit.setFavouriteCountryCode(element.getTextContent(), element);
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='platform']", document);
            if (element != null) {
                objectToInit.setPlatform(element.getTextContent());
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/a[@itemprop='email']", document);
            if (element != null) {
                objectToInit.setEmail(element.getTextContent(), element);
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='familyName']", document);
            if (element != null) {
                objectToInit.setLastName(element.getTextContent(), element);
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='givenName']", document);
            if (element != null) {
                objectToInit.setFirstName(element.getTextContent(), element);
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='honorificPrefix']", document);
            if (element != null) {
                objectToInit.setGender(element.getTextContent(), element);
            }

            // The login comes from the entry title rather than from the Person div.
            element = XhtmlUtils.getElementForXpath(
                    "/entry/title", document);
            if (element != null) {
                objectToInit.setLogin(element.getTextContent(), element);
            }

            // The id is stored as text only, without its source element.
            element = XhtmlUtils.getElementForXpath(
                    "/entry/id", document);
            if (element != null) {
                objectToInit.setId(element.getTextContent());
            }

            // Both predicates must hold, so a telephone span without class 'mobile' is not read.
            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='telephone'][@class='mobile']",
                    document);
            if (element != null) {
                objectToInit.setPhone(element.getTextContent(), element);
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='language']", document);

            if (element != null) {
                objectToInit.setLanguage(element.getTextContent(), element);
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='passwordStatus']", document);
            if (element != null) {
                objectToInit.setPasswordStatus(element.getTextContent());
            }

            // The password setter receives the sha1 span's text as it appears in the document.
            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemtype='http://schema.org/Person']/span[@itemprop='sha1']",
                    document);
            if (element != null) {
                objectToInit.setPassword(element.getTextContent(), element);
            }

            element = XhtmlUtils.getElementForXpath(
                    "/entry/content/div/div[@itemprop='conditionsAccepted']/ul", document);
            if (element != null) {
                objectToInit.setEulaElement(element);
            }

            // Runs before the EULA and car steps, so an XPath failure here also skips both of
            // them.
            extractPaymentAccounts(objectToInit, document);
            // One XPath instance serves the EULA and car queries below.
            XPath xPath = XPathFactory.newInstance().newXPath();

            NodeList eulaNodesList = (NodeList) xPath.evaluate(
                    "/entry/content/div/div[@itemprop='conditionsAccepted']/ul/li/a",
                    document, XPathConstants.NODESET);

            // For each link that has at least one attribute, the text of every child node is
            // added. A link holding plain text therefore adds that text once, and a link with
            // several children adds one entry per child. Links without attributes add nothing.
            if (eulaNodesList != null) {
                for (int i = 0; i < eulaNodesList.getLength(); i++) {
                    Node node = eulaNodesList.item(i);
                    if (node.hasAttributes()) {
                        NodeList atts = eulaNodesList.item(i).getChildNodes();
                        for (int j = 0; j < atts.getLength(); j++) {
                            Node nthAtt = atts.item(j);
                            objectToInit.addAcceptedEULA(nthAtt.getTextContent());
                        }
                    }
                }
            }

            int carCounter = 0;
            NodeList nodeset = (NodeList) xPath.evaluate(
                    "/entry/content/div/div[@itemtype='http://selriria.com/Car']", document,
                    XPathConstants.NODESET);
            // The raw node list is kept on the customer alongside the Car objects built from it.
            objectToInit.setCarsElementList(nodeset);

            // XPath positions start at 1, so iteration carCounter selects Car div [carCounter +
            // 1]; for example the third car (carCounter 2) is read with [3]. Each field is looked
            // up again from the document root instead of relative to nodeset.item(carCounter).
            for (carCounter = 0; carCounter < nodeset.getLength(); carCounter++) {
                Car car = new Car();
                // Each car gets the same document as the customer.
                car.setDocument(document);
                element = XhtmlUtils.getElementForXpath(
                        "/entry/content/div/div[@itemtype='http://selriria.com/Car']["
                                + (carCounter + 1) + "]/span[@itemprop='plate']", document);
                if (element != null) {
                    car.setPlate(element.getTextContent(), element);
                }

                element = XhtmlUtils.getElementForXpath(
                        "/entry/content/div/div[@itemtype='http://selriria.com/Car']["
                                + (carCounter + 1) + "]/span[@itemprop='country-plate']", document);
                if (element != null) {
                    car.setCountryPlate(element.getTextContent(), element);
                }

                element = XhtmlUtils.getElementForXpath(
                        "/entry/content/div/div[@itemtype='http://selriria.com/Car']["
                                + (carCounter + 1) + "]/span[@itemprop='label']", document);
                if (element != null) {
                    car.setLabel(element.getTextContent(), element);
                } else {
                    // A car without a label span gets an empty label and no source element.
                    car.setLabel("");
                }

                element = XhtmlUtils.getElementForXpath(
                        "/entry/content/div/div[@itemtype='http://selriria.com/Car']["
                                + (carCounter + 1) + "]/span[@itemprop='region-plate']", document);
                if (element != null) {
                    // The region-plate text is turned into a USState through its abbreviation
                    // before being stored with the element.
                    car.setState(USState.valueOfAbbreviation(element.getTextContent()), element);
                }

                Attr attr = XhtmlUtils.getAttributeForXpath(
                        "/entry/content/div/div[@itemtype='http://selriria.com/Car']["
                                + (carCounter + 1) + "]/@default", document);
                // Only the exact, case-sensitive values 'no' and 'yes' are applied together with
                // the attribute. Any other value, such as 'Yes', leads to no setIsDefault call at
                // all, while a missing attribute sets the flag to false.
                if (attr != null) {
                    if ("no".equals(attr.getTextContent())) {
                        car.setIsDefault(false, attr);
                    } else if ("yes".equals(attr.getTextContent())) {
                        car.setIsDefault(true, attr);
                    }
                } else {
                    car.setIsDefault(false);
                }

                // The car is added only after all of its fields have been read.
                objectToInit.addCar(car);
            }

        } catch (XPathExpressionException e) {
            // ignored: the customer keeps whatever was read before the failure
        }

    }

    /**
     * Hands each payment account item to the customer as a raw node, in document order, using its
     * own XPath instance; an XPathExpressionException propagates to initBusinessObject.
     */
    private void extractPaymentAccounts(Customer resultObject,Document document) throws XPathExpressionException {
        NodeList paymentAccountNodeList = (NodeList) XPathFactory.newInstance().newXPath().evaluate(
                "/entry/content/div/div[@itemprop='paymentAccounts']/ul/li",document,XPathConstants.NODESET);

        if (paymentAccountNodeList != null) {
            for (int i = 0; i < paymentAccountNodeList.getLength(); i++) {
               resultObject.addPaymentAccount(paymentAccountNodeList.item(i));
            }
        }
    }

}
