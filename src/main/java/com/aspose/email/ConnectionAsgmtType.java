package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies which connection credentials will apply for the connection
 * operations
 */
public final class ConnectionAsgmtType extends j {
	private ConnectionAsgmtType() {
	}

	/**
	 * First use the main connection credentials and then use default credentials if
	 * main credentials has not been specified.
	 */

	public static final int UseMainOrDefault = 0;

	/**
	 * Use only main connection credentials.
	 */

	public static final int UseMain = 1;

	/**
	 * Use only default connection credentials.
	 */

	public static final int UseDefault = 2;

	static {
		j.register(new j.e(ConnectionAsgmtType.class, Integer.class) {
			{
				addConstant(ByteStringDecoder
						.decode(new byte[] {}),
						0);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 1);
				addConstant(ByteStringDecoder
						.decode(new byte[] {}), 2);
			}
		});
	}
}
