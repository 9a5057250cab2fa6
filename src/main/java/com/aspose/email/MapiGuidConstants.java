/*
 * Exposes two shared static W values, each built once when the class initializes.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.W;

public class MapiGuidConstants
{
    public final static W PS_MAPI = new W(zbno.a(new byte[]{}));
    public final static W PS_PUBLIC_STRINGS = new W(zbno.a(new byte[]{}));
}
