/*
 * Checked exception that wraps the cause of a failed parse.
 */
package com.selriria.selriria.fetcher.whooshstore.parser;

public class ParsingException extends Exception{

    public ParsingException(Exception e) {
        super(e);
    }
}
