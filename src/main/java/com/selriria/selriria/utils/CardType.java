package com.selriria.selriria.utils;

import java.io.Serializable;

/**
 * Card type interface.
 */

public interface CardType extends Serializable {

    /**
     * Fixed lower-case strings for getCommunicationCode. They are sent as written, so any change
     * in spelling or case changes what goes out.
     */
    String AMEX_COMMUNICATION_NAME = "amex";
    String VISA_COMMUNICATION_NAME = "visa";
    String MASTER_CARD_COMMUNICATION_NAME = "mastercard";
    String MAESTRO_CARD_COMMUNICATION_NAME = "maestro";

    /**
     * @return card type code
     */
    String getCode();

    /**
     * @return card type name for display
     */
    String getDisplayName();

    /**
     * @return card type string used in communication
     */
    String getCommunicationCode();

}
