/*
 * Holds four shared strings, decoded once when the class is initialized.
 */
package com.belvovio.parser.internal.mapi;

class StringConstants2
{
	public static final String PREFIX = StringDecoder.decode(new byte[]{});

	public static final String SUFFIX = StringDecoder.decode(new byte[]{});

	public static final String SEPARATOR = StringDecoder.decode(new byte[]{});

	public static final String TERMINATOR = StringDecoder.decode(new byte[]{});
}
