/*
 * Adds to o a canceled flag and an accessor for the RuntimeException raised.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.o;

public interface IAsyncResultExt extends o
{
    boolean isCanceled();
    RuntimeException getErrorInfo();
}
