/*
 * Receives a parsed XML document as a sequence of callbacks: document start and end, elements,
 * namespace declarations, text, CDATA, comments and the current source position.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmlwriter;

public interface XmlWriterEvents
{
	void writeNodePosition(XmlPosition position);
	void writeStartDocument();
	void writeEndDocument();
	void writeAttributeString(String key, String value);
	void writeNamespaceDeclaration(String ns, String uri);
	void writeEntityRef(String ns);
	void writeStartElement(String prefix, String uri, String localName, XmlAttributeList attributes);
	void writeEndElement(String prefix, String uri, String localName);
	void writeChars(char[] chars, int offset, int length);
	void writeCData(char[] chars, int offset, int length);
	void writeComment(String text);
} //-- XmlWriterEvents
