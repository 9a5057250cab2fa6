package com.belvovio.parser.internal.network;

/**
 Provides statistical information for a network protocol.
 */
public abstract class ProtocolStatistics extends NetworkEntry
{
	/**
	 * Subclasses supply the counters; segment and error counts are long while connection counts
	 * are int.
	 */
	protected ProtocolStatistics()
	{
	}

	/**
	 Gets the total number of segments received.

	 @return The total number of segments received.
	 */
	public abstract long getInSegments();

	/**
	 Gets the total number of segments sent.

	 @return The total number of segments sent.
	 */
	public abstract long getOutSegments();

	/**
	 Gets the total number of errors.

	 @return The total number of errors.
	 */
	public abstract long getErrors();

	/**
	 Gets the number of actively opened connections.

	 @return The number of actively opened connections.
	 */
	public abstract int getActiveOpens();

	/**
	 Gets the number of passively opened connections.

	 @return The number of passively opened connections.
	 */
	public abstract int getPassiveOpens();

	/**
	 Gets the number of failed connection attempts.

	 @return The number of failed connection attempts.
	 */
	public abstract int getFailedAttempts();
}
