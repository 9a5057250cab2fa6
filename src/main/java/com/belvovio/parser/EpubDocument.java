/*
 * Reads an EPUB held in a ZIP container. The constructor opens the archive, parses
 * META-INF/CONTAINER.XML, and turns each rootfile entry's OPF package into an OpfPackage holding
 * the ordered list of XHTML pages (the spine). The resulting read-only package list is what the
 * TOC and metadata methods index into. openStream is the one path by which every reader here gets
 * bytes out of the archive. getToc parses a toc.ncx beside a package file through NavPointParser,
 * while getMetadata rereads the package file for its dc: elements.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.exceptions.CorruptedDocumentException;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Collections.ObjectModel.ReadOnlyCollection;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StreamReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlException;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.ms.System.Xml.XmlReaderSettings;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.LoadOptions;

import java.util.Iterator;

final class EpubDocument implements StreamOpener, IDisposable {
	/**
	 * Maps upper-cased dc element names to the metadata names reported to callers; a dc element
	 * with no entry here is dropped by buildMetadataItems.
	 */
	private static final Dictionary<String, String> metadataKeyMap = buildMetadataKeyMap();
	private ZipContainer container;
	private IGenericList<OpfPackage> rootFiles;

	/**
	 * The archive is opened and every package is parsed eagerly, so a missing container.xml or
	 * package file throws CorruptedDocumentException here, through openStream, rather than on a
	 * later call.
	 */
	public EpubDocument(Stream stream, LoadOptions loadOptions) {
		container = new ZipContainer(stream, loadOptions, null);
		readContainer();
	}

	/**
	 * finalize passes false, which leaves the container alone; only an explicit dispose releases
	 * it.
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			dispose(false);
		} finally {
			super.finalize();
		}
	}

	public final IGenericList<OpfPackage> getRootFiles() {
		return rootFiles;
	}

	/**
	 * First asks the ZIP detector whether the stream is a ZIP, then rewinds and reads the first
	 * line of the "mimetype" entry. That line is upper-cased before comparing, so
	 * "application/epub+zip" in any letter case matches. A runtime failure at any step, such as an
	 * unreadable archive, yields false instead of an exception.
	 */
	public static boolean isEpub(Stream stream) {
		try {
			ZipFormatDetector detector = new ZipFormatDetector();
			FileType fileType = detector.detect(stream, null).getFileType();
			if (fileType == null || !fileType.equals(FileType.ZIP)) {
				return false;
			}

			// The detector was given the same stream, so it is rewound before the archive is
			// opened from its start.
			stream.setPosition(0);
			ZipContainer zip = new ZipContainer(stream, null, null);
			try {
				ContainerItem item = zip.getItemByPath("mimetype");
				if (item == null) {
					return false;
				}

				Stream mimetypeStream = Stream.fromJava(item.openStream());
				try {
					StreamReader reader = new StreamReader(mimetypeStream);
					try {
						return "APPLICATION/EPUB+ZIP".equals(StringExtensions.toUpperInvariant(reader.readLine()));
					} finally {
						if (reader != null) {
							reader.dispose();
						}
					}
				} finally {
					if (mimetypeStream != null) {
						mimetypeStream.dispose();
					}
				}
			} finally {
				if (zip != null) {
					zip.dispose();
				}
			}
		} catch (RuntimeException e) {
			return false;
		}
	}

	@Override
	public final void dispose() {
		// Finalization is suppressed first so the finalizer does not later run on an object
		// already released; a second dispose finds the container null and does nothing.
		GC.suppressFinalize(this);
		dispose(true);
	}

	/**
	 * Resolves a path inside the archive; an absent entry throws CorruptedDocumentException rather
	 * than returning null.
	 */
	@Override
	public final Stream openStream(String fullPath) {
		ContainerItem zipItem = container.getItemByPath(fullPath);
		if (zipItem == null) {
			throw new CorruptedDocumentException();
		}

		return Stream.fromJava(zipItem.openStream());
	}

	/**
	 * Without an index the range starts at 0 and ends at the package count; with an index it
	 * starts and ends at that index. The NCX is always looked for as toc.ncx in the package file's
	 * directory. Its entries are rebuilt as EpubTocItem objects bound to this document, so each
	 * entry can later open its own page.
	 */
	public final IGenericList<TocItem> getToc(Nullable<Integer> packageIndex) {
		IndexRange packageRange = new IndexRange(
				!packageIndex.hasValue() ? 0 : packageIndex.getValue().intValue(),
				!packageIndex.hasValue() ? rootFiles.size() : packageIndex.getValue().intValue());

		List<TocItem> list = new List<TocItem>();
		while (packageRange.moveNext()) {
			OpfPackage rootFile = rootFiles.get_Item(packageRange.getCurrent().getValue());
			Stream stream = openStream(Path.combine(Path.getDirectoryName(rootFile.getFilePath()), "toc.ncx"));
			if (stream != null) {
				XmlReaderSettings settings = new XmlReaderSettings();

				// DTDs are allowed so an NCX with a DOCTYPE still parses, while the null resolver
				// keeps external DTDs and entities from being fetched.
				settings.setProhibitDtd(false);
				settings.setXmlResolver(null);
				XmlReader reader = XmlReader.create(stream, settings);
				try {
					// The directory passed is the one the manifest paths were joined with, so
					// NavPointParser's joined content paths can equal spine entries exactly.
					list.addRange(
							parseToc(reader, rootFile.getSpineHrefs(), Path.getDirectoryName(rootFile.getFilePath())));
				} finally {
					if (reader != null) {
						reader.dispose();
					}
				}
			}
		}

		// Copying depth, text and page index into EpubTocItem gives each entry a reference to this
		// document; an entry whose link matched no spine page keeps a null page index.
		EpubTocItem[] epubItems = new EpubTocItem[list.size()];
		for (int i = 0; i < epubItems.length; i++) {
			TocItem item = list.get_Item(i);
			epubItems[i] = new EpubTocItem(this, item.getDepth(), item.getText(), item.getPageIndex());
		}

		return new ReadOnlyCollection<TocItem>(Array.toGenericList(epubItems));
	}

	/**
	 * Uses the same index range as getToc and gathers the metadata items of all packages in the
	 * range into one list.
	 */
	public final IGenericEnumerable<MetadataItem> getMetadata(Nullable<Integer> packageIndex) {
		IndexRange packageRange = new IndexRange(
				!packageIndex.hasValue() ? 0 : packageIndex.getValue().intValue(),
				!packageIndex.hasValue() ? rootFiles.size() : packageIndex.getValue().intValue());

		List<MetadataItem> metadataList = new List<MetadataItem>();
		while (packageRange.moveNext()) {
			OpfPackage opfPackage = rootFiles.get_Item(packageRange.getCurrent().getValue());
			Stream stream = openStream(opfPackage.getFilePath());
			try {
				XmlReaderSettings settings = new XmlReaderSettings();
				settings.setProhibitDtd(false);
				settings.setXmlResolver(null);
				XmlReader reader = XmlReader.create(stream, settings);
				try {
					// Skips nodes at depth 0, such as the XML declaration and the package start
					// tag, stopping on the first node inside the root element or on a node named
					// metadata; readDcMetadata starts from there.
					while (!reader.getEOF() && !"metadata".equals(reader.getLocalName()) && reader.getDepth() == 0) {
						reader.read();
					}
					metadataList.addRange(readDcMetadata(reader));
				} finally {
					if (reader != null) {
						reader.dispose();
					}
				}
			} finally {
				if (stream != null) {
					stream.dispose();
				}
			}
		}

		return metadataList;
	}

	private static Dictionary<String, String> buildMetadataKeyMap() {
		Dictionary<String, String> keyMap = new Dictionary<String, String>();
		keyMap.set_Item("TITLE", "title");
		keyMap.set_Item("LANGUAGE", "language");
		keyMap.set_Item("CREATOR", "author");
		keyMap.set_Item("DATE", "published-date");
		keyMap.set_Item("DESCRIPTION", "description");
		keyMap.set_Item("PUBLISHER", "publisher");
		keyMap.set_Item("RIGHTS", "copyrights");
		keyMap.set_Item("SUBJECT", "subject");
		return keyMap;
	}

	/**
	 * Moves the reader to the first navPoint element, wherever it is, and hands the rest of the
	 * document to NavPointParser. Malformed XML, or a TOC that NavPointParser rejects, gives an
	 * empty list instead of an error.
	 */
	private static IGenericList<TocItem> parseToc(XmlReader reader, IGenericList<String> spineHrefs, String baseDirectory) {
		try {
			while (reader.read() && !"navPoint".equals(reader.getName()))
				;
			return NavPointParser.parse(reader, spineHrefs, baseDirectory);
		} catch (XmlException e) {
			return Array.toGenericList(new TocItem[0]);
		} catch (BelvoVioParserException e) {
			return Array.toGenericList(new TocItem[0]);
		}
	}

	/**
	 * Called with the reader on the manifest start tag; reads its children until the depth falls
	 * back to 1. Only item elements whose media-type is application/xhtml+xml, in any letter case,
	 * are kept. Each maps its id to its href joined to the package directory, and a later item
	 * with the same id replaces the earlier one. Example: id "ch1", href "Text/ch1.xhtml" in
	 * directory "OEBPS" maps ch1 to Path.combine of the two.
	 */
	private static Dictionary<String, String> parseManifest(XmlReader reader, String baseDirectory) {
		Dictionary<String, String> manifest = new Dictionary<String, String>();
		while (reader.read() && reader.getDepth() > 1) {
			// Only start tags and empty elements carry the attributes read below; end tags, text
			// and whitespace are skipped.
			if (!reader.isStartElement() && !reader.isEmptyElement()) {
				continue;
			}

			boolean isItem = StringExtensions.compare(reader.getLocalName(), "item", true,
					CultureInfo.getCurrentCulture()) == 0;
			boolean isApplicationOnxhtml = StringExtensions.compare(reader.getAttribute("media-type"),
					"application/xhtml+xml", true, CultureInfo.getCurrentCulture()) == 0;
			if (!isItem || !isApplicationOnxhtml) {
				continue;
			}

			String href = reader.getAttribute("href");
			manifest.set_Item(reader.getAttribute("id"), Path.combine(baseDirectory, href));
		}
		return manifest;
	}

	/**
	 * Turns the spine's itemref elements, in document order, into page paths taken from the
	 * manifest. An idref with no manifest entry, such as one naming an item parseManifest left out
	 * for not being XHTML, is skipped, so page numbers count only XHTML documents. With no
	 * manifest read before the spine, the result is empty.
	 */
	private static List<String> parseSpine(XmlReader reader, Dictionary<String, String> manifest) {
		if (manifest == null) {
			return new List<String>();
		}

		List<String> spine = new List<String>();
		while (reader.read() && reader.getDepth() > 1) {
			if (!reader.isStartElement() && !reader.isEmptyElement()) {
				continue;
			}

			boolean isItemref = StringExtensions.compare(reader.getLocalName(), "itemref", true,
					CultureInfo.getCurrentCulture()) == 0;
			if (!isItemref) {
				continue;
			}

			String reference = reader.getAttribute("idref");
			if (manifest.containsKey(reference)) {
				spine.addItem(manifest.get_Item(reference));
			}
		}

		return spine;
	}

	/**
	 * Upper-cases each collected key with the invariant culture before the lookup, so "title" and
	 * "TITLE" both become "title"; keys with no mapping are skipped. Example: a collected
	 * "creator" entry becomes an item named "author".
	 */
	private static IGenericList<MetadataItem> buildMetadataItems(Dictionary<String, msStringBuilder> metadata) {
		List<MetadataItem> metadataList = new List<MetadataItem>();
		Iterator iterator = metadata.iterator();
		try {
			while (iterator.hasNext()) {
				KeyValuePair<String, msStringBuilder> metadataItem = (KeyValuePair<String, msStringBuilder>) iterator.next();
				String key = StringExtensions.toUpperInvariant(metadataItem.getKey());
				String mappedName = metadataKeyMap.containsKey(key) ? metadataKeyMap.get_Item(key) : null;
				if (mappedName != null) {
					metadataList.addItem(new MetadataItem(mappedName, metadataItem.getValue().toString()));
				}
			}
		} finally {
			// The iterator is disposed only when it implements IDisposable.
			if (Operators.is(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		return metadataList;
	}

	/**
	 * Puts a line break between repeated values of one element. Example: two dc:creator texts
	 * "first" and "second" become "first", a line break, "second"; the first value gets no leading
	 * break.
	 */
	private static void appendNewLineIfNotEmpty(Dictionary<String, msStringBuilder> metadata, String name) {
		if (metadata.get_Item(name).getLength() > 0) {
			metadata.get_Item(name).appendLine();
		}
	}

	/**
	 * Creates the builder on first use, so appendNewLineIfNotEmpty and the append after it always
	 * find an entry.
	 */
	private static void ensureMetadataEntry(Dictionary<String, msStringBuilder> metadata, String name) {
		if (!metadata.containsKey(name)) {
			metadata.set_Item(name, new msStringBuilder());
		}
	}

	/**
	 * Only the explicit path releases the container and clears the field; the finalizer path does
	 * nothing here.
	 */
	private void dispose(boolean disposing) {
		if (disposing && container != null) {
			container.dispose();
			container = null;
		}
	}

	/**
	 * Each rootfile element, matched by name without regard to case, becomes a package in document
	 * order. One whose package file has no spine gives null and is left out, so the list can be
	 * shorter than the rootfile count, or empty.
	 */
	private void readContainer() {
		List<OpfPackage> rootFileList = new List<OpfPackage>();
		XmlReader reader = XmlReader.create(openStream("META-INF/CONTAINER.XML"));
		try {
			while (reader.read()) {
				if (!reader.isStartElement() && !reader.isEmptyElement()) {
					continue;
				}

				boolean isRootFile = StringExtensions.compare(reader.getName(), "rootfile", true,
						CultureInfo.getCurrentCulture()) == 0;
				if (!isRootFile) {
					continue;
				}

				OpfPackage opfPackage = parseRootFile(reader.getAttribute("full-path"));
				if (opfPackage != null) {
					rootFileList.addItem(opfPackage);
				}
			}
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}

		rootFiles = new ReadOnlyCollection<OpfPackage>(rootFileList);
	}

	/**
	 * Scans the depth-1 children of the package file's root element. The manifest must come before
	 * the spine, because reaching the spine builds and returns the package at once with whatever
	 * manifest has been read. A file without a spine gives null.
	 */
	private OpfPackage parseRootFile(String fullPath) {
		String rootDir = Path.getDirectoryName(fullPath);
		Dictionary<String, String> manifest = null;
		XmlReaderSettings settings = new XmlReaderSettings();
		settings.setProhibitDtd(false);
		settings.setXmlResolver(null);
		XmlReader reader = XmlReader.create(openStream(fullPath), settings);
		try {
			while (reader.read()) {
				if (reader.getDepth() != 1) {
					continue;
				}

				boolean isManifest = StringExtensions.compare(reader.getLocalName(), "manifest", true,
						CultureInfo.getCurrentCulture()) == 0;
				if (isManifest) {
					manifest = parseManifest(reader, rootDir);
				}

				boolean isSpine = StringExtensions.compare(reader.getLocalName(), "spine", true,
						CultureInfo.getCurrentCulture()) == 0;
				if (isSpine) {
					return new OpfPackage(fullPath, parseSpine(reader, manifest));
				}
			}
		} finally {
			if (reader != null) {
				reader.dispose();
			}
		}

		return null;
	}

	/**
	 * Walks every node under the root package element until the reader climbs back to depth 0. A
	 * dc-prefixed element at depth 2, a child of metadata, names the current entry, and a text
	 * node at depth 3 inside it is appended under that name. Any depth-3 node clears the entry
	 * afterwards, so only the first node inside the element counts: with a comment before the
	 * text, nothing is stored.
	 */
	private IGenericList<MetadataItem> readDcMetadata(XmlReader reader) {
		Dictionary<String, msStringBuilder> metadata = new Dictionary<String, msStringBuilder>();
		String currentEntry = null;
		while (reader.read() && reader.getDepth() > 0) {
			// node type 1 is an element, 3 is a text node
			if (reader.getDepth() == 2 && reader.getNodeType() == 1
					&& "dc".equals(reader.getPrefix())) {
				currentEntry = reader.getLocalName();
			}

			if (reader.getDepth() == 3 && currentEntry != null && reader.getNodeType() == 3) {
				ensureMetadataEntry(metadata, currentEntry);
				appendNewLineIfNotEmpty(metadata, currentEntry);

				metadata.get_Item(currentEntry).append(reader.getValue());
			}
			if (reader.getDepth() == 3) {
				currentEntry = null;
			}
		}

		return buildMetadataItems(metadata);
	}
}
