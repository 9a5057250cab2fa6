package com.belvovio.parser.internal.c.a.s.internal.png5;

import com.belvovio.parser.internal.c.a.s.internal.imaging3.ByteConverter;
import com.belvovio.parser.internal.c.a.s.internal.imaging3.PngException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Utility class - static methods for working with chunks
 */
public class PngChunks
{
	//PUBLIC CONSTANTS

	public static final byte[] HEADER_TYPE = PngChunks.toAsciiBytes("IHDR");
	public static final byte[] PALETTE_TYPE = PngChunks.toAsciiBytes("PLTE");
	public static final byte[] DATA_TYPE = PngChunks.toAsciiBytes("IDAT");
	public static final byte[] END_TYPE = PngChunks.toAsciiBytes("IEND");

	//PUBLIC STATIC METHODS

	/**
	 * ASCII string to byte array.
	 */
	public static byte[] toAsciiBytes(String s)
	{
		return ByteConverter.ascii.getBytes(s);
	}

	/**
	 * ASCII bytes to string.
	 */
	public static String toAsciiString(byte[] a)
	{
		return ByteConverter.ascii.getString(a);
	}

	/**
	 * ASCII bytes to string.
	 */
	public static String toAsciiSubstring(byte[] a, int start, int len)
	{
		return ByteConverter.ascii.getString(a, start, len);
	}

	/**
	 * LATIN1 bytes to string.
	 */
	public static String toLatin1String(byte[] a)
	{
		return ByteConverter.latin1.getString(a);
	}

	/**
	 * LATIN1 bytes to string.
	 */
	public static String toLatin1Substring(byte[] a, int start, int len)
	{
		return ByteConverter.latin1.getString(a, start, len);
	}

	/**
	 * identifies critical chunks
	 */
	public static boolean isCriticalChunk(String id)
	{
		// a critical chunk is one where the first letter of
		// the chunk id is uppercase.
		return Character.isUpperCase(id.charAt(0));
	}

	/**
	 * identifies public chunks
	 */
	public static boolean isPublicChunk(String id)
	{
		// By PNG naming, an uppercase second letter marks a public chunk; lowercase marks a
		// private one.
		return Character.isUpperCase(id.charAt(1));
	}

	/**
	 * check is chunk is safe to copy
	 */
	public static boolean isSafeToCopy(String id)
	{
		// A lowercase fourth letter marks a chunk safe to copy; e.g. "tEXt" ends in 't', so it is
		// safe.
		return !Character.isUpperCase(id.charAt(3));
	}

	/**
	 * Returns index of character with value 0 (null character)
	 */
	public static int indexOfZero(byte[] a)
	{
		// Returns the first zero byte's index, or -1 when there is none or the array is empty.
		for (int i = 0; i < a.length; i++)
		{
			if (a[i] == 0)
			{
				return i;
			}
		}
		return -1;
	}

	/**
	 * determines if chunk is to be loaded 
	 */
	public static boolean shouldLoadChunk(String id, ChunkLoadPolicy policy)
	{
		// critical chunks are always loaded, whatever the policy
		if (isCriticalChunk(id))
		{
			return true;
		}
		boolean isKnown = PngChunk.isKnown(id);
		switch (policy)
		{
			case LOAD_CHUNK_ALWAYS:
				return true;
			// An unknown ancillary chunk loads under this policy only when it is safe to copy.
			case LOAD_CHUNK_IF_SAFE:
				return isKnown || isSafeToCopy(id);
			case LOAD_CHUNK_KNOWN:
				return isKnown;
			case LOAD_CHUNK_NEVER:
			// Any policy not listed above loads no ancillary chunks.
			default:
				return false;
		}
	}

	/**
	 * zlib related transform
	 */
	public static byte[] transformData(byte[] in, int offset, int len, boolean apply)
	{
		// apply = true deflates in[offset, offset + len); false inflates it. Any failure,
		// including corrupt zlib input, is rethrown as PngException.
		try
		{
			InputStream inputStream = new ByteArrayInputStream(in, offset, len);
			InputStream is = apply ? inputStream : new InflaterInputStream(inputStream);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			OutputStream out0 = apply ? new DeflaterOutputStream(baos) : baos;
			copyStream(is, out0);
			is.close();
			//close to flush if not already done
			out0.close();
			final byte[] compressedData = baos.toByteArray();

			return compressedData;
		}
		catch (Exception e)
		{
			throw new PngException(e);
		}
	}

	/**
	 * Copies in 1 KB blocks until read returns 0 or -1.
	 */
	private static void copyStream(final InputStream in, final OutputStream out) throws IOException
	{
		final byte[] bytes = new byte[1024];
		for (int read; (read = in.read(bytes)) > 0;)
		{
			out.write(bytes, 0, read);
		}
	}

	/**
	 * Returns a new list in source order; the input list is left unchanged.
	 */
	public static List<PngChunk> filterChunks(List<PngChunk> chunkList, ChunkFilter chunkFilter)
	{
		final List<PngChunk> filtered = new ArrayList<PngChunk>();
		for (final PngChunk chunk : chunkList)
		{
			if (chunkFilter.accept(chunk))
			{
				filtered.add(chunk);
			}
		}
		return filtered;
	}
}
