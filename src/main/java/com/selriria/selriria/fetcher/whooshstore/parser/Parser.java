package com.selriria.selriria.fetcher.whooshstore.parser;

/**
 * Turns a source string into an instance of the given business-object class.
 */
public interface Parser<TBusinessObject> {

    /**
     * Parse source and convert it into a business object.
     */
    TBusinessObject parse(Class<TBusinessObject> businessObjectClass, String source) throws ParsingException;

}
