/*
 * Provides a concrete XML element type with a matching factory, so a document builder can create
 * these nodes through IXmlElementFactory.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlDocument;

class XmlDocumentNode extends CustomXmlElement
{
	public XmlDocumentNode(String prefix, String localName, String nsUri, XmlDocument document)
	{
		super(prefix, localName, nsUri, document);
	}

	static IXmlElementFactory createFactory()
	{
		return new XmlDocumentNode.Factory();
	}

	/**
	 * Each createElement call returns a new node that passes its arguments unchanged to the
	 * CustomXmlElement constructor.
	 */
	static class Factory implements IXmlElementFactory
	{
		@Override
		public final com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlNodeBase createElement(String prefix, String localName, String nsUri, XmlDocument document)
		{
			return new XmlDocumentNode(prefix, localName, nsUri, document);
		}
	}
}
