/*
 * Collects the fixed error texts and the status code used to report invalid customer and car data.
 * Each is a public static final constant that callers read straight from the class. Two texts, the
 * telephone-in-use and duplicate-ticket ones, already carry an <error> element around the message,
 * while the rest are plain strings.
 */
package com.selriria.selriria.model.whooshmodel.errors;

/**
 * Abstract and without instance members, so it cannot be instantiated directly and serves only as
 * a holder for the constants.
 */
public abstract class CustomerErrors {

    //email already in use
    public static final String FIELD_EMAIL_ALREADY_USED = "Field 'email' already used";
    //telephone already used
    public static final String FIELD_TELEPHONE_ALREADY_USED = "<error>Field 'telephone' already used</error>";
    // error code 406 for customer requests
    public static final int CUSTOMER_ERROR_CODE = 406;
    // Only one 'region-plate' allowed per car
    public static final String CAR_FIELD_REGION_INVALID = "Field 'region-plate invalid, each car must have only one region-plate";
    // Missing 'region-plate' for country 'US'
    public static final String CAR_FIELD_REGION_MISSING_REGION_PLATE_FOR_US = "Missing 'region-plate' for country 'US'";
    // Invalid 'region-plate' for country 'US'
    public static final String CAR_FIELD_REGION_PLATE_INVALID_FOR_US = "Invalid 'region-plate' for country 'US'";
    // Field 'duplicate tickets errors'
    public static final String FIELD_DUPLICATE_TICKET_ERROR = "<error>Duplicate tickets found</error>";

    /*
     * Customer field
     */
    //Field 'title'
    public static final String FIELD_TITLE_TOO_MANY_CHARACTERS = "Field 'title' invalid, too many characters (max 50)";
    /**
     * With the maximum above, the accepted title length runs from 3 to 50 characters, as the two
     * messages state.
     */
    public static final String FIELD_TITLE_NOT_ENOUGH_CHARACTERS = "Field 'title' invalid, not enough characters (min 3)";
    public static final String FIELD_TITLE_NOT_ALPHABETIC = "Field 'title' invalid, not an alphanumeric string";
    public static final String FIELD_TITLE_MISSING = "Field 'title' missing";
    public static final String FIELD_TITLE_BAD_IN_XML = "Field 'title' invalid, bad title in xml";

    //Field 'email'
    public static final String FIELD_EMAIL_INVALID = "Field 'email' invalid";
    public static final String FIELD_EMAIL_MISSING = "Field 'email' missing";

    //Field 'familyName'
    public static final String FIELD_FAMILY_NAME_MISSING = "Field 'familyName' missing";

    //Field 'givenName'
    public static final String FIELD_GIVEN_NAME_MISSING = "Field 'givenName' missing";

    //Field 'telephone'
    public static final String FIELD_TELEPHONE_MISSING = "Field 'telephone' missing";

    //Field 'author'
    public static final String FIELD_AUTHOR_MISSING = "Field 'author' missing";

    //Field 'sha1'
    public static final String FIELD_SHA1_MISSING = "Field 'sha1' missing";

    //Field 'favourite country'
    public static final String FIELD_FAV_COUNTRY_MISSING = "Field 'favouriteCountry' missing";
    /**
     * Expects a two-letter country code in the ISO 3166-1 alpha-2 form, for example 'FR'.
     */
    public static final String FIELD_FAV_COUNTRY_INVALID = "Field 'favouriteCountry' invalid, not an ISO 3166-1 alpha-2 code";

    /*
     * CAR field
     */
    //Field 'plate'
    public static final String CAR_FIELD_PLATE_MISSING = "Field 'plate' missing";
    public static final String CAR_FIELD_PLATE_INVALID_CONTAINS_NON_ALPHANUMERIC_CHARACTERS = "Field 'plate' invalid, contains non-alphanumeric characters";
    /**
     * Unlike the label and title messages, this one states no maximum length.
     */
    public static final String CAR_FIELD_PLATE_INVALID_TOO_LONG = "Field 'plate' invalid, too long";
    /**
     * Covers a single car carrying more than one plate, matching the one-per-car wording of the
     * country-plate and region-plate texts.
     */
    public static final String CAR_FIELD_PLATE_INVALID_MORE_ONE_PLATE = "Field 'plate' invalid, each car must have only one plate";

    //Field 'country-plate'
    public static final String CAR_FIELD_COUNTRY_PLATE_INVALID = "Field 'country-plate invalid, each car must have only one country-plate";
    public static final String CAR_FIELD_COUNTRY_PLATE_MISSING = "Field 'country-plate' missing";
    public static final String CAR_FIELD_COUNTRY_PLATE_DOES_NOT_REFER = "Field 'country-plate' does not refer to an existing country";
    /**
     * Same two-letter alphabetic shape as the favouriteCountry code, but worded for the car's
     * plate country.
     */
    public static final String CAR_FIELD_COUNTRY_PLATE_MUST_BE_2_CHARACTERS = "Field 'country-plate' must be two alphabetic characters";

    //Field 'Label'
    public static final String CAR_FIELD_LABEL_INVALID = "Field 'label' invalid, too many characters (max 32)";

    //Field 'Default'
    public static final String CAR_FIELD_DEFAULT_INVALID = "Field 'default' invalid, only one default car";


    //Field 'addressRegion'
    public static final String FIELD_MISSING_ADDRES_SREGION_FOR_US = "Missing 'addressRegion' for country 'US'";
    /**
     * The addressRegion pair covers the customer's address in the same way the two region-plate
     * texts cover a car registered in the US.
     */
    public static final String FIELD_ADDRESS_REGION_INVALID_FOR_US = "Invalid 'addressRegion' for country 'US'";

}
