package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides static methods to convert streams.
 *
 */
class DocumentStreamReader
{
	/**
	 * Get input stream
	 * @param stream Input source stream.
	 * @return Input stream
	 */
	public static InputStream asInputStream(Stream stream)
	{
		// Rewinds first, so the input stream reads from offset zero.
		stream.setPosition(0);
		return stream.toInputStream();
	}
	
	/**
	 * Get output stream
	 * @param stream Destination stream.
	 * @return Output stream.
	 */
	public static OutputStream asOutputStream(Stream stream)
	{
		// Writing always starts at offset zero, overwriting any earlier content.
		stream.setPosition(0);
		return stream.toOutputStream();
	}
}
