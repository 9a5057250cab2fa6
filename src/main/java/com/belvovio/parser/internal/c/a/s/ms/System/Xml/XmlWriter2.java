package com.belvovio.parser.internal.c.a.s.ms.System.Xml;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.XmlException;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

/**
 * Base class of XML writers.
 */
public abstract class XmlWriter2 implements IDisposable
{
	/**
	 * Flushes the writer.
	 */
	public abstract void flush();

	public abstract void closeWriter(boolean disposing);

	public abstract void writeDocType(String name, String pubid, String sysid, String subset);

	/**
	 * Writes out the specified start tag and associates it with the given namespace.
	 */
	public final void writeStartElement(String localName, String ns)
	{
		writeStartElementNs(null, localName, ns);
	}

	public abstract void writeStartElementNs(String prefix, String localName, String ns);

	/**
	 * Writes out the specified start tag.
	 */
	public final void writeStartElement(String localName)
	{
		writeStartElementNs(null, localName, (String)null);
	}

	/**
	 * Closes the current element.
	 */
	public abstract void closeElement();

	/**
	 * Writes a full end tag for the current element.
	 */
	public abstract void writeFullEndElement();

	/**
	 * These overloads open with the three-argument writeStartElement and close with
	 * writeEndElement. The writeElementIfValue overloads use writeStartElementNs and closeElement
	 * instead.
	 */
	public final void writeElementString(String localName, String ns, String value)
	{
		writeStartElement(null, localName, ns);
		writeString(value);
		writeEndElement();
	}

	public final void writeElementString(String localName, String value)
	{
		writeStartElement(null, localName, (String) null);
		writeString(value);
		writeEndElement();
	}

	public final void writeElementString(String prefix, String localName, String ns, String value)
	{
		writeStartElement(prefix, localName, ns);
		writeString(value);
		writeEndElement();
	}

	public abstract void writeStartElement(String prefix, String localName, String ns);

	/**
	 * Closes what the three-argument writeStartElement opened.
	 */
	public abstract void writeEndElement();

	/**
	 * Writes a CDATA section.
	 */
	public abstract void writeCData(String text);

	/**
	 * Writes a comment containing text.
	 */
	public abstract void writeComment(String text);

	/**
	 * Writes out a processing instruction.
	 */
	public abstract void writeProcessingInstruction(String name, String text);

	/**
	 * Writes out an entity reference with the given name.
	 */
	public abstract void writeEntityRef(String name);

	/**
	 * Writes the given character.
	 */
	public abstract void writeChar(char ch);

	/**
	 * Writes whitespace.
	 */
	public abstract void writeWhitespace(String ws);

	/**
	 * Writes the given text.
	 */
	public abstract void writeString(String text);

	/**
	 * Writes surrogate pair character entity.
	 */
	public abstract void writeSurrogatePair(char lowChar, char highChar);

	public abstract void writeChars(char[] buffer, int index, int count);

	public abstract void writeRawChars(char[] buffer, int index, int count);

	/**
	 * Writes raw markup manually from a String.
	 */
	public abstract void writeRaw(String data);

	/**
	 * Encodes the specified binary bytes as base64 and writes out the resulting text.
	 */
	public abstract void writeBase64(byte[] buffer, int index, int count);

	/**
	 * Encodes the specified binary bytes as hex digits and writes out the resulting text.
	 */
	public void writeBinHex(byte[] buffer, int index, int count)
	{
		BinHexEncoder.encode(buffer, index, count, this);
	}

	/**
	 * Returns the writer's current state.
	 */
	public abstract int getWriteState();

	/**
	 * Ends the document.
	 */
	public abstract void endDocument();

	/**
	 * Called on dispose while the write state is not 5.
	 */
	public void onDispose()
	{
	}

	/**
	 * Writes the given String (if non null).
	 */
	public void writeOptionalString(String s)
	{
		if (null == s)
		{
			return;
		}
		writeString(s);
	}

	/**
	 * Writes out all the attributes found at the current position in the Reader.
	 */
	public void writeAttributes(XmlReader2 reader, boolean defattr)
	{
		if (null == reader)
		{
			throw new ArgumentNullException("reader");
		}

		// Types 1 and 17 go to their first attribute, write every attribute through the type 2
		// branch, and then return the reader to the element. With no attributes, nothing is
		// written.
		if (reader.getNodeType() == 1 || reader.getNodeType() == 17)
		{
			if (reader.moveToFirstAttribute())
			{
				writeAttributes(reader, defattr);
				reader.moveToElement();
			}
		}
		else if (reader.getNodeType() == 2)
		{
			// The current attribute is handled before moving on. Defaulted attributes are skipped
			// unless defattr is set.
			do
			{
				// write it out
				if (defattr || !reader.isDefault())
				{
					writeStartElement(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceURI());
					while (reader.readAttributeValue())
					{
						// Value parts that are entity references (5) are written as references,
						// and every other part as text.
						if (reader.getNodeType() != 5)
							writeString(reader.getValue());
						else
							writeEntityRef(reader.getName());
					}
					writeEndElement();
				}
			} while (reader.moveToNextAttribute());
		}
		else
			throw new XmlException("The current position on the Reader is neither an element nor an attribute.",
				com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.EMPTY);
	}

	/**
	 * Writes out the current node.
	 */
	public void writeNode(XmlReader2 reader, boolean defattr)
	{
		if (null == reader)
		{
			throw new ArgumentNullException("reader");
		}

		boolean canReadChunk = reader.canReadValueChunk();

		// d is the depth of the start node, or -1 when the reader is not positioned (type 0), so
		// everything until the end of input is copied. The loop continues past the start node only
		// for deeper nodes or the end tag at the same depth. For an element at depth 2, children
		// at depth 3 and its end tag at depth 2 are copied, and the loop stops at the next sibling
		// at depth 2.
		int d = reader.getNodeType() == 0 ? -1 : reader.getDepth();
		do
		{
			switch (reader.getNodeType())
			{
				case 15:
					writeFullEndElement();
					break;
				case 1:
					writeStartElementNs(reader.getPrefix(), reader.getLocalName(), reader.getNamespaceURI());
					writeAttributes(reader, defattr);
					// An empty element has no end-element node to follow it, so it is closed here.
					if (reader.isEmptyElement())
					{
						closeElement();
					}
					break;
				case 3:
					if (canReadChunk)
					{
						// The buffer is allocated on the first chunked text and reused by later
						// calls. Text is copied in chunks of at most 1024 characters.
						if (charBuffer == null)
						{
							charBuffer = new char[1024];
						}
						int read;
						while ((read = reader.readValueChunk(charBuffer, 0, 1024)) > 0)
						{
							writeChars(charBuffer, 0, read);
						}
					}
					else
					{
						writeString(reader.getValue());
					}
					break;
				case 4:
					writeCData(reader.getValue());
					break;
				case 5:
					writeEntityRef(reader.getName());
					break;
				case 13:
				case 14:
					writeWhitespace(reader.getValue());
					break;
				case 8:
					writeComment(reader.getValue());
					break;
				case 7:
				case 17:
					writeProcessingInstruction(reader.getName(), reader.getValue());
					break;
				case 10:
					// The public and system identifiers are read as the "PUBLIC" and "SYSTEM"
					// attributes, and the internal subset is taken from the value.
					writeDocType(reader.getName(), reader.getAttribute("PUBLIC"),
						reader.getAttribute("SYSTEM"), reader.getValue());
					break;
				// Node types not listed produce no output.
				default:
					break;
			}
		} while ((reader.read()) && (d < reader.getDepth() || (d == reader.getDepth() && reader.getNodeType() == 15)));
	}

	/**
	 * Writes an element; its value is written as content only if it is non-empty.
	 */
	public final void writeElementIfValue(String localName, String value)
	{
		writeElementIfValue(localName, null, value);
	}

	/**
	 * Writes an element; its value is written as content only if it is non-empty.
	 */
	public final void writeElementIfValue(String localName, String ns, String value)
	{
		writeStartElement(localName, ns);
		// A null or empty value still produces the element, with no content.
		if (null != value && 0 != value.length())
			writeString(value);
		closeElement();
	}

	/**
	 * Writes an element; its value is written as content only if it is non-empty.
	 */
	public final void writeElementIfValue(String prefix, String localName, String ns, String value)
	{
		writeStartElementNs(prefix, localName, ns);
		if (null != value && 0 != value.length())
			writeString(value);
		closeElement();
	}

	@Override
	public final void dispose()
	{
		disposeCore(true);
	}

	protected void disposeCore(boolean disposing)
	{
		// onDispose runs only when disposing and the write state is not 5.
		if (disposing && getWriteState() != 5)
		{
			onDispose();
		}
	}

	private char[] charBuffer;

	/**
	 * Creates a writer for the given stream.
	 */
	public static XmlWriter2 create(SeekableStream output, BlurEffectiveData settings)
	{
		// A null settings object is replaced with default settings.
		if (settings == null)
		{
			settings = new BlurEffectiveData();
		}
		return settings.createWriter(output);
	}

	/**
	 * Creates a writer for the given text writer.
	 */
	public static XmlWriter2 create(
		com.belvovio.parser.internal.drawing5.internal.io.TextWriter output, BlurEffectiveData settings)
	{
		if (settings == null)
		{
			settings = new BlurEffectiveData();
		}
		return settings.createWriter(output);
	}
}
