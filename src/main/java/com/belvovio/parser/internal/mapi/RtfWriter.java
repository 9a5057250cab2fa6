package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ContactLabels;
import com.belvovio.parser.internal.mapi.internal.io.TextSink;
import com.belvovio.parser.internal.mapi.system.IDisposable;

class RtfWriter implements IDisposable
{
	private TextEncoding encoding = TextEncoding.getDefault();
	private TextSink writer = null;
	private int depth = 0;
	private final static String hexDigits = StringDecoder.decode(new byte[] {});
	public RtfWriter(TextSink writer)
	{
		this.writer = writer;
	}

	public final void setEncoding(TextEncoding value)
	{
		encoding = value;
	}

	public final void close()
	{
		if (depth > (int) 0)
		{
			throw new com.belvovio.parser.internal.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
		}

		if (writer != null)
		{
			writer.close();
			writer = null;
		}
	}

	public final void openGroup()
	{
		writer.write("{");
		depth++;
	}

	public final void closeGroup()
	{
		depth--;
		if (depth < (int) 0)
		{
			throw new com.belvovio.parser.internal.mapi.system.exceptions.Exception(StringDecoder.decode(new byte[] {}));
		}
		writeRaw("}");
	}

	public final void writeControlWord(String keyword)
	{
		writeControlWord(keyword, false);
	}

	public final void writeControlWord(String word, boolean hasParameter)
	{
		if (word == null || (int) (word.length()) == (int) 0)
		{
			return;
		}

		if (StringDecoder.decode(new byte[] {}).equals(word) || StringDecoder.decode(new byte[] {}).equals(word))
		{

			writeRaw(ContactLabels.getLineBreak());
		}

		if (hasParameter)
		{
			writeRaw(StringDecoder.decode(new byte[] {}));
		}
		else
		{
			writeRaw("\\");
		}

		writeRaw(word);
	}

	public final void writeText(String text)
	{
		if (text == null || (int) (text.length()) == (int) 0)
		{
			return;
		}
		writeText(text, true);
	}

	public final void writeText(String text, boolean writeLeadingSpace)
	{
		if (text == null || (int) (text.length()) == (int) 0)
		{
			return;
		}

		if (writeLeadingSpace)
		{
			writeChar(' ');
		}

		for (int i = (int) 0; i < (int) (text.length()); i++)
		{
			char ch = text.charAt(i);

			if (ch == '\u0009')
			{
				writeControlWord(StringDecoder.decode(new byte[] {}));
				writeChar(' ');
			}

			if (ch < '\u007f')
			{
				if (ch == '\\' || ch == '{' || ch == '}')
				{
					writeChar('\\');
				}
				writeChar(ch);
			}
			else
			{
				// non-ASCII characters are written as escaped hex bytes in the current encoding
				byte[] bytes = encoding.getBytes(AlphabetHelper.toChars(ch));
				for (int j = (int) 0; j < (int) (bytes.length); j++)
				{
					writeRaw(StringDecoder.decode(new byte[] {}));
					writeHexByte(bytes[j]);
				}
			}
		}
	}

	private void writeHexByte(byte value)
	{
		int hi = (((value & 0xFF) & 0xF0) >> 4);
		int lo = ((value & 0xFF) & 0x0F);
		writer.write(hexDigits.charAt(hi));
		writer.write(hexDigits.charAt(lo));
	}

	private void writeChar(char value)
	{
		writer.write(value);
	}

	private void writeRaw(String text)
	{
		writer.write(text);
	}

	@Override
	public final void dispose()
	{
		close();
	}
}
