package com.selriria.selriria.fetcher.whooshstore.parser;

/**
 * This interface is dedicated to the parser capable to initialize a business object using an initializer.
 *
 */
public interface InitializableParser<TBusinessObject> extends Parser<TBusinessObject> {

    /**
     * Set the initializer with a class name
     *
     * @param initializerClassName the name of the initializer class.
     */
    void setInitializer(Class<?> initializerClassName);

}
