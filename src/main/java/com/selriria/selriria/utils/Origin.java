package com.selriria.selriria.utils;

import java.io.Serializable;

/**
 * Where a screen was opened from: the ticket (payment) flow or the account.
 */
public enum Origin implements Serializable {
    TICKET,
    ACCOUNT
}
