/*
 * Reads a byte buffer of length-prefixed name/value pairs that follow a marker. seekMetadataValue
 * places the cursor after the marker and reads the first name length. readProperty is then called
 * repeatedly: each call consumes one name and its value, leaves index[0] at the next name and sets
 * length[0] to that name's byte length. The one-element arrays are in/out cursors shared between
 * calls, so the same arrays must be passed in sequence. A value is either a declared-length
 * escaped string or an inline run whose trailing characters give the next length.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;

import java.io.ByteArrayOutputStream;

class ContentLineReader
{
	// Finds the metadata":" marker and reads the length prefix that follows it.
	public static boolean seekMetadataValue(final byte[] memory, final int[] index, final int[] length)
	{
		for (int i = 0; i < memory.length; i++)
		{
			// The first-character test runs before the bounds check, and the bounds check runs
			// before the ten lookahead reads, so a candidate near the end of the array is skipped
			// instead of read past the end.
			if (((char) (memory[i] & 0xFF) != 'm') || (i >= (memory.length - ByteStringDecoder.decode(new byte[] {}).length())) || ((char) (memory[i + 1] & 0xFF) != 'e') || ((char) (memory[i + 2] & 0xFF) != 't') || ((char) (memory[i + 3] & 0xFF) != 'a') || ((char) (memory[i + 4] & 0xFF) != 'd') || ((char) (memory[i + 5] & 0xFF) != 'a') || ((char) (memory[i + 6] & 0xFF) != 't') || ((char) (memory[i + 7] & 0xFF) != 'a') || ((char) (memory[i + 8] & 0xFF) != '\"') || ((char) (memory[i + 9] & 0xFF) != ':') || ((char) (memory[i + 10] & 0xFF) != '\"'))
			{
				continue;
			}
			// From past the marker, characters rejected by isValidChar are dropped up to the ':'
			// and the kept ones are parsed as the first name's byte count.
			index[0] = i + ByteStringDecoder.decode(new byte[] {}).length();
			final TextBuilder2 sb = new TextBuilder2(100);
			while ((char) (memory[index[0]] & 0xFF) != ':')
			{
				if (AlphabetHelper.isValidChar((char) (memory[index[0]] & 0xFF)))
				{
					sb.append((char) (memory[index[0]] & 0xFF));
				}
				index[0]++;
			}
			length[0] = IntConverter.parseInt(sb.toString());
			// Steps over the ':' so the cursor sits on the first name byte; the method returns at
			// the first marker, so any later marker is ignored.
			index[0]++;
			return true;
		}
		return false;
	}

	public static ContentLine readProperty(final byte[] memory, final int[] index, final int[] length)
	{
		// Each of these returns null, which parseProperties treats as the end of input; a length
		// of 0 left by a failed inline-length parse ends the sequence this way.
		if ((length[0] <= 0) || (index[0] < 0) || (index[0] > memory.length) || (length[0] > (memory.length - index[0])))
		{
			return null;
		}
		// The name is exactly length[0] raw bytes, not characters, decoded after copying.
		final String propName = decodeBytes(memory, length[0], index);
		if (StringHelper.isNullOrEmpty(propName))
		{
			return null;
		}
		final ContentLine line = new ContentLine();
		line.setName(propName);
		final boolean[] declaredType = { true };
		// readName can only clear declaredType, so it must start as true.
		final String nameBuffer = readName(memory, index, declaredType);
		// An all-accepted run is a declared value length; readValue reads that many characters and
		// then loads the next name length into length[0].
		if (declaredType[0])
		{
			length[0] = IntConverter.parseInt(nameBuffer.toString());
			line.setValue(readValue(memory, index, length));
		}
		else
		{
			// The trailing digits of an inline value are the length of the next name.
			final TextBuilder2 sb = new TextBuilder2(100);
			// Walks back while characters pass isValidChar; if it accepts only digits, a buffer
			// abc12 gives value abc and next length 12.
			for (int i = nameBuffer.length() - 1; (i >= 0) && AlphabetHelper.isValidChar(nameBuffer.charAt(i)); i--)
			{
				sb.insert(0, nameBuffer.charAt(i));
			}
			// An empty or unparsable suffix sets length[0] to 0 so the next readProperty call
			// returns null.
			if (!IntConverter.tryParseInt(sb.toString(), length))
			{
				length[0] = 0;
			}
			line.setValue(StringHelper.substring(nameBuffer, 0, nameBuffer.length() - sb.getSize()));
		}
		return line;
	}

	/**
	 * Stops at ':' or at a quote not preceded by a backslash, then skips that terminator so
	 * index[0] lands just after it.
	 */
	private static String readName(final byte[] memory, final int[] index, final boolean[] dataType)
	{
		final TextBuilder2 nameBuffer = new TextBuilder2(100);
		while (((char) (memory[index[0]] & 0xFF) != ':') && (((char) (memory[index[0]] & 0xFF) != '\"') || ((char) (memory[index[0] - 1] & 0xFF) == '\\')))
		{
			if (!AlphabetHelper.isValidChar((char) (memory[index[0]] & 0xFF)))
			{
				dataType[0] = false;
			}
			nameBuffer.append((char) (memory[index[0]] & 0xFF));
			index[0]++;
		}
		index[0]++;
		return nameBuffer.toString();
	}

	private static String readValue(final byte[] memory, final int[] index, final int[] dataLength)
	{
		// dataLength[0] counts characters here, and is then overwritten with the byte length of
		// the next name.
		final String value = readEscapedValue(memory, dataLength[0], index);
		final TextBuilder2 dataLengthBuffer = new TextBuilder2(100);
		while (((char) (memory[index[0]] & 0xFF) != ':') && (((char) (memory[index[0]] & 0xFF) != '\"') || ((char) (memory[index[0] - 1] & 0xFF) == '\\')))
		{
			if (AlphabetHelper.isValidChar((char) (memory[index[0]] & 0xFF)))
			{
				dataLengthBuffer.append((char) (memory[index[0]] & 0xFF));
			}
			index[0]++;
		}
		// Skips the terminator before parsing, the same way readName does.
		index[0]++;
		dataLength[0] = IntConverter.parseInt(dataLengthBuffer.toString());
		return value;
	}

	private static String decodeBytes(final byte[] memory, final int decodeLength, final int[] index)
	{
		// Copies through boxed arrays and advances the cursor by exactly decodeLength bytes.
		final byte[] decodedBytes = new byte[decodeLength];
		ArrayCopier.copy(Array.boxing(memory), index[0], Array.boxing(decodedBytes), 0, decodeLength);
		index[0] += decodeLength;
		return TextEncoding.getDefault().getString(decodedBytes);
	}

	// Copies dataLength characters, unescaping \/ and \" and keeping multi-byte UTF-8 sequences whole.
	private static String readEscapedValue(final byte[] memory, final int dataLength, final int[] index)
	{
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		for (int i = 0; i < dataLength; i++)
		{
			// Each pass consumes one character, so an escape pair or a whole multi-byte sequence
			// counts once toward dataLength.
			if ((memory[index[0]] & 0xFF) < 0x7F)
			{
				// A backslash-n pair is kept as both bytes rather than turned into a newline.
				if ((memory[index[0]] == '\\') && (memory[index[0] + 1] == 'n'))
				{
					outputStream.write(memory[index[0]++]);
					outputStream.write(memory[index[0]++]);
				}
				else if ((memory[index[0]] == '\\') && ((memory[index[0] + 1] == '/') || (memory[index[0] + 1] == '\"')))
				{
					// Only the escaped character is written, while both bytes are consumed.
					outputStream.write(memory[index[0] + 1]);
					index[0]++;
					index[0]++;
				}
				else
				{
					outputStream.write(memory[index[0]++]);
				}
			}
			else
			{
				// Bytes from 0x7F up are copied as a unit sized by the lead byte.
				final int sequenceLength = utf8SequenceLength(memory[index[0]]);
				for (int j = 0; j < sequenceLength; j++)
				{
					outputStream.write(memory[index[0]++]);
				}
			}
		}
		return TextEncoding.getDefault().getString(outputStream.toByteArray());
	}

	/**
	 * Sizes a UTF-8 sequence from its lead byte's top bits: 0x41 gives 1, 0xC3 gives 2, 0xE2 has
	 * the top three bits set and gives 3, and 0xF0 has the top four set and gives 4.
	 */
	private static int utf8SequenceLength(final byte value)
	{
		if ((value & 0xFF) <= 0x7F)
		{
			return 1;
		}
		if ((value & 0xFF | 0xE0) == (value & 0xFF))
		{
			if ((value & 0xFF | 0xF0) == (value & 0xFF))
			{
				return 4;
			}
			return 3;
		}
		return 2;
	}
}
