package com.belvovio.parser.internal.c.a.s.internal.textio;

import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.render.Cell2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextWriter;

/**
 XML writer. 
*/
public class XmlStringWriter
{
	/**
	 Gets XML writer.
	*/
	private final XmlTextWriter writer;

	public final XmlTextWriter getWriter()
	{
		return this.writer;
	}

	/** 
	 String buffer.
	*/
	private final TextBuilder2 buffer;

	/**
	 Initializes a new instance of the XmlStringWriter class. 
	 
	 @param stream Seekable stream.
	 @param encoding The encoding.
	 @param indent is indentation needed.
	*/
	public XmlStringWriter(SeekableStream stream, AsciiEncoding encoding, boolean indent)
	{
		// UTF-7 without a preamble: write its BOM explicitly
		if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0)
		{
			byte[] utf7Bom = CodePages.getUtf7Bom();
			stream.write(utf7Bom, 0, utf7Bom.length);
		}

		// The UTF-7 preamble has to be written to the stream before the writer is created, so it
		// comes first in the output.
		this.writer = Cell2.createWriter(stream, encoding);
		this.buffer = new TextBuilder2(2048);
		this.writer.setNamespaces(false);

		if (indent)
		{
			this.writer.setFormatting(1);
			this.writer.setIndentation(1);
			this.writer.setIndentChar('\t');
		}
	}

	/**
	 Initializes a new instance of the XmlStringWriter class.
	 
	 @param stream Seekable stream
	 @param indent is indentation needed.
	*/
	public XmlStringWriter(SeekableStream stream, boolean indent)
	{
		this(stream, AsciiEncoding.getUtf8(), indent);
	}

	/**
	 Write start node.
	 
	 @param name node name.
	*/
	public final void writeStartElement(String name)
	{
		// Opens the document and the root element together; finish closes that root element, so
		// the two calls must be paired.
		this.writer.writeStartDocument(true);
		this.writeText(name);
	}

	/**
	 Finish and flush writer.
	*/
	public final void finish()
	{
		this.writer.writeEndElement();
		this.writer.writeEndDocument();
		this.writer.flush();
	}

	/**
	 Write the start of an element.
	 
	 @param text Element name.
	*/
	public final void writeText(String text)
	{
		this.writer.writeStartElement(text);
	}

	/**
	 Write end of node.
	*/
	public final void writeEndElement()
	{
		this.writer.writeEndElement();
	}

	/**
	 Write element.
	 
	 @param name Element name.
	 @param text Element text value.
	*/
	public final void writeElement(String name, String text)
	{
		this.writeText(name);
		this.writeEscapedText(text);
		this.writeEndElement();
	}

	/**
	 Write text element if the text is not null or empty.
	 
	 @param name Name of the element.
	 @param text Text value.
	*/
	public final void writeElementIfNotEmpty(String name, String text)
	{
		if (ListHelper.isNotNullOrEmpty(text))
		{
			this.writeElement(name, text);
		}

	}

	/**
	 Write date element if the date value is specified.
	 
	 @param name Element name.
	 @param dateTime Date time.
	*/
	public final void writeDateElement(String name, DateTime2 dateTime)
	{
		// Dates with year 1 or less, such as the default DateTime2.MIN_VALUE, are treated as unset
		// and produce no element.
		if (dateTime.getYear() > 1)
		{
			this.writeElement(name, InvariantFormatter.format(dateTime.copy()));
		}

	}

	/**
	 Write escaped text.
	 
	 @param text Text value.
	*/
	public final void writeEscapedText(String text)
	{
		this.writer.writeString(escape(text));
	}

	/**
	 Write escaped attribute.
	 
	 @param name Name of the attribute.
	 @param value Value of the attribute.
	*/
	public final void writeEscapedAttribute(String name, String value)
	{
		this.writer.writeAttributeString(name, escape(value));
	}

	/**
	 Removes forbidden XML characters from the specified string, or replaces them with a space when requested. Such replacements is inevitable to deal with documents which are already corrupted.
	 
	 @param text The source text.
	 @param replaceInvalid is need to replace invalid chars.
	 @return String without invalid characters.
	*/
	public final String escapeXml(String text, boolean replaceInvalid)
	{
		if (!hasInvalidChar(text))
		{
			return text;
		}

		// The shared buffer makes escaping non-reentrant, so one instance must not be used from
		// more than one thread at once.
		this.buffer.setLength(0);
		for (int i = 0; i < text.length(); i++)
		{
			boolean isSurrogate = CharHelper.isSurrogate(text.charAt(i));
			int c = text.charAt(i);
			if (isSurrogate)
			{
				// Assumes the surrogate has a following char; a lone surrogate at the end of the
				// text throws an index error.
				c = CharHelper.convertToUtf32(text.charAt(i), text.charAt(i + 1));
			}

			if (isValidXmlChar(c))
			{
				// A valid pair is copied as both chars; a rejected character is dropped, or
				// becomes one space when replaceInvalid is set.
				this.buffer.append(text.charAt(i));
				if (isSurrogate)
				{
					this.buffer.append(text.charAt(++i));
				}

			}
			else if (replaceInvalid)
			{
				this.buffer.append(" ");
			}

		}

		return this.buffer.toString();
	}

	/**
	 Escape XML string while removing invalid characters.
	 
	 @param text Source XML string.
	 @return Escaped string.
	*/
	public final String escape(String text)
	{
		return this.escapeXml(text, false);
	}

	/**
	 has invalid char.
	 
	 @param text The text.
	 @return True if the string has invalid chars.
	*/
	private static boolean hasInvalidChar(String text)
	{
		if (!(ListHelper.isNotNullOrEmpty(text)))
		{
			return false;
		}

		for (int i = 0; i < text.length(); i++)
		{
			int c = text.charAt(i);
			if (CharHelper.isSurrogate(text.charAt(i)))
			{
				c = CharHelper.convertToUtf32(text.charAt(i), text.charAt(++i));
			}

			if (!isValidXmlChar(c))
			{
				return true;
			}

		}

		return false;
	}

	/**
	 is char valid xml char.
	 
	 @param ch The char.
	 @return - True if the char is valid xml char.
	*/
	private static boolean isValidXmlChar(int ch)
	{
		// The XML 1.0 Char range: tab, LF, CR, 0x20 to 0xD7FF, 0xE000 to 0xFFFD, and the
		// supplementary planes. Lone surrogates and 0xFFFE/0xFFFF are excluded.
		return ch == 0x9 || ch == 0xA || ch == 0xD || (ch >= 0x20 && ch <= 0xD7FF) || (ch >= 0xE000 && ch <= 0xFFFD) || (ch >= 0x10000 && ch <= 0x10FFFF);
	}
}
