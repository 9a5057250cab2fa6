package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies a reason of call failure.
 */
public final class ConnectionFailureCause extends j {
	private ConnectionFailureCause() {
	}

	/**
	 * No cause.
	 */

	public static final int None = 0;

	/**
	 * The called user is busy.
	 */

	public static final int UserBusy = 1;

	/**
	 * No response.
	 */

	public static final int NoAnswer = 2;

	/**
	 * The device is unavailable.
	 */

	public static final int Unavailable = 3;

	/**
	 * Other.
	 */

	public static final int Other = 4;

	static {
		j.register(new j.e(ConnectionFailureCause.class, Integer.class) {
			{
				addConstant(ByteStringDecoder.decode(new byte[] {}), 0);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 1);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 2);
				addConstant(ByteStringDecoder
						.decode(new byte[] {}), 3);
				addConstant(ByteStringDecoder.decode(new byte[] {}), 4);
			}
		});
	}
}
