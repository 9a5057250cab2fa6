package com.belvovio.parser.internal.c.a.s.internal.xmlwriter;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlSourceReader;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.BaseUriAware;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

/**
 * Reads XML nodes from a source reader and forwards each of them to an {@link XmlWriterEvents} handler.
 */
public class XmlCopier
{
	private XmlWriterEvents handler = null;
	public final void setHandler(XmlWriterEvents value)
	{
		handler = value;
	} //-- set_Handler

	/**
	 * Most core methods will rethrow exceptions that where detected / raised during invocation.  When
	 * an ErrorHandler is declared, copy exceptions will be passed to this event instead of being
	 * rethrown.
	 */
	private XmlErrorSink errorHandler = null;
	public final void copyFromSource(SeekableStream x, String baseUri)
	{
		XmlSourceReader srcReader = new XmlSourceReader(x);
		// Whitespace handling and namespace support must be set before the first read; namespaces
		// are needed so xmlns attributes report the xmlns URI.
		srcReader.setWhitespaceHandling(1);
		srcReader.setNamespaces(true);

		copyNodes(srcReader, baseUri);
	} //-- copyFromSource

	/**
	 * Copy from current reader location to end of XML document, based on source XML parser position.
	 */
	public final void copyNodes(XmlSourceReader srcReader, String baseUri)
	{
		Stack nsStash = new Stack();
		LinePosition position = new LinePosition();
		XmlCopyException error = new XmlCopyException();

		try
		{
			// Atomized through the name table so the per-attribute comparison matches the reader's
			// own namespace strings.
			String xmlnsUri = srcReader.getNameTable().add("http://www.w3.org/2000/xmlns/");

			this.handler.writeStartDocument();

			BaseUriAware x = ObjectCasts.castTo(this.handler, BaseUriAware.class);

			// The base URI is passed on only when the handler accepts one and the value is
			// non-empty.
			if (x != null && baseUri != null && baseUri.length() > 0)
			{
				x.setBaseUri(baseUri);
			} //-- if...

			while (srcReader.read())
			{
				position.setLine(srcReader.getLineNumber());
				position.setColumn(srcReader.getLinePosition());
				// The same position instance is reused for every node, so handlers must copy it if
				// they keep it.
				this.handler.writeNodePosition(position);
				switch (srcReader.getNodeType())
				{
					case 1:
						copyStartElement(srcReader, nsStash, xmlnsUri);
						break;
					case 3:
						char[] wsToken = StringHelper.toCharArray(srcReader.getValue());
						if (wsToken.length > 0)
						{
							this.handler.writeChars(wsToken, 0, wsToken.length);
						}
						// After text, the node type is checked again and any start or end element
						// found is copied as well.
						if (srcReader.getNodeType() == 1)
						{
							copyStartElement(srcReader, nsStash, xmlnsUri);
						}
						if (srcReader.getNodeType() == 15)
						{
							copyEndElement(srcReader, nsStash);
						}
						break;
					case 8:
						this.handler.writeComment(srcReader.getValue());
						break;
					case 7:
						this.handler.writeAttributeString(srcReader.getName(), srcReader.getValue());
						break;
					case 4:
					case 13:
						char[] cDataToken = StringHelper.toCharArray(srcReader.getValue());
						if (cDataToken.length > 0)
						{
							this.handler.writeCData(cDataToken, 0, cDataToken.length);
						}
						break;
					case 15:
						copyEndElement(srcReader, nsStash);
						break;
				} //-- switch...
			} //-- while...

			this.handler.writeEndDocument();
		}
		catch (RuntimeException ex)
		{
			// The error location is only the line number in invariant culture; the context is
			// always empty.
			error.setLocation(Int32.toString(srcReader.getLineNumber(), Cultures.getInvariant()));
			error.setContext(StringHelper.EMPTY);
			error.setMessage(ex.getMessage());

			// Without an error sink the original exception propagates; with one, copying stops and
			// writeEndDocument is never called.
			if (this.errorHandler == null)
			{
				throw ex;
			}
			else
			{
				this.errorHandler.handleError(error);
			}
		} //-- catch...
	} //-- copyNodes

	private void copyStartElement(XmlSourceReader srcReader, Stack<String> nsStash, String xmlnsUri)
	{
		// The null sentinel marks where this element's prefixes begin so the end tag pops exactly
		// these.
		nsStash.push(null); // marks where this element's namespace prefixes begin

		NamespaceCollection attrs = new NamespaceCollection();
		while (srcReader.moveToNextAttribute())
		{
			String attrUri = srcReader.getNamespaceURI();
			if (StringHelper.areEqual(attrUri, xmlnsUri))
			{
				String prefix = StringHelper.EMPTY;
				if ("xmlns".equals(srcReader.getPrefix()))
				{
					prefix = srcReader.getLocalName();
				} //-- if...
				// A default namespace declaration pushes the empty string, not null, so it does
				// not end the pop loop early.
				nsStash.push(prefix);
				this.handler.writeNamespaceDeclaration(prefix, srcReader.getValue());
			}
			else
			{
				XmlAttributeInfo attrInfo = new XmlAttributeInfo();
				attrInfo.key = srcReader.getName();
				attrInfo.prefix = srcReader.getPrefix();
				attrInfo.namespaceUri = srcReader.getNamespaceURI();
				attrInfo.localName = srcReader.getLocalName();
				attrInfo.value = srcReader.getValue();
				attrs.items.addItem(attrInfo.copy());
			} //-- else...
		} //-- while...
		// Moves back from the last attribute to the element so the name and emptiness checks below
		// read the element itself.
		srcReader.moveToElement();

		this.handler.writeStartElement(srcReader.getNamespaceURI(), srcReader.getLocalName(), srcReader.getName(), attrs.trimToSize());
		// Self-closing elements produce no end node, so the end is sent here and their prefixes
		// are popped down to their sentinel.
		if (srcReader.isEmptyElement())
		{
			copyEndElement(srcReader, nsStash);
		} //-- if...
	} //-- copyStartElement

	private void copyEndElement(XmlSourceReader srcReader, Stack<String> nsStash)
	{
		this.handler.writeEndElement(srcReader.getNamespaceURI(), srcReader.getLocalName(), srcReader.getName());
		// Pops this element's prefixes down to its null sentinel, reporting each one.
		String localPrefix = nsStash.pop();
		while (localPrefix != null)
		{
			this.handler.writeEntityRef(localPrefix);
			localPrefix = nsStash.pop();
		} //-- while...
	} //-- copyEndElement
}
