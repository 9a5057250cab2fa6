/*
 * Carries an IWarningInfo object inside an exception, so a warning can be passed up the stack by
 * throwing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.IWarningInfo;

/**
 * Wraps IWarningInfo object in exception context.
 */
public class WarningInfoException extends com.belvovio.parser.internal.c.a.s.exceptions.Exception {
    IWarningInfo warning;

    public WarningInfoException(IWarningInfo info) {
        warning = info;
    }
}
