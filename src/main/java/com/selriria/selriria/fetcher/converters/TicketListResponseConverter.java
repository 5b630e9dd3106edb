/*
 * Streams the ticket list response through TicketsXmlPullParser, which returns the complete
 * TicketList, and maps pull-parser errors to IOException.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.model.whooshmodel.TicketList;
import com.selriria.selriria.utils.TicketsXmlPullParser;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Converter;

public class TicketListResponseConverter implements Converter<ResponseBody, TicketList> {
    @Override
    public TicketList convert(ResponseBody value) throws IOException {
        // Replaced by the parsed result; a malformed body is reported as an IOException
        // instead.
        TicketList ticketList = new TicketList();
        try {
            TicketsXmlPullParser xmlPullParser = new TicketsXmlPullParser();
            // byteStream() lets the pull parser read the body incrementally instead of first
            // loading it whole as a String, as the DOM-based converters do.
            ticketList = xmlPullParser.getTicketList(value.byteStream());
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
        return ticketList;
    }
}
