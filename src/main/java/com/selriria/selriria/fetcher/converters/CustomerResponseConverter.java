/*
 * Turns a Retrofit response body into a Customer: the whole body is read as text, parsed into a
 * DOM Document by SelririaUtils.parse, and CustomerInitializer then fills the new Customer's
 * fields from that Document.
 */
package com.selriria.selriria.fetcher.converters;

import com.selriria.selriria.fetcher.whooshstore.parser.ParsingException;
import com.selriria.selriria.model.whooshmodel.Customer;
import com.selriria.selriria.model.whooshmodel.initializer.CustomerInitializer;
import com.selriria.selriria.utils.SelririaUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.w3c.dom.Document;

import retrofit2.Converter;

public class CustomerResponseConverter implements Converter<ResponseBody, Customer> {
    @Override
    public Customer convert(ResponseBody value) throws IOException {
        // Created before parsing; a ParsingException is rethrown as an IOException so no
        // partially initialised Customer is returned.
        Customer customer = new Customer();
        try {
            // string() reads the entire body into memory at once, decoding it with the charset
            // from its Content-Type, or UTF-8 when none is given.
            Document document = SelririaUtils.parse(value.string());
            CustomerInitializer customerInitializer = new CustomerInitializer();
            customerInitializer.initBusinessObject(customer, document);
        } catch (ParsingException e) {
            throw new IOException(e);
        }
        return customer;
    }
}
