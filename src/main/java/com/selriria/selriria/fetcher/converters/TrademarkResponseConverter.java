/*
 * Parses the trademark response body into a DOM Document and hands it to the static
 * TrademarkParser.parseTrademark, whose XPathExpressionException marks a failed expression.
 */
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
        // A ParsingException or XPathExpressionException is rethrown as an IOException, so no
        // null Trademark is returned as success.
        Trademark trademark = null;
        try {
            Document document = SelririaUtils.parse(value.string());
            // Unlike the initializer-based converters, the parser returns the Trademark instead of
            // filling one in place, so trademark stays null until this returns.
            trademark = TrademarkParser.parseTrademark(document);
        } catch (ParsingException e) {
            throw new IOException(e);
        } catch (XPathExpressionException e) {
            throw new IOException(e);
        }
        return trademark;
    }
}
