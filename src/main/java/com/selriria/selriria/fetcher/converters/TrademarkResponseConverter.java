package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.fetcher.whooshstore.parser.ParsingException;
import com.selriria.selriria.model.whooshmodel.Trademark;
import com.selriria.selriria.model.whooshmodel.parser.TrademarkParser;
import com.selriria.selriria.utils.SelririaUtils;

import java.io.IOException;

import javax.xml.xpath.XPathExpressionException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class TrademarkResponseConverter implements Converter<ResponseBody, Trademark> {
    @Override
    public Trademark convert(ResponseBody value) throws IOException {
        // Unlike the other converters, stays null when parsing or the XPath lookup fails, so
        // consumers must handle a null Trademark.
        Trademark trademark = null;
        try {
            Document document = SelririaUtils.parse(value.string());
            trademark = TrademarkParser.parseTrademark(document);
        } catch (ParsingException e) {
            e.printStackTrace();
        } catch (XPathExpressionException e) {
            e.printStackTrace();
        }
        return trademark;
    }
}
