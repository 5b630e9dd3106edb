/*
 * Fills a DeletePayment from an entry document. After storing the document it reads the author
 * name, customer id, payment system and uid, passing each with its source element. Each field is
 * optional, and a missing one leaves the object's value untouched.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.whooshmodel.DeletePayment;
import com.selriria.selriria.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Initialize the {@link com.selriria.selriria.model.whooshmodel.DeletePayment} object.
 * This class retrieve from the providing document all information and assigns them to the payment deletion.
 */
public class DeletePaymentInitializer implements Initializer<DeletePayment, Document> {

    @Override
    public void initBusinessObject(DeletePayment objectToInit, Document document) {

        objectToInit.setDocument(document);
        Element element = XhtmlUtils.getElementForXpath("/entry/author/name", document);
        if (element != null) {
            objectToInit.setAuthorName(element.getTextContent(), element);
        }

        // The inner div step carries no itemtype predicate, so a customer link inside any div
        // below the content div is accepted. The same holds for the paymentSystem and uid lookups.
        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/a[@itemprop='customer']", document);
        if (element != null) {
            objectToInit.setCustomerId(element.getTextContent(), element);
        }
        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='paymentSystem']", document);
        if (element != null) {
            objectToInit.setPaymentSystem(element.getTextContent(), element);
        }
        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='uid']", document);
        if (element != null) {
            objectToInit.setUid(element.getTextContent(), element);
        }
    }

}
