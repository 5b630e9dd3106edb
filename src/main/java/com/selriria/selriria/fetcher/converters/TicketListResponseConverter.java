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
        // Returned as is if the pull parser throws, so a malformed body yields this empty
        // TicketList.
        TicketList ticketList = new TicketList();
        try {
            TicketsXmlPullParser xmlPullParser = new TicketsXmlPullParser();
            // Parses from the byte stream rather than buffering a String.
            ticketList = xmlPullParser.getTicketList(value.byteStream());
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return ticketList;
    }
}
