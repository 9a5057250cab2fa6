package com.belvovio.parser.internal.imaging.raster4;

import com.belvovio.parser.internal.core.api.imaging.internal.archive.DeflateStream;
import com.belvovio.parser.internal.core.api.imaging.internal.archive.LzwStream;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.io.MemoryStream2;
import com.belvovio.parser.internal.core.api.imaging.internal.io.Stream2;
import com.belvovio.parser.internal.core.api.imaging.system.exceptions.InvalidOperationException;

/**
 *
 *         Compression utilities.
 */
public class CompressionUtils {
	private CompressionUtils() {
	}

	/**
	 * Reads a byte array through a codec stream of the specified method
	 *
	 * @param source            The source byte array
	 * @param originalDataSize  The initial capacity of the output buffer, or 0 to use the source length
	 * @param compressionMethod The compression method
	 * @return The resulting array
	 */
	public static byte[] compressBytes(byte[] source, int originalDataSize, int compressionMethod) {
		MemoryStream2 inputStream = new MemoryStream2(source);
		try {
			return compressStream(inputStream, originalDataSize, compressionMethod);
		} finally {
			if (inputStream != null)
				inputStream.dispose();
		}
	}

	/**
	 * Reads a stream through a codec stream of the specified method
	 *
	 * @param stream            The source stream
	 * @param originalDataSize  The initial capacity of the output buffer, or 0 to use the stream length
	 * @param compressionMethod The compression method
	 * @return The resulting array
	 */
	public static byte[] compressStream(Stream2 stream, int originalDataSize, int compressionMethod) {
		// A size of 0 means the stream length is used as the initial buffer capacity; lengths
		// above Integer.MAX_VALUE do not fit the int cast.
		if (originalDataSize == 0) {
			originalDataSize = (int) stream.getLength();
		}

		MemoryStream2 outputStream = new MemoryStream2(originalDataSize);
		// Mode 1 wraps the source for reading, so copying from the codec stream pulls bytes
		// through the codec.
		Stream2 compressionstream = createCodec(compressionMethod, stream, 1);
		try {
			StreamUtils.copy(compressionstream, outputStream);
		} finally {
			if (compressionstream != null)
				compressionstream.dispose();
		}

		// The output is taken after the codec stream is disposed, so any data it flushes on close
		// is included.
		return outputStream.toArray();
	}

	/**
	 * Writes a byte array through a codec stream of the specified method
	 *
	 * @param byteArray         The source byte array
	 * @param compressionMethod The compression method
	 * @return The resulting array
	 */
	public static byte[] decompressBytes(byte[] byteArray, int compressionMethod) {
		MemoryStream2 inputStream = new MemoryStream2(byteArray);
		try {
			return decompressStream(inputStream, compressionMethod);
		} finally {
			if (inputStream != null)
				inputStream.dispose();
		}
	}

	/**
	 * Writes a stream through a codec stream of the specified method
	 *
	 * @param stream            The source stream
	 * @param compressionMethod The compression method
	 * @return The resulting array
	 */
	public static byte[] decompressStream(Stream2 stream, int compressionMethod) {
		MemoryStream2 destinationStream = new MemoryStream2();
		try {
			// The parameter names are swapped: the first argument is read from and the second is
			// wrapped by the codec and written to.
			copyStream(stream, destinationStream, compressionMethod);
			return destinationStream.toArray();
		} finally {
			if (destinationStream != null)
				destinationStream.dispose();
		}
	}

	/**
	 * Copies a stream into a codec stream of the specified method enclosing the destination stream
	 *
	 * @param destination       The stream to copy from
	 * @param stream            The destination stream
	 * @param compressionMethod The compression method
	 * @return The number of bytes written to the destination stream
	 */
	public static int copyStream(Stream2 destination, Stream2 stream, int compressionMethod) {
		// The returned count is the change in position of the wrapped stream, so it counts encoded
		// bytes rather than input bytes.
		int startOffset = (int) stream.getPosition();
		Stream2 decompressionStream = createCodec(compressionMethod, stream, 0);

		try {
			// Disposal in the finally block flushes the codec before the end position is read.
			StreamUtils.copy(destination, decompressionStream);
		} finally {
			if (decompressionStream != null)
				decompressionStream.dispose();
		}

		return (int) stream.getPosition() - startOffset;
	}

	/**
	 * Encloses a codec stream around the given stream and writes the byte array specified through parameters
	 *
	 * @param bytesToWrite      The source array
	 * @param offset            The zero-based index in buffer at which to begin copying bytes to the stream
	 * @param count             The maximum number of bytes to write
	 * @param stream            The stream to write at
	 * @param compressionMethod The compression method
	 * @return The actual number of bytes written to the stream
	 */
	public static int writeBytes(byte[] bytesToWrite, int offset, int count, Stream2 stream, int compressionMethod) {
		int startOffset = (int) stream.getPosition();
		Stream2 compressionStream = createCodec(compressionMethod, stream, 0);
		try {
			compressionStream.write(bytesToWrite, offset, count);
		} finally {
			if (compressionStream != null)
				compressionStream.dispose();
		}
		// As in copyStream, the result is measured after disposal, so bytes flushed on close are
		// counted.
		return (int) stream.getPosition() - startOffset;
	}

	private static Stream2 createCodec(int compression, Stream2 stream, int mode) {
		Stream2 codecStream;
		switch (compression) {
			// Method 0 is LZW and 1 is Deflate; the final true argument is passed to both codec
			// streams alike.
			case 0:
				codecStream = new LzwStream(stream, mode, true);
				break;
			case 1:
				codecStream = new DeflateStream(stream, mode, true);
				break;
			default:
				// Any other method throws before any stream is touched.
				throw new InvalidOperationException("Unknown compression method specified.");
		}

		return codecStream;
	}

}
