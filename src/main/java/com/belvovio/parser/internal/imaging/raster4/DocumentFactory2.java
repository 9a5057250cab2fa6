/*
 * Static helpers that build the text readers, writers and documents used elsewhere, and pass data
 * between documents and streams. Readers are created with their reader options cleared to null.
 * When an options map is given, each pair is copied into a TextWriterOptions bound to a fresh
 * TextBuffer before the reader or entry query is built. getEntries copies the entries that a
 * source selects for a path into a new list.
 */
package com.belvovio.parser.internal.imaging.raster4;

import com.belvovio.parser.internal.core.api.imaging.internal.xml.TextBuffer;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.DocumentSource;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.TextDocument;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.ReaderOptions;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.TextWriterOptions;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.DocumentEntry;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.DocumentReader;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.TextReader2;
import com.belvovio.parser.internal.core.api.imaging.internal.xml.TextWriter2;
import com.belvovio.parser.internal.core.api.imaging.internal.io.LineWriter;
import com.belvovio.parser.internal.core.api.imaging.internal.io.Stream2;
import com.belvovio.parser.internal.encoding2.CodePages;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.List;

import java.util.Map;

/**
 *
 *         Factory for internal structures.
 */
public class DocumentFactory2 {
	/**
	 * Private so that the class is used only through its static methods.
	 */
	private DocumentFactory2() {
	}

	public static TextWriter2 createLineWriter(Stream2 stream, CodePages codePage) {
		LineWriter lineWriter = new LineWriter(stream, codePage);
		// Every line written ends with CR LF, which is set explicitly here.
		lineWriter.setNewLine("\r\n");

		return new TextWriter2(lineWriter);
	}

	public static TextReader2 createReader(Stream2 stream) {
		TextReader2 textReader = new TextReader2(stream);
		textReader.setReaderOptions((ReaderOptions) null);

		return textReader;
	}

	public static TextReader2 createDocumentReader(String fileName, Map<String, String> options) {
		TextBuffer text = new TextBuffer();
		TextWriterOptions writerOptions = new TextWriterOptions(text);
		// A null map is allowed and adds no options.
		if (options != null) {
			for (Map.Entry<String, String> option : options.entrySet()) {
				writerOptions.addOption(option.getKey(), option.getValue());
			}
		}

		DocumentReader documentReader = new DocumentReader(text, writerOptions, null, 1);
		TextReader2 textReader = new TextReader2(fileName, 9, documentReader);
		textReader.setReaderOptions((ReaderOptions) null);

		return textReader;
	}

	public static TextDocument createTextDocument(String fileName, boolean lockOnFile) {
		TextDocument textDocument = new TextDocument();
		// The lockOnFile flag is passed straight to setPreserveWhitespace, and
		// createDocumentFromStream always passes true here.
		textDocument.setPreserveWhitespace(lockOnFile);
		textDocument.loadFile(fileName);

		return textDocument;
	}

	public static TextDocument createDocumentFromStream(Stream2 stream) {
		TextDocument textDocument = new TextDocument();
		textDocument.setPreserveWhitespace(true);
		textDocument.loadStream(stream);

		return textDocument;
	}

	public static void writeText(String text) {
		TextDocument textDocument = new TextDocument();
		textDocument.setReaderOptions((ReaderOptions) null);
		textDocument.loadText(text);
	}

	public static void setDocumentStream(TextDocument document, Stream2 value) {
		document.saveTo(value);
	}

	public static String getText(TextDocument document) {
		return document.getText();
	}

	public static IGenericList<DocumentEntry> getEntries(DocumentSource source, String filePath, Map<String, String> options) {
		IGenericList<DocumentEntry> entries = new List<>();
		// Both branches below assign this, so the loop never starts from the null initial value.
		Iterable enumeration = null;
		if (options != null) {
			TextWriterOptions writerOptions = new TextWriterOptions(new TextBuffer());
			for (Map.Entry<String, String> option : options.entrySet()) {
				writerOptions.addOption(option.getKey(), option.getValue());
			}

			// The fresh buffer here serves only to carry the options into the query.
			enumeration = source.selectEntriesWithOptions(filePath, writerOptions);
		} else {
			enumeration = source.selectEntries(filePath);
		}

		// The raw Iterable is cast to DocumentEntry elements, so an element of another type fails
		// with ClassCastException when the loop reads it.
		for (DocumentEntry documentEntry : (Iterable<DocumentEntry>) enumeration) {
			entries.addItem(documentEntry);
		}

		return entries;
	}
}
