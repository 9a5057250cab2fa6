/*
 * Locates the document's rdf:RDF element and copies all of its attributes into a new XmpRdfHeader.
 * It returns null when there is no element or more than one, or when the node is not an element.
 * It throws when the element's namespace URI is not the RDF syntax namespace.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmpparser;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.InvalidColorModeException;
import com.belvovio.parser.internal.xmp3.XmpRdfHeader;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlDocument;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlElement;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNodeList;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class RdfRootReader extends XmpParserBase implements RdfRootFinder
{
	@Override
	public final XmpRdfHeader find(XmlDocument xmlDocument)
	{
		if (xmlDocument == null)
		{
			throw new ArgumentNullException("xmlDocument");
		}

		XmlNodeList rdfNodes = xmlDocument.getElementsByTagName("rdf:RDF");

		// Zero matches or several matches both yield null rather than an exception.
		if (rdfNodes.getCount() != 1)
		{
			return null;
		}

		XmlElement firstEl = ObjectExtensions.as(rdfNodes.get_Item(0), XmlElement.class);

		if (firstEl == null)
		{
			return null;
		}

		if (!("http://www.w3.org/1999/02/22-rdf-syntax-ns#".equals(firstEl.getNamespaceURI())))
		{
			throw new InvalidColorModeException(StringHelper.format(
				"XmpMeta does not contain correct uri. XMP: {0}", new Object[] { xmlDocument.getInnerXml() }));
		}

		XmpRdfHeader rdfInfo = new XmpRdfHeader();

		if (firstEl.hasAttributes())
		{
			Iterator iterator = firstEl.getAttributes().iterator();
			try
			{
				while (iterator.hasNext())
				{
					XmlAttribute xmlAttr = (XmlAttribute) iterator.next();
					// Every attribute is passed to addNamespace by name and value, including
					// attributes that are not namespace declarations.
					rdfInfo.addNamespace(xmlAttr.getName(), xmlAttr.getValue());
				}
			}
			finally
			{
				// The iterator is disposed only when it implements IDisposable.
				if (ObjectExtensions.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}

		return rdfInfo;
	}
}
