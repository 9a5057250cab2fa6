/*
 * Static text helpers built on stream codecs. Most of them turn a string into bytes, run the bytes
 * through a codec from one MemoryStream into another and decode the output, disposing the streams
 * they create in finally blocks. decodeStream applies a fixed replacement table afterwards, and
 * two variants log RuntimeExceptions and return an empty string. It also holds a 128-byte header
 * check backed by a CRC-16, and a byte rewriter that keeps marked records verbatim.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.diagnostics.Assert;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

class TextCodec
{
	/**
	 * These pairs are applied one after another, through replace, to every result of decodeStream.
	 */
	private static Dictionary<String, String> replacements;

	static
	{
		replacements = new Dictionary<String, String>();
		replacements.addItem(StringDecoder.decode(new byte[] { }), StringDecoder.decode(new byte[] { }));
		replacements.addItem(StringDecoder.decode(new byte[] { }), StringDecoder.decode(new byte[] { }));
		replacements.addItem(StringDecoder.decode(new byte[] { }), StringDecoder.decode(new byte[] { }));
		replacements.addItem(StringDecoder.decode(new byte[] { }), StringDecoder.decode(new byte[] { }));
	}

	public static String encodeText(String text)
	{
		return encodeTextWith(text, TextEncoding.getDefault());
	}

	/**
	 * One encoding serves for the input bytes, for the codec's source and target, and for the
	 * final decode. A null encoding is rejected before any stream is created.
	 */
	public static String encodeTextWith(String text, TextEncoding encoding)
	{
		ArgumentValidator.notNull(encoding, StringDecoder.decode(new byte[] { }));
		MemoryStream stream = new MemoryStream(encoding.getBytes(text));
		try
		{
			MemoryStream decoded = new MemoryStream();
			try
			{
				StreamEncoder codecStream = new StreamEncoder();
				codecStream.setSourceEncoding(encoding);
				codecStream.setTargetEncoding(encoding);
				codecStream.process(stream, decoded);
				byte[] buffer = decoded.toArray();
				return codecStream.getTargetEncoding().decode(buffer);
			}
			finally
			{
				if (decoded != null)
				{
					decoded.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static String decodeText(String text)
	{
		return decodeTextWith(text, null);
	}

	/**
	 * The text always becomes UTF-8 bytes here. sourceEncoding only configures the decoder, and
	 * null leaves the choice to its no-argument constructor.
	 */
	public static String decodeTextWith(String text, TextEncoding sourceEncoding)
	{
		MemoryStream stream = new MemoryStream(TextEncoding.getUtf8().getBytes(text));
		try
		{
			return decodeStream(stream, sourceEncoding);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	public static String decodeBytes(byte[] text, TextEncoding sourceEncoding)
	{
		MemoryStream stream = new MemoryStream(text);
		try
		{
			return decodeStream(stream, sourceEncoding);
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * The caller owns raw, which is left open; only the intermediate buffer is disposed. The
	 * output is decoded with the encoding the decoder reports after processing.
	 */
	public static String decodeStream(Stream raw, TextEncoding sourceEncoding)
	{
		ArgumentValidator.notNull(raw, StringDecoder.decode(new byte[] { }));
		MemoryStream stream = new MemoryStream();
		try
		{
			StreamDecoder codecStream = (sourceEncoding == null) ? new StreamDecoder() : new StreamDecoder(sourceEncoding);
			codecStream.process(raw, stream);
			byte[] buffer = stream.toArray();
			TextBuilder2 sb = new TextBuilder2(codecStream.getEncoding().decode(buffer));
			for (KeyValuePair<String, String> replacement : replacements)
			{
				sb.replace(replacement.getKey(), replacement.getValue());
			}

			return sb.toString();
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Null or empty text becomes empty input. The input is encoded with the default encoding, but
	 * the codec output is read back as UTF-8.
	 */
	public static String compressText(String text)
	{
		if (StringHelper.isNullOrEmpty(text))
		{
			text = StringHelper.EMPTY;
		}

		MemoryStream stream = new MemoryStream(TextEncoding.getDefault().getBytes(text));
		try
		{
			MemoryStream encoded = new MemoryStream();
			try
			{
				StreamCompressor codecStream = new StreamCompressor();
				codecStream.setEncoding(TextEncoding.getDefault());
				codecStream.process(stream, encoded);
				byte[] buffer = encoded.toArray();
				return TextEncoding.getUtf8().decode(buffer);
			}
			finally
			{
				if (encoded != null)
				{
					encoded.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * The caller's stream stays open. A null declaredEncoding keeps the decompressor's own
	 * encoding, which also decodes the output.
	 */
	public static String encodeStream(Stream stream, TextEncoding declaredEncoding)
	{
		MemoryStream decoded = new MemoryStream();
		try
		{
			StreamDecompressor codecStream = new StreamDecompressor();
			if (declaredEncoding != null)
			{
				codecStream.setEncoding(declaredEncoding);
			}

			codecStream.process(stream, decoded);
			byte[] buffer = decoded.toArray();
			return codecStream.getEncoding().decode(buffer);
		}
		finally
		{
			if (decoded != null)
			{
				decoded.dispose();
			}
		}
	}

	public static String decompressText(String text)
	{
		MemoryStream stream = new MemoryStream(TextEncoding.getUtf8().getBytes(text));
		try
		{
			MemoryStream decoded = new MemoryStream();
			try
			{
				StreamDecompressor codecStream = new StreamDecompressor();
				codecStream.process(stream, decoded);
				byte[] buffer = decoded.toArray();
				return codecStream.getEncoding().decode(buffer);
			}
			finally
			{
				if (decoded != null)
				{
					decoded.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Any RuntimeException, including one from a null targetEncoding, is logged and returned as an
	 * empty string.
	 */
	public static String compressTextWith(String text, TextEncoding targetEncoding)
	{
		try
		{
			MemoryStream stream = new MemoryStream(targetEncoding.getBytes(text));
			try
			{
				MemoryStream encoded = new MemoryStream();
				try
				{
					AsciiAwareCodec codecStream = new AsciiAwareCodec();
					if (CodePageHelper2.areSameEncoding(targetEncoding, TextEncoding.getUnicode()))
					{
						codecStream.setPreserveAscii(false);
					}
					// For UTF-8 with a non-ASCII field, only the codec and the final decode switch
					// to Unicode; the input bytes were already produced with UTF-8.
					if (CodePageHelper2.areSameEncoding(targetEncoding, TextEncoding.getUtf8()) && hasNonAsciiField(text))
					{
						targetEncoding = TextEncoding.getUnicode();
					}

					codecStream.setEncoding(targetEncoding);
					codecStream.process(stream, encoded);
					byte[] buffer = encoded.toArray();
					return targetEncoding.decode(buffer);
				}
				finally
				{
					if (encoded != null)
					{
						encoded.dispose();
					}
				}
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
		catch (RuntimeException ex)
		{
			Assert.log(ex.toString());
			return "";
		}
	}

	/**
	 * Returns true at the first match whose value parses above 126, so 126 is skipped and 127 ends
	 * the scan. Matches that fail to parse are ignored, and if no match qualifies the result is
	 * false.
	 */
	private static boolean hasNonAsciiField(String text)
	{
		for (Match sgMatch : StringSplitter.findAll(text, StringDecoder.decode(new byte[] { }), 66))
		{
			try
			{
				long sgCode;
				// The prefixed form drops three characters and parses with an extra option, while
				// the other form drops two.
				if (StringHelper.startsWith(sgMatch.getValue(), StringDecoder.decode(new byte[] { })))
				{
					sgCode = NumberFormatter.parseLong(StringHelper.trim(StringHelper.substring(sgMatch.getValue(), 3), new char[] { }), 515);
				}
				else
				{
					sgCode = NumberFormatter.parseLong(StringHelper.trim(StringHelper.substring(sgMatch.getValue(), 2), new char[] { }));
				}
				if (sgCode <= 126)
				{
					continue;
				}
				return true;
			}
			catch (RuntimeException err)
			{
				// unparsable value: skip it
			}
		}

		return false;
	}

	/**
	 * A null declaredEncoding falls back to the default encoding. The output is always read as
	 * UTF-8, and failures are logged and give an empty string.
	 */
	public static String decompressTextWith(String text, TextEncoding declaredEncoding)
	{
		if (declaredEncoding == null)
		{
			declaredEncoding = TextEncoding.getDefault();
		}
		try
		{
			MemoryStream stream = new MemoryStream(declaredEncoding.getBytes(text));
			try
			{
				MemoryStream decoded = new MemoryStream();
				try
				{
					CodecStream codecStream = new CodecStream();
					codecStream.setEncoding(declaredEncoding);
					codecStream.process(stream, decoded);
					byte[] buffer = decoded.toArray();
					return TextEncoding.getUtf8().decode(buffer);
				}
				finally
				{
					if (decoded != null)
					{
						decoded.dispose();
					}
				}
			}
			finally
			{
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}
		catch (RuntimeException ex)
		{
			Assert.log(ex.toString());
			return "";
		}
	}

	public static String decompressTextDefault(String text)
	{
		return decompressTextWith(text, null);
	}

	public static String normalizeText(String text)
	{
		if (TextFormatter.needsFormat(text))
		{
			text = StringHelper.format(StringDecoder.decode(new byte[] { }), new Object[] { text });
		}

		TextFormatter formatter = new TextFormatter();
		return formatter.format(text);
	}

	/**
	 * Only the first 128 bytes are examined, and shorter input is rejected before any indexing.
	 */
	public static boolean isValidHeader(byte[] buffer)
	{
		if (buffer.length < 128)
		{
			return false;
		}

		byte[] data = new byte[128];
		if (buffer.length == 128)
		{
			data = buffer;
		}
		else if (buffer.length > 128)
		{
			ArrayCopier.copy(Array.boxing(buffer), 0, Array.boxing(data), 0, 128);
		}

		// Byte 0 must be zero and byte 1 must lie in 1..63.
		if ((data[0] & 0xFF) != 0)
		{
			return false;
		}
		if ((data[1] & 0xFF) >= 64 || (data[1] & 0xFF) <= 0)
		{
			return false;
		}

		// Bytes 124 and 125 hold a big-endian checksum of bytes 0..123, e.g. 0x12 and 0x34 give
		// 0x1234. A match accepts the header at once; otherwise the fixed fields below must all
		// hold.
		if (((data[125] & 0xFF) + ((data[124] & 0xFF) << 8)) != (crc16(data, 124) & 0xFFFF))
		{
			if (!StringDecoder.decode(new byte[] { }).equals(TextEncoding.getUtf8().decode(BitConverter.getBytesInt32(BitConverter.toInt32(data, 69)))))
			{
				return false;
			}

			if (!StringDecoder.decode(new byte[] { }).equals(TextEncoding.getUtf8().decode(BitConverter.getBytesInt32(BitConverter.toInt32(data, 65)))))
			{
				return false;
			}
			if ((data[74] & 0xFF) != 0)
			{
				return false;
			}
			if ((data[82] & 0xFF) != 0)
			{
				return false;
			}
		}

		return true;
	}

	/**
	 * Walks the marker offsets in order. Bytes before each marker go through decodeRange, the
	 * record starting at the marker is copied as is, and decoding resumes after it. A record ends
	 * at offset + 4 + digit count + 1 + number, e.g. a marker at 10 with digits 25 ends at
	 * 10+4+2+1+25 = 42. A number larger than the content makes the record run to the end.
	 */
	static byte[] splitRecords(byte[] content)
	{
		Integer[] sourceOffsetArray = ByteSearcher.indexesOf(content, StringDecoder.decode(new byte[] { }));
		int GUID_BYTES = 4;

		int nIndex = 1;

		List<byte[]> lines = new List<byte[]>();
		int nIdentLength = 0;
		int nIdentPos = 0;
		int recBegin = 0;
		int nLine = 0;
		for (int sourceOffset : sourceOffsetArray)
		{
			lines.addItem(decodeRange(content, recBegin, sourceOffset));

			nIdentPos = sourceOffset;
			int[] identLength = new int[] { 0 };
			nLine = readNumber(content, nIdentPos, identLength);
			nIdentLength = identLength[0];

			int GUID_STRLEN = 1;

			if (nLine > content.length)
			{
				nLine = content.length;
			}
			else
			{
				nLine = sourceOffset + GUID_BYTES + nIdentLength + GUID_STRLEN + nLine;
			}

			lines.addItem(ByteSlicer.slice(content, sourceOffset, nLine));
			recBegin = nLine;
		}

		lines.addItem(decodeRange(content, recBegin, content.length));
		return ByteArrayUtils.concat(lines);
	}

	/**
	 * Reads decimal digits starting four bytes after offset and stops at the first non-digit,
	 * storing the digit count in the one-element array. E.g. digits 3, 0, 7 give 307 and a count
	 * of 3, and no digits give 0 and 0.
	 */
	private static int readNumber(byte[] sourceArray, int offset, int[] verificationResult)
	{
		offset += 4;
		int nLine = 0;
		verificationResult[0] = 0;
		for (int i = offset; AlphabetHelper.isDigit((char) (sourceArray[i] & 0xFF)); i++)
		{
			nLine *= 10;
			nLine += (sourceArray[i] & 0xFF) - 48;
			verificationResult[0]++;
		}
		return nLine;
	}

	/**
	 * An empty or inverted range yields an empty array. Each byte of 128 or more is replaced by
	 * the UTF-8 bytes of a formatted string built from the byte.
	 */
	private static byte[] decodeRange(byte[] sourceArray, int offset, int endOffset)
	{
		if (offset >= endOffset)
		{
			return new byte[] { };
		}

		ByteArrayOutputStream ms = new ByteArrayOutputStream();
		try
		{
			for (int i = offset; i < endOffset; i++)
			{
				byte b = sourceArray[i];
				if ((b & 0xFF) < 128)
				{
					ms.write(b);
				}
				else
				{
					// bytes from 128 upwards are written through the format string
					ms.write(TextEncoding.getUtf8().getBytes(StringHelper.format(StringDecoder.decode(new byte[] { }), new Object[] { TypeHelper.box(b) })));
				}
			}
			return ms.toByteArray();
		}
		catch (IOException ex)
		{
			// ByteArrayOutputStream.write(byte[]) declares IOException, so it is wrapped in an
			// unchecked exception.
			throw new AsposeException(ex);
		}
	}

	/**
	 * Computes a CRC-16 over the first size bytes using polynomial 0x1021, an initial value of
	 * zero, most significant bit first and no final XOR. A size of 0 returns 0.
	 */
	private static int crc16(byte[] block, int size)
	{
		final int TOPBIT = 0x8000;
		final int POLYNOMIAL = 0x1021;

		int result = 0;
		int offset = 0;
		int count = size;
		while (count-- > 0)
		{
			int //ushort
					value = (block[offset++] & 0xFF) << 8 & 0xFFFF;
			for (int bit = 8; bit > 0; --bit)
			{
				if (((value & 0xFFFF) ^ (result & 0xFFFF)) > 0)
				{
					if ((((value & 0xFFFF) ^ (result & 0xFFFF)) & TOPBIT) > 0)
					{
						result = (((result & 0xFFFF) << 1) ^ POLYNOMIAL) & 0xFFFF;
					}
					else
					{
						result = ((result & 0xFFFF) << 1) & 0xFFFF;
					}
				}
				else
				{
					result = ((result & 0xFFFF) << 1) & 0xFFFF;
				}
				value = ((value & 0xFFFF) << 1) & 0xFFFF;
			}
		}
		return result;
	}
}
