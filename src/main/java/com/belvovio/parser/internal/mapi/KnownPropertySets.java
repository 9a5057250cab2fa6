/*
 * Holds a fixed set of Guid identifiers for named property sets, exposed as public static final
 * fields. There are eighteen of them. Each is built once, when the class is first initialized,
 * from the string that StringExtensions.newString returns for its byte array.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.Guid;

/**
 * Known Property Sets
 */
public class KnownPropertySets {

	/**
	 * If a Guid constructor throws during class initialization, Java reports it as
	 * ExceptionInInitializerError, and the class cannot be used afterwards. This applies to every
	 * field below, not only this one.
	 */
	public static final Guid MEETING = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid APPOINTMENT = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid COMMON = new Guid(StringExtensions.newString(new byte[] { }));
	
	/**
	 * These fields are referenced, not copied, so every caller shares the same Guid instances.
	 */
	public static final Guid PUBLIC_STRINGS = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid ADDRESS = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid INTERNET_HEADERS = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid CALENDAR_ASSISTANT = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid UNIFIED_MESSAGING = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid TASK = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid SHARING = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid LOG = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid MESSAGING = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid NOTE = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid POST_RSS = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid MAPI = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid AIR_SYNC = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid ENTITIES = new Guid(StringExtensions.newString(new byte[] { }));
	public static final Guid ATTACHMENT = new Guid(StringExtensions.newString(new byte[] { }));

};
