/*
 * Writes PDF syntax as bytes to a SeekableStream: raw strings, delimiters, name/value pairs,
 * arrays, rectangles, matrices and text strings. Text and hex strings depend on the encryptor.
 * While it is null they go out as literal parenthesized strings; once setEncryptor supplies one,
 * they are encrypted and written as hex between angle brackets. Numbers are formatted through
 * InvariantFormatter.
 */
package com.belvovio.parser.internal.pdf.content;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.encryption.EncryptionResult;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class PdfTokenWriter
{
	private final SeekableStream stream;

    private EncryptionResult encryptor;

    public PdfTokenWriter(SeekableStream stream) 
	{
		if (stream == null)
		{
			throw new ArgumentNullException("stream");
		}
		this.stream = stream;
		// Starts with no encryptor, so text is written unencrypted until setEncryptor is called.
		this.encryptor = null;
	}

	public final SeekableStream getStream()
	{
		return stream;
	}

	public final void close() 
	{
		stream.close();
	}

	public final void writeByte(byte data)
	{
		stream.writeByte(data);
	}

	public final void writeString(String data) 
	{
		// Each char is cast to byte, keeping only its low 8 bits, so characters above 255 do not
		// survive.
		for (int index = 0; index < data.length(); index++)
		{
			stream.writeByte((byte)data.charAt(index));
		}
	}

	public final void writeFormatted(String key, String value)
	{
		writeString(StringHelper.format(key, value));
	}

	public final void writeFormatted(String key, String arg0, String arg1)
	{
		writeString(StringHelper.format(key, arg0, arg1));
	}

	public final void writeFormatted(String key, String arg0, String arg1, String arg2)
	{
		writeString(StringHelper.format(key, arg0, arg1, arg2));
	}

	public final void writeBytes(byte[] buffer, int offset, int count)
	{
		stream.write(buffer, offset, count);
	}

	/**
	 * Ends the value with a single space; writeStringLine is the variant that ends with CR LF.
	 */
	public final void writeLine(String value)
	{
		writeString(value);
		writeSpace();
	}

	public final void writeSpace()
	{
		writeString(" ");
	}

	public final void writeFloat(float value)
	{
		writeString(floatToString(value));
	}

	public final void writeNewLine() 
	{
		writeString("\r\n");
	}

	public final void writeStringLine(String data) 
	{
		writeString(data);
		writeNewLine();
	}

	public final void writeLineFormatted(String key, String value) 
	{
		writeStringLine(StringHelper.format(key, value));
	}

	public final void writeLineFormatted(String key, String arg0, String arg1) 
	{
		writeStringLine(StringHelper.format(key, arg0, arg1));
	}

	public final void beginDictionary() 
	{
		writeString("<<");
	}

	public final void endDictionary() 
	{
		writeString(">>");
	}

	public final void writeNameValue(String name, String value)
	{
		// Writes nothing at all, not even the name, when ListHelper.hasValue rejects the value, so
		// callers can pass optional entries without checking them.
		if (!ListHelper.hasValue(value))
		{
			return;
		}

		writeString(name);
		writeSpace();
		writeString(value);
	}

	public final void writeNameBoolean(String name, boolean value)
	{
		writeNameValue(name, booleanToString(value));
	}

    private static String booleanToString(boolean value)
	{
		return value ? "true" : "false";
	}


	public final void writeNameIntArray(String name, int[] arr)
	{
		writeString(name);
		writeSpace();
		writeIntArray(arr);
	}

	public final void writeNameHexString(String name, String value)
	{
		if (!ListHelper.hasValue(value))
		{
			return;
		}
		// No space follows the name because the string starts with its own delimiter.
		writeString(name);
		writeHexString(value);
	}

	public final void writeNameText(String name, String text, boolean asciiText)
	{
		if (!ListHelper.hasValue(text))
		{
			return;
		}

		writeString(name);

		if (encryptor != null)
		{
			// The encrypted path encrypts the ASCII bytes of the text and writes them as hex,
			// ignoring asciiText. The plain path escapes the text only when asciiText is true.
			byte[] buffer = new byte[text.length()];
			AsciiEncoding.getInstance().getBytes(text, 0, text.length(), buffer, 0);
			byte[] enc = encryptor.encrypt(buffer);

			writeString("<");
			writeString(ListHelper.toHex(enc));
			writeString(">");
		}
		else
		{
			writeString("(");
			if (asciiText)
			{
				writeEscapedString(text);
			}
			else
			{
				writeString(text);
			}
			writeString(")");
		}
	}

	public final void writeHexString(String value)
	{
		if (encryptor != null)
		{
			// Text is stored as a 0xFE 0xFF byte order mark followed by two bytes per char, high
			// byte first, so 'A' becomes FE FF 00 41 before encryption.
			byte[] buffer = new byte[2 + value.length() * 2];
			buffer[0] = (byte)0xFE;
			buffer[1] = (byte)0xFF;
			for (int index = 0; index < value.length(); index++)
			{
				buffer[2 + index * 2] = (byte)(value.charAt(index) >> 8);
				buffer[3 + index * 2] = (byte)value.charAt(index);
			}
			byte[] enc = encryptor.encrypt(buffer);

			writeString("<");
			writeString(ListHelper.toHex(enc));
			writeString(">");
		}
		else
		{
			writeString("(");
			// Without an encryptor, the mark bytes go out raw while each char's two bytes pass
			// through writeEscapedByte.
			writeByte((byte)0xFE);
			writeByte((byte)0xFF);

			for (int index = 0; index < value.length(); index++)
			{
				writeShort(value.charAt(index));
			}

			writeString(")");
		}
	}

	public final void writeNameRectangle(String name, RectangleF2 rect)
	{
		writeString(name);
		writeSpace();
		writeString("[");
		// Entries are x, y, width and height, not two corner points.
		writeFloat(rect.getX());
		writeSpace();
		writeFloat(rect.getY());
		writeSpace();
		writeFloat(rect.getWidth());
		writeSpace();
		writeFloat(rect.getHeight());
		writeString("]");
	}

	public final void writeNameDate(String name, DateTime2 time)
	{
		// DateTime2.MIN_VALUE means no date, and the entry is skipped; other dates are written as
		// a D: text string.
		if (DateTime2.equals(time, DateTime2.MIN_VALUE))
		{
			return;
		}

		String timeStr = StringHelper.format("D:{0}", InvariantFormatter.formatCompact(time.getValue()));
		writeNameText(name, timeStr, true);
	}

	public final void writeNameInt(String name, int value)
	{
		writeNameValue(name, InvariantFormatter.formatInt(value));
	}

	public final void writeNameFloat(String name, float value)
	{
		writeNameValue(name, floatToString(value));
	}

	public final void writeNameMatrix(String name, Matrix2 matrix)
	{
		writeString(name);
		writeSpace();
		writeString("[");
		writeMatrix(matrix);
		writeString("]");
	}

	public final void writeEscapedString(String value)
	{
		for (int index = 0; index < value.length(); index++)
		{
			writeEscapedByte((byte)value.charAt(index));
		}
	}

	/**
	 * Writes the high byte and then the low byte of value, each escaped; any higher bits are
	 * dropped.
	 */
	public final void writeShort(int value)
	{
		writeEscapedByte((byte)(value >> 8));
		writeEscapedByte((byte)value);
	}

	public final void writeEscapedByte(byte data)
	{
		// Bytes 40, 41 and 92 get a backslash in front, byte 13 becomes the octal escape \015, and
		// all other bytes pass unchanged.
		switch (data)
		{
			case 40:
			case 41:
			case 92:
				{
					writeByte((byte)'\\');
					writeByte(data);
				}
				break;

			case 13:
				{
					writeString("\\015");
				}
				break;

			default:
				{
					writeByte(data);
				}
				break;
		}
	}

	public final void writeFloatArray(float[] buffer)
	{
		writeString("[");
		// Puts single spaces between values and none after the last one, so {1.5f, 2f} gives [,
		// both numbers joined by one space, then ]. An empty array gives [].
		for (int index = 0; index < buffer.length; index++)
		{
			writeFloat(buffer[index]);

			if (index < buffer.length - 1)
			{
				writeSpace();
			}
		}
		writeString("]");
	}

	public final void writeIntArray(int[] buffer)
	{
		writeString("[");
		for (int index = 0; index < buffer.length; index++)
		{
			writeString(InvariantFormatter.formatInt(buffer[index]));

			if (index < buffer.length - 1)
			{
				writeSpace();
			}
		}
		writeString("]");
	}

	public final void writeMatrix(Matrix2 matrix)
	{
		// Order is M11 M12 M21 M22 OffsetX OffsetY, separated by spaces and without brackets;
		// writeNameMatrix adds the brackets.
		writeFloat(matrix.getM11());
		writeSpace();
		writeFloat(matrix.getM12());
		writeSpace();
		writeFloat(matrix.getM21());
		writeSpace();
		writeFloat(matrix.getM22());
		writeSpace();
		writeFloat(matrix.getOffsetX());
		writeSpace();
		writeFloat(matrix.getOffsetY());
	}


	public final void setEncryptor(EncryptionResult encryptor) 
	{
		this.encryptor = encryptor;
	}


	public static String colorToString(ArgbColor color)
	{
        // Each channel is divided by 255, so R 255, G 0, B 0 gives 1, 0 and 0, each formatted by
        // floatToString and joined by spaces.
        return StringHelper.format("{0} {1} {2}", floatToString(color.getR() / 255f), floatToString(color.getG() / 255f), floatToString(color.getB() / 255f));
	}

	public static String floatToString(float value)
	{
        return InvariantFormatter.formatFloatHighPrecision(value);
	}

	public static int getPrecisionDigits(float maxValue, float minValue)
	{
		// The smaller of the two clamped inputs is divided by 32767 and converted to int before 1
		// is added. If that smaller value is 65534, the result is 2 + 1 = 3.
		return ObjectCasts.toInt32(MathHelper.min(MathHelper.clamp(maxValue), MathHelper.clamp(minValue)) / 32767.0F, 13) + 1;
	}
}
