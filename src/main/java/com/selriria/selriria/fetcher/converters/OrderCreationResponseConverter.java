/*
 * Converts the order creation response into an OrderConfirmation. The body text is parsed into a
 * DOM Document by SelririaUtils.parse, and OrderConfirmationInitializer copies values from that
 * Document into a fresh OrderConfirmation.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.fetcher.whooshstore.parser.ParsingException;
import com.selriria.selriria.model.whooshmodel.OrderConfirmation;
import com.selriria.selriria.model.whooshmodel.initializer.OrderConfirmationInitializer;
import com.selriria.selriria.utils.SelririaUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class OrderCreationResponseConverter implements Converter<ResponseBody, OrderConfirmation> {
    @Override
    public OrderConfirmation convert(ResponseBody value) throws IOException {
        // A ParsingException is rethrown as an IOException, so no empty OrderConfirmation is
        // returned in place of an error.
        OrderConfirmation orderConfirmation = new OrderConfirmation();
        try {
            // An IOException from reading the body is not wrapped; it propagates as is, while a
            // ParsingException from parse is wrapped below.
            Document document = SelririaUtils.parse(value.string());
            OrderConfirmationInitializer orderConfirmationInitializer = new OrderConfirmationInitializer();
            orderConfirmationInitializer.initBusinessObject(orderConfirmation, document);
        } catch (ParsingException e) {
            throw new IOException(e);
        }
        return orderConfirmation;
    }
}
