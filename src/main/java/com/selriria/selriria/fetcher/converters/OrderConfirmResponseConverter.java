/*
 * Builds a TicketDetails from the order confirmation response body by reading the body as a string
 * and parsing it into a DOM Document with SelririaUtils.parse. TicketDetailsInitializer then
 * populates the object in place, following the same read, parse and initialise sequence as the
 * customer converter.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.fetcher.whooshstore.parser.ParsingException;
import com.selriria.selriria.model.whooshmodel.TicketDetails;
import com.selriria.selriria.model.whooshmodel.initializer.TicketDetailsInitializer;
import com.selriria.selriria.utils.SelririaUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class OrderConfirmResponseConverter implements Converter<ResponseBody, TicketDetails> {
    @Override
    public TicketDetails convert(ResponseBody value) throws IOException {
        // Created up front; a ParsingException is rethrown as an IOException, so the caller
        // gets an error for an unparseable body.
        TicketDetails ticketDetails = new TicketDetails();
        try {
            Document document = SelririaUtils.parse(value.string());
            TicketDetailsInitializer ticketDetailsInitializer = new TicketDetailsInitializer();
            // initBusinessObject fills the object it is given rather than returning one, so
            // ticketDetails must exist before this call.
            ticketDetailsInitializer.initBusinessObject(ticketDetails, document);
        } catch (ParsingException e) {
            throw new IOException(e);
        }
        return ticketDetails;
    }
}
