/*
 * Static factories that build text writers, XML readers and XML documents over streams, strings
 * and paths. Every XML reader and document created here has its XmlResolver set to null right
 * after construction. The string reader and readEntries turn a map of namespaces into a
 * NamespaceManager in the same way. Documents are written back out with setOutput or getText.
 */
package com.belvovio.parser.internal.imaging4;

import com.belvovio.parser.internal.c.a.p.internal.xml.HtmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlDocumentFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlElement;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlNode;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader2;
import com.belvovio.parser.internal.c.a.p.internal.xml.NameTable;
import com.belvovio.parser.internal.c.a.p.internal.xml.NamespaceManager;
import com.belvovio.parser.internal.c.a.p.internal.xml.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlResolver;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamWriter;

import java.util.Map;

public class DocumentFactory2 {

	private DocumentFactory2() { }

	/**
	 * Wraps a StreamWriter over stream with the given encoding in an HtmlWriter; each new line
	 * written through it is \r\n.
	 */
	public static HtmlWriter openTextReader(Stream stream, EncodingHelper encoding) {
		StreamWriter reader = new StreamWriter(stream, encoding);
		reader.setNewLine("\r\n");
		return new HtmlWriter(reader);
	}
	
	public static XmlReader2 openBinaryReader(Stream stream) {
		XmlReader2 reader = new XmlReader2(stream);
		reader.setXmlResolver((XmlResolver)null);		
		return reader;
	}
	
	public static XmlReader2 openReaderFromString(String xml, Map<String, String> namespaces) {
		final NameTable nameTable = new NameTable();
		final NamespaceManager settings = new NamespaceManager(nameTable);
		// A null map is accepted and simply adds no namespaces; each key is passed to addNamespace
		// first and its value second.
		if (namespaces != null) {
			for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
				settings.addNamespace(namespace.getKey(), namespace.getValue());
			}
		}
		// The same NameTable instance goes to both the namespace manager and the parser context.
		final ParserContext context = new ParserContext(nameTable, settings, null, 1);
		XmlReader2 reader = new XmlReader2(xml, 9, context);
		reader.setXmlResolver((XmlResolver)null);		
		return reader;
	}

	/**
	 * keepNSPrefixes is passed to setPreserveWhitespace, so it decides whether whitespace is
	 * preserved when the document at path is loaded.
	 */
	public static XmlDocumentFactory createWriter(String path, boolean keepNSPrefixes) {
		XmlDocumentFactory writer = new XmlDocumentFactory();
		writer.setPreserveWhitespace(keepNSPrefixes);
		writer.setXmlResolver((XmlResolver) null);
		writer.load(path);
		return writer;
	}
	
	/**
	 * Loads from stream with whitespace always preserved, whereas createWriter leaves that choice
	 * to the caller.
	 */
	public static XmlDocumentFactory createWriterFor(Stream stream) {
		XmlDocumentFactory writer = new XmlDocumentFactory();
		writer.setPreserveWhitespace(true);
		writer.setXmlResolver((XmlResolver) null);
		writer.loadStream(stream);
		return writer;
	}

	/**
	 * Saves a new document that was never loaded, so path receives whatever an empty
	 * XmlDocumentFactory serializes to.
	 */
	public static void createEmptyFile(String path) {
		XmlDocumentFactory writer = new XmlDocumentFactory();
		writer.setXmlResolver((XmlResolver) null);
		writer.save(path);
	}
	
	public static void setOutput(XmlDocumentFactory writer, Stream stream) {
		writer.saveStream(stream);
	}
	
	public static String getText(XmlDocumentFactory writer) {
		return writer.getOuterXml();
	}

	@SuppressWarnings("unchecked")
	public static IGenericList<XmlNode> readEntries(XmlElement current, String xpathQuery, Map<String, String> namespaces) {
		IGenericList<XmlNode> entries = new GenericList<XmlNode>();
		Iterable source = null;
		if (namespaces != null) {
			final NamespaceManager settings = new NamespaceManager(new NameTable());
			for (Map.Entry<String, String> namespace : namespaces.entrySet()) {
				settings.addNamespace(namespace.getKey(), namespace.getValue());
			}
			source = current.selectNodesWithNamespaces(xpathQuery, settings);
		} else {
			source = current.selectNodes(xpathQuery);
		}
		
		// The raw Iterable is cast to Iterable<XmlNode> here, which is the unchecked cast the
		// method's annotation suppresses.
		for (final XmlNode entry : (Iterable<XmlNode>) source) {
			entries.addItem(entry);
		}
		return entries;
	}
}
