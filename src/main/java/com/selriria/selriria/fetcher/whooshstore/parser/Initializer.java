package com.selriria.selriria.fetcher.whooshstore.parser;

/**
 * @param <TBusinessObject> the class of the business object to initialize
 * @param <TSource>         the class used to initialize the business object
 */
public interface Initializer<TBusinessObject, TSource> {

    /**
     * Build the business object with a source type
     *
     * @param businessObject the business object to initialize.
     * @param source         the source used to build the business object.
     */
    void initBusinessObject(TBusinessObject businessObject, TSource source);

}
