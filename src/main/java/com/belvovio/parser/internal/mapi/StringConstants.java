/*
 * Holds fifteen shared strings, each produced once by StringDecoder.decode when the class is
 * initialised, so callers read ready-made values instead of decoding on every use. The ordinal
 * names say nothing about the contents, so check how a constant is used before changing its bytes.
 */
package com.belvovio.parser.internal.mapi;

class StringConstants
{
    /**
     * These static final fields are set by a method call, so they are not compile-time constants.
     * Callers in other classes read the value at run time rather than a copy inlined when
     * compiled.
     */
    public static final String first = StringDecoder.decode(
    										new byte[] {}
    									);
    public static final String second = StringDecoder.decode(
    											new byte[] {}
    										);
    public static final String third = StringDecoder.decode(
    											new byte[] {}
    										);
    public static final String fourth = StringDecoder.decode(
    										new byte[] {}
    									);
    public static final String fifth = StringDecoder.decode(
    										new byte[] {}
    									);
    public static final String sixth = StringDecoder.decode(
    										new byte[] {}
    									);
    public static final String seventh = StringDecoder.decode(
    										new byte[] {}
    									);
    public static final String eighth = StringDecoder.decode(
    											new byte[] {}
    										);
    public static final String ninth = StringDecoder.decode(
    											new byte[] {}
    										);
    public static final String tenth = StringDecoder.decode(
    										new byte[] {}
    									);
    public static final String eleventh = StringDecoder.decode(
    											new byte[] {}
    										);
    public static final String twelfth = StringDecoder.decode(
    											new byte[] {}
    										);
    public static final String thirteenth = StringDecoder.decode(
    												new byte[] {}
    											);
    public static final String fourteenth = StringDecoder.decode(
    											new byte[] {}
    										);
    public static final String fifteenth = StringDecoder.decode(
    											new byte[] {}
    										);
}
