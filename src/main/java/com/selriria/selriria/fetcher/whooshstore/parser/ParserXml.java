package com.selriria.selriria.fetcher.whooshstore.parser;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Class ParserXml is a Parser which can parse XML to a business object.
 * The parser use initializers for building business object.
 *
 */
public class ParserXml<TBusinessObject> implements InitializableParser<TBusinessObject> {

    private static final String TAG = "ParserXml";

    /**
     * The initializer.
     */
    private Initializer<TBusinessObject, Document> mInitializer;

    /**
     * Create instance of the parser.
     */
    public ParserXml() { }

    /**
     * Create instance of the parser with the initializer.
     *
     * @param initializer the initializer.
     */
    public ParserXml(Initializer<TBusinessObject, Document> initializer) {
        mInitializer = initializer;
    }

    @Override
    public TBusinessObject parse(Class<TBusinessObject> businessObjectClass, String source) throws ParsingException{

        // With the no-argument constructor, setInitializer must be called before this, or
        // mInitializer is null and the call throws NullPointerException.
        try {
            // parse XML
            Document document = parse(source);
            // create business object.
            TBusinessObject businessObject = businessObjectClass.newInstance();
            // init business object
            mInitializer.initBusinessObject(businessObject, document);
            // returns initialize object.
            return businessObject;
        } catch (IllegalAccessException e) {
            // Reflection failures come out as unchecked RuntimeException, not ParsingException, so
            // callers catching ParsingException do not see them.
            Log.w(TAG, e);
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            Log.w(TAG, e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Parse the source.
     *
     * @param source the source
     * @return the parsed document
     */
    public Document parse(String source) throws ParsingException{
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // If the parser rejects these features, the failure is only logged and parsing goes on
        // with its default entity handling.
        try {
            // keep external entities out of the parsed document
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException e) {
            Log.w(TAG, e);
        }
        // Trimming lets input with leading whitespace parse, since nothing may come before an XML
        // declaration.
        String xml = source.trim();
        // The bytes use the platform default charset, so the source text must be encoded to match
        // any encoding the XML declares.
        InputStream inputStream  = new ByteArrayInputStream(xml.getBytes());
        DocumentBuilder db;
        Document doc;
        try {
            db = dbf.newDocumentBuilder();
            doc = db.parse(inputStream);
            // Merges adjacent text nodes and drops empty ones, so initializers see one text node
            // per run of text.
            doc.normalize();
            return doc;
        } catch (ParserConfigurationException e) {
            throw new ParsingException(e);
        } catch (SAXException e) {
            throw new ParsingException(e);
        } catch (IOException e) {
            throw new ParsingException(e);
        }
    }

    /**
     * Set the initializer with a class name
     *
     * @param initializerClassName the name of the initializer class.
     */
    @Override
    public void setInitializer(Class<?> initializerClassName) {
        try {
            // The cast checks only that the class implements Initializer; its type arguments go
            // unchecked, so a mismatch fails later, inside initBusinessObject. The class needs an
            // accessible no-argument constructor.
            mInitializer = (Initializer<TBusinessObject, Document>) initializerClassName.newInstance();
        } catch (InstantiationException e) {
            Log.e(TAG, String.format("Unable to create instance of %s (the constructor threw an Exception: not enough memory)", initializerClassName), e);
            throw new RuntimeException("Unable to create instance of " + initializerClassName, e);
        } catch (IllegalAccessException e) {
            Log.e(TAG, String.format("Unable to create instance of %s (default constructor not accessible)", initializerClassName), e);
            throw new RuntimeException("Unable to create instance of " + initializerClassName, e);
        }

    }
}
