package com.belvovio.parser.internal.network;

/**
 Provides information about the sending and receiving throughput for a network interface.
 */
public abstract class Throughput
{
	protected Throughput()
	{
	}

	/**
	 * Subclasses supply both counts as int values.
	 */
	public abstract int getSent();

	public abstract int getReceived();
}
