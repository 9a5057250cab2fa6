/*
 * Holds eighteen shared Guid constants, each built from a string returned by StringDecoder.decode.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.Guid;

/**
 * The fields are public static final, so code reads them directly without an instance, and every
 * caller shares the same Guid objects.
 */
class OidConstants {
	/**
	 * These are created when the class is first initialized; if the Guid constructor throws, that
	 * first use fails with ExceptionInInitializerError, and any later use of OidConstants raises
	 * NoClassDefFoundError.
	 */
	public static final Guid knownOid01 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid02 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid03 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid04 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid05 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid06 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid07 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid08 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid09 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid10 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid11 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid12 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid13 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid14 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid15 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid16 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid17 = new Guid(StringDecoder.decode(new byte[]{}));
	public static final Guid knownOid18 = new Guid(StringDecoder.decode(new byte[]{}));
}
