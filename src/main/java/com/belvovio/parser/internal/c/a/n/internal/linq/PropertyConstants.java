/*
 * Holds shared constants: two format identifiers built from GUID-style strings, a zero int, an int
 * 1024 and a long 16.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.ByteSequence;

public class PropertyConstants
{
    public final static int zeroValue = 0;

    public final static ByteSequence formatIdFirst = new ByteSequence("BDE316E7-2665-4511-A4C4-8D4D0B7A9EAC");

    public final static ByteSequence formatIdSecond = new ByteSequence("71FBA722-0F79-4A0B-BB13-899256426B24");

    public final static int flags1024 = 1024;

    public final static long size16 = 16L;
}
