/*
 * Checks that an XMP document opens with an xpacket processing instruction, reads its begin and id
 * attributes, and checks whether begin holds the byte order mark. The result is a header carrying
 * the id. Each failed check throws InvalidColorModeException with the whole document text in the
 * message.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmpparser;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.InvalidColorModeException;
import com.belvovio.parser.internal.xmp3.XmpHeader;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlProcessingInstruction;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class XmpHeaderValidator extends XmpParserBase implements XmpHeaderParser
{
	@Override
	public final XmpHeader parse(XmlDocument xmlDocument, boolean requireBom)
	{
		if (xmlDocument == null)
		{
			throw new ArgumentNullException("xmlDocument");
		}

		XmlProcessingInstruction pi = null;

		// 7: processing instruction node
		if (xmlDocument.getFirstChild().getNodeType() != 7)
		{
			throw new InvalidColorModeException(StringHelper.format(
				"Invalid xmp header. Xmp package should start from PI header. XMP: {0}",
				new Object[] { xmlDocument.getInnerXml() }));
		}

		// The cast is valid only because node type 7 was checked above.
		pi = (XmlProcessingInstruction) xmlDocument.getFirstChild();

		// 5: ordinal comparison ignoring case
		if (!StringHelper.matchesPrefix(pi.getData(), "xpacket", (short) 5))
		{
			throw new InvalidColorModeException(StringHelper.format(
				"Invalid xmp header. Xmp package should start from xpacket PI. XMP: {0}",
				new Object[] { xmlDocument.getInnerXml() }));
		}

		// Reading xpacket attributes
		String begin = null;

		// The one-element array serves as an output slot; the attribute value is read back from
		// index 0 after the call.
		String[] beginRef = { begin };
		PropertyReader.readAttribute(pi, "begin", beginRef);
		begin = beginRef[0];

		String id = null;

		String[] idRef = { id };
		PropertyReader.readAttribute(pi, "id", idRef);
		id = idRef[0];

		// bomVerified is true only when begin is exactly the single character U+FEFF.
		boolean bomVerified = !StringHelper.isNullOrEmpty(begin) && "\uFEFF".equals(begin);

		// The exception is thrown only when the mark is absent and requireBom is false; with
		// requireBom true, a missing mark is accepted.
		if (!bomVerified && !requireBom)
		{
			throw new InvalidColorModeException(StringHelper.format(
				"Invalid xmp header. Byte order marker not found. XMP: {0}",
				new Object[] { xmlDocument.getInnerXml() }));
		}

		// Only the id is kept; the begin value is not stored in the header.
		return new XmpHeader(id);
	}
}
