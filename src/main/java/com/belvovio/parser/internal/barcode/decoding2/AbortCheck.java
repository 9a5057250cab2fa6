/*
 * Polls whether work should stop; the flag asks implementations to throw instead.
 */
package com.belvovio.parser.internal.barcode.decoding2;

public interface AbortCheck
{
    boolean checkAbort( boolean throwOnAbort );
}
