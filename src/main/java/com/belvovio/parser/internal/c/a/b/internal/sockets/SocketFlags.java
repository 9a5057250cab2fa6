package com.belvovio.parser.internal.c.a.b.internal.sockets;

import com.belvovio.parser.internal.barcode.core.TypeMarker;
import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Defines the extended Socket send and receive options.
 */
@TypeMarker
public final class SocketFlags extends EnumBase
{
	/**
	 * Use no flags for this call.
	 */
	public static final int none = 0;

	/**
	 * Process out-of-band data.
	 */
	public static final int outOfBand = 1;

	/**
	 * Peek at the incoming message.
	 */
	public static final int peek = 2;

	/**
	 * Send without using routing tables.
	 */
	public static final int dontRoute = 4;

	/**
	 * Value 16 is also a single bit and is registered alongside the flags below.
	 */
	public static final int maxIOVectorLength = 16;

	/**
	 * Indicates a trailing partial message was received.
	 */
	public static final int truncated = 256;

	/**
	 * Indicates the control data buffer was too small to receive all message data.
	 */
	public static final int controlDataTruncated = 512;

	/**
	 * Indicates this is a broadcast datagram.
	 */
	public static final int broadcast = 1024;

	/**
	 * Indicates this is a multicast datagram.
	 */
	public static final int multicast = 2048;

	/**
	 * Indicates the message contains a partial datagram.
	 */
	public static final int partial = 32768;

	static
	{
		// Registered as a flags type, so values may be combined with bitwise OR. Every non-zero
		// entry is a distinct single bit (1, 2, 4, 16, 256 up to 32768), so combinations never
		// collide.
		EnumBase.register(new EnumBase.FlagsEnumInfo(SocketFlags.class, Integer.class)
		{
			{
				addValue("None", 0L);
				addValue("OutOfBand", 1L);
				addValue("Peek", 2L);
				addValue("DontRoute", 4L);
				addValue("MaxIOVectorLength", 16L);
				addValue("Truncated", 256L);
				addValue("ControlDataTruncated", 512L);
				addValue("Broadcast", 1024L);
				addValue("Multicast", 2048L);
				addValue("Partial", 32768L);
			}
		});
	}

	private SocketFlags()
	{
	}
}
