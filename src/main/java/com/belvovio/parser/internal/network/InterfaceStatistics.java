package com.belvovio.parser.internal.network;

import com.belvovio.parser.internal.common.shared.platform.internal.net.IPAddress2;

/**
 Provides statistical information for a network interface.
 */
public abstract class InterfaceStatistics extends NetworkEntry
{
	/**
	 * Subclasses report counters; note that the sent-packet, error and discard counts are int
	 * while byte counts are long.
	 */
	protected InterfaceStatistics()
	{
	}

	/**
	 Gets the total number of bytes received.

	 @return The total number of bytes received.
	 */
	public abstract long getBytesReceived();

	/**
	 Gets the total number of bytes sent.

	 @return The total number of bytes sent.
	 */
	public abstract long getBytesSent();

	/**
	 Gets the total number of packets received.

	 @return The total number of packets received.
	 */
	public abstract long getPacketsReceived();

	/**
	 Gets the number of packets sent.

	 @return The number of packets sent.
	 */
	public abstract int getPacketsSent();

	public abstract IPAddress2 getSpeedInfo();

	/**
	 Gets the number of errors.

	 @return The number of errors.
	 */
	public abstract int getErrors();

	/**
	 Gets the number of discarded packets.

	 @return The number of discarded packets.
	 */
	public abstract int getDiscards();
}
