package com.belvovio.parser.internal.mapi;

/// Represents the signature pair.
class SignaturePair
{
	/// First byte.
	byte firstByte;

	/// Second byte.
	byte secondByte;

	/// Initializes a new instance of the SignaturePair class.
	///
	/// @param data The data.
	SignaturePair(byte[] data)
	{
		// Only the first two bytes are read. The array must hold at least two.
		firstByte = data[0];
		secondByte = data[1];
	}

	/**
	 * Both bytes stay zero.
	 */
	protected SignaturePair()
	{
	}
}
