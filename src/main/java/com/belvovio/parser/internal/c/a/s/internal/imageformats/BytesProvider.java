package com.belvovio.parser.internal.c.a.s.internal.imageformats;

/**
 * Objects that can provide data as raw bytes implement this interface.
 */
public interface BytesProvider {

	/**
	 * Returns the raw bytes data representing object
	 * @return byte array representing object
	 */
	public byte[] getBytes();
}
