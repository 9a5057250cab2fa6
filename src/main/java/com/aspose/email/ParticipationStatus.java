/*
 * Declares participation status values as int constants 0 through 4, and a static initializer
 * registers the class with the base enum registry, adding one named entry per value so names and
 * numbers can be mapped.
 */
package com.aspose.email;

/**
 * Specifies participation status.
 * 
 */
public final class ParticipationStatus extends com.belvovio.parser.internal.c.a.e.s.j
{
	/**
	 * Specifies value NeedsAction.
	 */
	public static final int NeedsAction = 0;

	/**
	 * Specifies value Accepted.
	 */
	public static final int Accepted = 1;

	/**
	 * Specifies value Declined.
	 */
	public static final int Declined = 2;

	/**
	 * Specifies value Tentative.
	 */
	public static final int Tentative = 3;

	/**
	 * Specifies value Delegated.
	 */
	public static final int Delegated = 4;

	static
	{
		com.belvovio.parser.internal.c.a.e.s.j.register(new com.belvovio.parser.internal.c.a.e.s.j.e(ParticipationStatus.class, Integer.class) {
{
 // The numbers 0 to 4 repeat the constants declared above, in the same order.
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)0);
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)1);
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)2);
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)3);
 addConstant(com.aspose.email.ByteStringDecoder.decode(new byte[] {}), (long)4);}});
	}

	/**
	 * The private constructor keeps the constant holder from being instantiated outside the class.
	 */
	private ParticipationStatus()
	{
	}
}
