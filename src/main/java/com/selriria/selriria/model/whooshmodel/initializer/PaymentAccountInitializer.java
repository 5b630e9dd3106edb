/*
 * Fills a PaymentAccount from an entry-rooted XHTML document through twelve XPath lookups, each
 * storing a span's or link's text with its node. There is no exception handling. If any lookup
 * finds nothing, the NullPointerException reaches the caller, and fields set before it stay on the
 * object.
 */
package com.selriria.selriria.model.whooshmodel.initializer;

import com.selriria.selriria.fetcher.whooshstore.parser.Initializer;
import com.selriria.selriria.model.whooshmodel.PaymentAccount;
import com.selriria.selriria.utils.XhtmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PaymentAccountInitializer implements Initializer<PaymentAccount, Document> {

    @Override
    public void initBusinessObject(PaymentAccount paymentAccountObject, Document doc) {
        // Attached first, so even a parse that throws leaves the account linked to its document.
        paymentAccountObject.setDocument(doc);
        // The entry's author name text is what this account stores as its email.
        Element element = XhtmlUtils.getElementForXpath("/entry/author/name", doc);
        paymentAccountObject.setEmail(element.getTextContent(), element);

        // The customer id comes from the text of an anchor, not from its href. The remaining
        // values are spans under the same nested div.
        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/a[@itemprop='customer']", doc);
        paymentAccountObject.setCustomerId(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='paymentSystem']", doc);
        paymentAccountObject.setPaymentSystem(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='token']", doc);
        paymentAccountObject.setToken(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='cardType']", doc);
        paymentAccountObject.setCardType(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='maskedPAN']", doc);
        paymentAccountObject.setMaskedPan(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='sendMail']", doc);
        // The text of sendMail, default and newToken is handed over unparsed, so any conversion to
        // a flag happens inside the setters.
        paymentAccountObject.setSendMail(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='uid']", doc);
        paymentAccountObject.setUid(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='type']", doc);
        paymentAccountObject.setType(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='label']", doc);
        paymentAccountObject.setLabel(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='default']", doc);
        paymentAccountObject.setIsDefault(element.getTextContent(), element);

        element = XhtmlUtils.getElementForXpath("/entry/content/div/div/span[@itemprop='newToken']", doc);
        paymentAccountObject.setIsNewToken(element.getTextContent(), element);
    }
}
