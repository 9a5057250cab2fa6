/*
 * Holds two static Guid constants, each parsed once at class initialization from a string returned
 * by StringDecoder.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.Guid;

/// <summary>
/// Predefined MapiGuid objects.
/// </summary>
public class MapiGuidConstants {
    public static final Guid PS_MAPI = new Guid(StringDecoder.decode(new byte[]{}));

    public static final Guid PS_PUBLIC_STRINGS = new Guid(StringDecoder.decode(new byte[]{}));
}
