/*
 * Pulls a font name out of a stream by reading the whole stream as ASCII and matching the text
 * after /FontName. It then wraps the same input in a FontDefinition, using the name for both
 * family and style, with index 1. parse must store inputSource before readFont runs, because
 * readFont reads that field. A FontException passes through unchanged, and any other runtime
 * exception is wrapped in a FontParsingException.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.regex.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;

public class FontParser2
{
	private FormatContext inputSource;
	private FontDefinition font;

	public final FontDefinition parse(FormatContext inputSource)
	{
		try
		{
			this.inputSource = inputSource;
			readFont();
		}
		catch (FontException ex)
		{
			throw ex;
		}
		catch (RuntimeException ex)
		{
			throw new FontParsingException("Unexpected font parsing exception", ex);
		}
		return font;
	}

	private void readFont()
	{
		String fontName = StringHelper.Empty;
		SeekableStream stream = inputSource.getStream();
		try
		{
			stream.setPosition(0);
			// The whole stream is read into memory from position 0; its length is cast to int, so
			// it must fit in an int.
			byte[] buffer = new byte[(int) stream.getLength()];
			stream.read(buffer, 0, (int) stream.getLength());
			String str = AsciiEncoding.getInstance().getString(buffer);
			LayoutRecordBase mc = FONT_NAME_PATTERN.match(str);
			// With no match, the name stays StringHelper.Empty and a definition is still built.
			if (mc.getCount() > 0)
			{
				// Group 1 is the lazy text after the slash, up to the non-word character before
				// "def" or "readonly def"; for "/FontName /Abc def" it is "Abc".
				fontName = mc.getMatch(0).getGroups().getGroup(1).getValue();
			}
			font = new FontDefinition(fontName, fontName, 1, new FontSource2(inputSource));
		}
		finally
		{
			// The stream is closed only when the context reports it closable, yet the returned
			// definition still refers to this inputSource.
			if (inputSource != null && inputSource.isClosable())
			{
				stream.close();
			}
		}
	}

	private static RegexSplitter FONT_NAME_PATTERN = new RegexSplitter("\\/FontName[^\\/]*?\\/((.)*?)((\\Wdef)|(\\Wreadonly def))", 0);
}
