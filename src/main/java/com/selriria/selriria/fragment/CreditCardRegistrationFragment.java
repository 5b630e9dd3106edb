/*
 * Holds only a nested enum naming the GET and POST methods.
 */
package com.selriria.selriria.fragment;

public class CreditCardRegistrationFragment {


    public enum HttpMethod {
        GET,
        POST
    }
}
