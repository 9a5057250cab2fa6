/*
 * Accepts every writer event and every copy error and does nothing with them. It can stand in
 * wherever an XmlWriterEvents or XmlErrorSink is needed but no output or error handling is wanted.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmlwriter;

/**
 * Placeholder class for optional XmlWriterEvents and XmlErrorSink implementations.
 */
public class NullXmlHandler implements XmlWriterEvents, XmlErrorSink
{
	@Override public void writeNodePosition(XmlPosition position) {}
	@Override public void writeStartDocument() {}
	@Override public void writeEndDocument() {}
	@Override public void writeNamespaceDeclaration(String prefix, String uri) {}
	@Override public void writeEntityRef(String prefix) {}
	@Override public void writeStartElement(String prefix, String uri, String localName, XmlAttributeList attributes) {}
	@Override public void writeEndElement(String prefix, String uri, String localName) {}
	@Override public void writeChars(char[] chars, int offset, int length) {}
	@Override public void writeCData(char[] chars, int offset, int length) {}
	@Override public void writeAttributeString(String key, String value) {}
	@Override public void writeComment(String text) {}
	/**
	 * Copy errors passed to this sink are dropped silently, not rethrown.
	 */
	@Override public void handleError(XmlCopyException ex) {}
} //-- NullXmlHandler
