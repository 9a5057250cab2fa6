/*
 * An abort check that always answers false and never throws, whatever the flag.
 */
package com.belvovio.parser.internal.barcode.decoding2;

public class NeverAbort implements AbortCheck
{
    @Override
    public final boolean checkAbort( boolean throwOnAbort )
    {
        return false;
    }
}
