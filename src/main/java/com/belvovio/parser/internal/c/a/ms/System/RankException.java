package com.belvovio.parser.internal.c.a.ms.System;

import com.belvovio.parser.exceptions.System.SystemException;

/**
 * System.RankException.
 */
public class RankException extends SystemException {

    /**
     * Only a message form exists; there is no default text.
     */
    public RankException(String message) {
        super(message);
    }
}
