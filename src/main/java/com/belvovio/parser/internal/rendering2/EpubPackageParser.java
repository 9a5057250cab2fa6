/*
 * Parses an OPF package document in a single constructor pass and keeps the results for later
 * queries. The reader walks the package's children. Manifest items fill a local id-to-path map and
 * a lower-cased path-to-media-type map. Spine itemrefs give an ordered list of unique ids, and
 * Dublin Core metadata fills the text fields. After the loop, spine ids are turned into paths
 * through the manifest map. The accessors and isXhtml/isHtml only read what the constructor
 * stored. A namespace mismatch anywhere throws IllegalStateException naming the file.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.IdSet;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PathHelper;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlReader2;
import com.belvovio.parser.internal.c.a.w.ref.Ref;

import java.util.ArrayList;
import java.util.HashMap;

final class EpubPackageParser
{
	private String title;

	private String author;

	private String subject;

	private String description;

	private String publisher;

	private String date;

	private ArrayList<String> spineItems;

	/**
	 * Keys are resolved, normalized, lower-cased paths and values are lower-cased media types. The
	 * first item seen for a path keeps its type.
	 */
	private HashMap<String, String> mediaTypes;
	
	EpubPackageParser(XmlReader2 reader, String fileName, String contentBase, IWarningCallback callback)
	{
		this.mediaTypes = new HashMap<String, String>();
		
		checkNamespace(reader, fileName, "http://www.idpf.org/2007/opf");

		// idToHref exists only to resolve spine idrefs once the whole package has been read, so
		// manifest and spine may appear in either order.
		HashMap<String, String> idToHref = new HashMap<String, String>();
		ArrayList<String> spineIds = new ArrayList<String>();
		while (reader.isElement("package"))
		{
			// Case labels are positions of names in NAMES; for example SPINE is 1, matching
			// "spine". Names not listed fall through to default and are skipped.
			switch (NAMES.indexOf(reader.getLocalName()))
			{
				case MANIFEST:
					checkNamespace(reader, fileName, "http://www.idpf.org/2007/opf");
					while (reader.isElement("manifest"))
					{
						// Only item elements in the OPF namespace are read; any other child of
						// manifest is passed over.
						if ("item".equals(reader.getLocalName()) && "http://www.idpf.org/2007/opf".equals(reader.getNamespaceURI()))
						{
							String id = null;
							String href = null;
							String type = null;
							// Reads the item's attributes; each must have an empty namespace URI,
							// so a namespaced attribute aborts the parse.
							while (reader.readNext())
							{
								checkNamespace(reader, fileName, "");

								switch (NAMES.indexOf(reader.getLocalName()))
								{
								case REF:
									href = reader.getValue();
									break;
								case ID:
									id = reader.getValue();
									break;
								case REF_TYPE:
									type = reader.getValue();
									break;
								}
							}

							// A missing or empty id or href makes the whole file invalid, while a
							// missing media-type is tolerated.
							if (!StringHelper.isNotEmpty(id) || !StringHelper.isNotEmpty(href))
								throw new IllegalStateException("The content file is invalid.");

							// A repeated id keeps its first mapping and only produces a warning.
							if (!idToHref.containsKey(id))
							{
								// href is resolved against contentBase only when contentBase is
								// non-empty, then normalized before it is used as a key.
								String path = StringHelper.isNotEmpty(contentBase) ? UrlEncoder.resolve(contentBase, href) : href;
								path = PathHelper.normalizePath(path);
								NodeUtils.putEntry(idToHref, id, path);

								String lowerPath = MessageFormatter.toLower(path);
								if (!this.mediaTypes.containsKey(lowerPath))
									NodeUtils.putEntry(this.mediaTypes, lowerPath, MessageFormatter.toLower(type));
							}
							else
							{  
								warn(1, MessageFormatter.format("Content file '{0}' already contains an element with id '{1}'.", fileName, id), callback);
							}
						}
					}

					break;
				case SPINE:
					checkNamespace(reader, fileName, "http://www.idpf.org/2007/opf");
					// Tracks ids already taken so each idref enters spineIds once, at its first
					// position in document order.
					IdSet<String> ids = new IdSet<String>();
					while (reader.isElement("spine"))
					{
						// Reset for every spine child, so a child that is not itemref leaves it
						// null and adds nothing.
						String idref = null;
						if ("itemref".equals(reader.getLocalName()))
						{
							checkNamespace(reader, fileName, "http://www.idpf.org/2007/opf");
							while (reader.readNext())
							{
								checkNamespace(reader, fileName, "");

								if ("idref".equals(reader.getLocalName()))
								{
									idref = reader.getValue();
									// Stops at the first idref attribute; later attributes of that
									// itemref are not read here.
									break;
								}
							}
						}

						if (StringHelper.isNotEmpty(idref) && !ids.contains(idref))
						{
							ListHelper.addItem(spineIds, idref);

							ids.add(idref);
						}
					}

					break;

				case META:
					checkNamespace(reader, fileName, "http://www.idpf.org/2007/opf");
					while (reader.isElement("metadata"))
					{
						if ("http://purl.org/dc/elements/1.1/".equals(reader.getNamespaceURI()))
						{
							// Text is read before the switch, so it is consumed even for Dublin
							// Core elements that are not stored.
							String content = reader.readTextContent();

							switch (NAMES.indexOf(reader.getLocalName()))
							{
								case TITLE:
									this.title = content;
									break;
								case CREATOR:
								case CONTRIBUTOR:
									// creator and contributor both go into author, joined by ", ";
									// "A" then "B" gives "A, B". Title, description, publisher and
									// date keep the last value seen.
									this.author = appendValue(this.author, content);
									break;
								case SUBJECT:
									this.subject = appendValue(this.subject, content);
									break;
								case DESCRIPTION:
									this.description = content;
									break;
								case PUBLISHER:
									this.publisher = content;
									break;
								case DATE:
									this.date = content;
									break;
								default:
									break;
							}
						}
					}

					break;
				default:
					break;
			}
		}

		// Spine ids with no manifest entry are dropped, so spineItems can be shorter than the
		// spine and holds paths, not ids.
		this.spineItems = new ArrayList<String>(spineIds.size());
		for (String id : spineIds)
		{
			Ref<String> href = new Ref<String>(null);
			boolean hasMatch = NodeUtils.tryGetValue(idToHref, id, href);

			if (hasMatch)
				ListHelper.addItem(this.spineItems, href.get());
		}
	}

	final boolean isXhtml(String path)
	{
		// True only when the path was listed in the manifest with this type. Paths are looked up
		// case-insensitively.
		return this.hasMediaType(path, "application/xhtml+xml");
	}

	final boolean isHtml(String path)
	{
		return this.hasMediaType(path, "text/html");
	}
	
	final ArrayList<String> getSpineItems()
	{
		return spineItems;
	}

	final String getTitle()
	{
		return this.title;
	}

	final String getAuthor()
	{
		return this.author;
	}

	final String getSubject()
	{
		return this.subject;
	}

	final String getDescription()
	{
		return this.description;
	}

	final String getPublisher()
	{
		return this.publisher;
	}

	final String getDate()
	{
		return this.date;
	}

	/**
	 * Keys are stored lower-cased, so the path is lowered here before the lookup.
	 */
	private boolean hasMediaType(String path, String type)
	{
		Ref<String> mediaType = new Ref<String>(null);
		boolean exists = NodeUtils.tryGetValue(this.mediaTypes, MessageFormatter.toLower(path), mediaType);

		if (exists)
			return MessageFormatter.sameText(mediaType.get(), type);

		return false;
	}
	private static void checkNamespace(XmlReader2 reader, String fileName, String ns)
	{
		// An empty ns means the node must carry no namespace URI; the URI is compared with
		// sameText.
		if (!MessageFormatter.sameText(reader.getNamespaceURI(), ns))
			throw new IllegalStateException(MessageFormatter.format("The file {0} contains an element with an invalid namespace.", fileName));
	}

	private static String appendValue(String existingValue, String text)
	{
		// An empty or null existing value yields text alone, with no leading separator.
		if (StringHelper.isNotEmpty(existingValue))
			return existingValue + ", " + text;

		return text;
	}

	private static void warn(int code, String message, IWarningCallback callback)
	{
		// Nothing is reported when callback is null; the warning is built with 1 and 25 whatever
		// code is passed.
		if (callback != null)
			callback.warning(new WarningInfo(1, 25, message));
	}

	/**
	 * These constants must stay equal to each name's position in NAMES, or the switches above read
	 * the wrong fields.
	 */
	private static final int REF = 3;
	private static final int ID = 4;
	private static final int REF_TYPE = 5;

	private static final int TITLE = 6;
	private static final int CREATOR = 7;
	private static final int CONTRIBUTOR = 8;
	private static final int SUBJECT = 9;
	private static final int DESCRIPTION = 10;
	private static final int PUBLISHER = 11;
	private static final int DATE = 12;

	private static final int MANIFEST = 0;
	private static final int SPINE = 1;
	private static final int META = 2;

	private static final NameIndex NAMES = new NameIndex(
		"manifest", "spine", "metadata",
		"href", "id", "media-type",
		"title", "creator", "contributor", "subject", "description", "publisher", "date");
}
