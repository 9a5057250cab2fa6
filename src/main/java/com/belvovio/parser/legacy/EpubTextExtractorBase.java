/*
 * Reads an EPUB archive and exposes its text line by line. On first use, load opens the stream as
 * a zip container, finds the rootfile paths in META-INF\CONTAINER.XML, and builds EpubPackage
 * objects from each package file's manifest, spine and sibling toc.ncx. A PackageCursor then walks
 * the spine paths, and prepareLine reads each item's text through the subclass's extractItem, one
 * reader at a time, moving to the next item when a reader runs dry. reset disposes the open reader
 * and puts the cursor back on the first item.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.Xml.XmlException;
import com.belvovio.parser.internal.core.platform.ms.System.ArrayUtils;
import com.belvovio.parser.internal.core.platform.ms.System.StringExtensions;
import com.belvovio.parser.internal.core.platform.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.platform.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.core.platform.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.platform.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.core.platform.ms.System.IO.Path;
import com.belvovio.parser.internal.core.platform.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.platform.ms.System.IO.StringReader;
import com.belvovio.parser.internal.core.platform.ms.System.IO.TextReader;
import com.belvovio.parser.internal.core.platform.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.core.platform.ms.System.Xml.XmlReaderSettings;

import java.io.InputStream;
import java.util.List;

public abstract class EpubTextExtractorBase extends TextExtractor {
	
	/**
	 * Reader over the text of the cursor's current item, created lazily by getCurrentReader and
	 * disposed whenever it is replaced.
	 */
	private TextReader currentReader;
	/**
	 * Set by load and doubles as its "already loaded" flag; it is cleared again if loading fails.
	 */
	private ZipContainer container;
	private GenericList<EpubPackage> packages;
	private PackageCursor cursor;


	EpubTextExtractorBase(Stream stream) {
		super(stream, null);

		// Gives the per-call "Item" quota the same limit as "ExtractAll", so get_Item can be
		// called as often as a full extraction is allowed.
		getQuotas().setLimit("Item", getQuotas().getLimit("ExtractAll"));

		currentReader = null;
		container = null;
		packages = null;
	}

	protected EpubTextExtractorBase(InputStream stream) {
		this(Stream.fromJava(stream));
	}
	
	public int getCount() {
		load();

		return packages.size();
	}

	private PackageCursor getCursor() {
		return cursor;
	}

	private void setCursor(PackageCursor value) {
		cursor = value;
	}

	private TextReader getCurrentReader() {
		load();

		if (currentReader == null)
			currentReader = createItemReader(getCursor().getCurrentItem());

		return currentReader;
	}

	private void setCurrentReader(TextReader value) {
		if (currentReader != null)
			currentReader.dispose();

		currentReader = value;
	}

	/**
	 * The quota is counted before the index is checked, so a call with a bad index still uses up
	 * one unit.
	 */
	public EpubPackage get_Item(int index) {
		getQuotas().increase("Item", 1);

		checkIndex(index);
		load();

		return packages.get_Item(index);
	}


	@Override
	public void reset() {
		super.reset();

		// Disposes the open item reader before the cursor is rewound.
		setCurrentReader(null);

		// The cursor exists only after load; next is called after reset so the cursor stands on
		// the first item again, just as load leaves it.
		if (getCursor() != null) {
			getCursor().reset();
			getCursor().next();
		}
	}

	protected InputStream openContainerItem(String path) {
		// Container entries use backslash separators and are compared case-insensitively
		String searched = StringExtensions.toUpperInvariant(StringExtensions.replace(path, '/', '\\'));

		for (Container.Entity entity : container.getEntities()) {
			String entityPath = StringExtensions.toUpperInvariant(entity.toString());
			if (StringExtensions.equals(entityPath, searched))
				return entity.openStream();
		}

		return null;
	}


	protected abstract String extractItem(String path);

	@Override
	protected String prepareLine() {
		String line = null;

		// An item that yields no lines is skipped: its null line makes the cursor move on, and the
		// loop ends with null only when advanceCursor reports there is no next item.
		do
			line = getCurrentReader() == null ? null : getCurrentReader().readLine();
		while (line == null && advanceCursor());

		return line;
	}
	
	private static Stream openContainerXml(List<Container.Entity> entities) {
		for (Container.Entity entity : entities) {
			String path = StringExtensions.toUpperInvariant(entity.toString());
			if ("META-INF\\CONTAINER.XML".equals(path))
				return Stream.fromJava(entity.openStream());
		}

		return null;
	}

	private static Dictionary<String, String> readManifest(XmlReader reader, String baseDir) {
		Dictionary<String, String> items = new Dictionary<String, String>();

		// Reading stops at the first node at depth 1 or shallower, which is the manifest's end tag
		// or, for an empty manifest, its next sibling. Only XHTML items are kept, keyed by id,
		// with href joined to the package file's folder.
		while (reader.read() && reader.getDepth() > 1) {
			boolean isItem = StringExtensions.compare(reader.getLocalName(), "item", true, CultureInfo.getInvariantCulture()) == 0;
			boolean isXhtml = StringExtensions.compare(reader.getAttribute("media-type"), "application/xhtml+xml", true, CultureInfo.getInvariantCulture()) == 0;
			
			if (isItem && isXhtml) {
				String href = reader.getAttribute("href");
				items.set_Item(reader.getAttribute("id"), Path.combine(baseDir, href));
			}
		}

		return items;
	}

	private static GenericList<String> readSpine(XmlReader reader, Dictionary<String, String> manifestItems) {
		// A spine read before any manifest has nothing to resolve against, so it yields no paths.
		if (manifestItems == null)
			return new GenericList<String>();

		GenericList<String> spineItems = new GenericList<String>();

		while (reader.read() && reader.getDepth() > 1) {
			if (StringExtensions.compare(reader.getLocalName(), "itemref", true, CultureInfo.getInvariantCulture()) == 0) {
				String id = reader.getAttribute("idref");
				// An idref that is missing from the manifest, such as one pointing to a non-XHTML
				// item, is dropped, so spine indexes count only XHTML items.
				if (manifestItems.containsKey(id))
					spineItems.addItem(manifestItems.get_Item(id));
			}
		}

		return spineItems;
	}

	private static IGenericList<TocItemBuilder> readToc(XmlReader reader, IGenericList<String> manifestItems, String baseDir) {
		try {
			// Skips to the first element whose qualified name is exactly "navPoint". A malformed
			// table of contents, whether it raises an XML error or the parser's own exception,
			// gives an empty read-only list instead of failing the package.
			while (reader.read() && !"navPoint".equals(reader.getName()))
				continue;

			return readNavPoints(reader, manifestItems, baseDir, null);
		} catch (XmlException e) {
			return ArrayUtils.asReadOnly(new TocItemBuilder[0]);
		} catch (BelvoVioParserException e) {
			return ArrayUtils.asReadOnly(new TocItemBuilder[0]);
		}
	}

	private static GenericList<TocItemBuilder> readNavPoints(XmlReader reader, IGenericList<String> manifestItems, String baseDir, TocItemBuilder parent) {
		NavPointParser parser = new NavPointParser(reader, manifestItems, baseDir, parent);

		// Handlers run in this order for each node. trackTag comes last, so handleText still sees
		// the tag name of the element read before the current node. The loop ends when the reader
		// climbs above the depth at which this level began.
		do {
			parser.handleNavPoint();
			parser.handleText();
			parser.handleContent();
			parser.trackTag();
		} while (reader.read() && reader.getDepth() >= parser.getDepth());

		return parser.getNavPoints();
	}

	private static String stripFragment(String value) {
		if (StringExtensions.isNullOrEmpty(value))
			return StringExtensions.Empty;

		int fragment = StringExtensions.indexOf(value, '#');
		// The fragment is cut only when '#' follows at least one character. For example,
		// "ch2.xhtml#s3" gives "ch2.xhtml", while "#s3" is returned unchanged.
		return fragment > 0 ? StringExtensions.substring(value, 0, fragment) : value;
	}

	private void checkIndex(int index) {
		if (!CellsUtil.isValidIndex(getStream(), index))
			throw new BelvoVioParserException(CellsUtil.INVALID_INDEX_MESSAGE);
	}

	private GenericList<EpubPackage> readPackages(ItemTextExtractor itemExtractor, GenericList<String> paths) {
		GenericList<EpubPackage> result = new GenericList<EpubPackage>();

		for (String path : paths) {
			Stream stream = Stream.fromJava(openContainerItem(path));
			// A rootfile listed in container.xml but absent from the archive stops loading with a
			// "file not found" error.
			if (stream == null)
				throw new BelvoVioParserException(StringExtensions.format(CultureInfo.getInvariantCulture(), "{0} file not found", path));

			XmlReader reader = XmlReader.create(stream);
			try {
				// One package file can add several packages, one for each spine element it
				// contains.
				for (EpubPackage epubPackage : readPackage(itemExtractor, path, reader))
					result.addItem(epubPackage);
			} finally {
				if (reader != null)
					reader.dispose();
			}
		}

		return result;
	}

	private GenericList<EpubPackage> readPackage(ItemTextExtractor itemExtractor, String path, XmlReader reader) {
		GenericList<EpubPackage> packages = new GenericList<EpubPackage>();
		Dictionary<String, String> manifest = null;

		while (reader.read()) {
			if (reader.getDepth() == 1 
					&& StringExtensions.compare(reader.getLocalName(), "manifest", true, CultureInfo.getInvariantCulture()) == 0)
				manifest = readManifest(reader, Path.getDirectoryName(path));
			
			if (reader.getDepth() == 1 
					&& StringExtensions.compare(reader.getLocalName(), "spine", true, CultureInfo.getInvariantCulture()) == 0) {
				GenericList<String> spine = readSpine(reader, manifest);

				IGenericList<TocItemBuilder> toc = null;
				// The table of contents is looked up by the fixed name toc.ncx in the package
				// file's folder. If it is not there, the package is built with a null toc.
				Stream tocStream = Stream.fromJava(openContainerItem(Path.combine(Path.getDirectoryName(path), "toc.ncx")));
				if (tocStream != null) {
					XmlReaderSettings settings = new XmlReaderSettings();
					// DTDs are allowed in the NCX, and the resolver is cleared so that external
					// references are not fetched.
					settings.setProhibitDtd(false);
					settings.setXmlResolver(null);

					XmlReader tocReader = XmlReader.createWithSettings(tocStream, settings);
					try {
						toc = readToc(tocReader, spine, Path.getDirectoryName(path));
					} finally {
						if (tocReader != null)
							tocReader.dispose();
					}
				}

				packages.addItem(new EpubPackage(spine, itemExtractor, toc));
			}
		}

		return packages;
	}

	private boolean advanceCursor() {
		// Disposes the finished reader; the next getCurrentReader call opens one for the new
		// cursor item.
		setCurrentReader(null);
		return getCursor().next();
	}

	private TextReader createItemReader(String path) {
		return new StringReader(extractItem(path));
	}

	private void load() {
		if (container != null)
			return;

		try {
			container = new ZipContainer(getStream());

			Stream containerStream = openContainerXml(container.getEntities());
			if (containerStream == null)
				throw new BelvoVioParserException("container.xml file not found");

			GenericList<String> rootFiles = new GenericList<String>();
			XmlReader reader = XmlReader.create(containerStream);
			try
			{
				while (reader.read())
					if (StringExtensions.compare(reader.getLocalName(), "rootfile", true, CultureInfo.getInvariantCulture()) == 0)
						rootFiles.addItem(reader.getAttribute("full-path"));
			} finally {
				if (reader != null)
					reader.dispose();
			}
			packages = readPackages(new ItemExtractorAdapter(this), rootFiles);

			setCursor(new PackageCursor(packages));
			getCursor().next();
		} catch (RuntimeException e) {
			container = null;

			throw e;
		}
	}

	/**
	 * Parses one level of navPoint siblings into TocItemBuilder entries and recurses for deeper
	 * levels. depth is fixed at the reader's depth when the level starts, while id and text hold
	 * values for the entry being read.
	 */
	private static final class NavPointParser {
		private final XmlReader reader;
		private final IGenericList<String> manifestItems;
		private final String baseDir;
		private final TocItemBuilder parent;
		private final GenericList<TocItemBuilder> navPoints;
		private final int depth;

		private String currentId;
		private String text;
		private String currentTag;

		public NavPointParser(XmlReader reader, IGenericList<String> manifestItems, String baseDir, TocItemBuilder parent) {
			this.reader = reader;
			this.manifestItems = manifestItems;
			this.baseDir = baseDir;
			this.parent = parent;
			this.depth = reader.getDepth();
			this.navPoints = new GenericList<TocItemBuilder>();

			setId(null);
			setText(null);
			setCurrentTag(null);
		}

		public void setId(String value) {
			currentId = value;
		}

		public String getText() {
			return text;
		}

		public void setText(String value) {
			text = value;
		}

		public String getCurrentTag() {
			return currentTag;
		}

		public void setCurrentTag(String value) {
			currentTag = value;
		}

		public GenericList<TocItemBuilder> getNavPoints() {
			return navPoints;
		}

		public int getDepth() {
			return depth;
		}

		public void handleNavPoint() {
			if (reader.getNodeType() == 1 && "navPoint".equals(reader.getName())) {
				// A deeper navPoint belongs to the last entry read at this level. If no entry has
				// been read yet, the nesting is rejected as an invalid format.
				if (reader.getDepth() > depth) {
					if (navPoints.size() == 0)
						throw new BelvoVioParserException("Invalid toc format");

					// Nested navPoint: its entries become children of the last read one
					navPoints.get_Item(navPoints.size() - 1).getChildren()
							.addRange(readNavPoints(reader, manifestItems, baseDir, navPoints.get_Item(navPoints.size() - 1)));
				} else {
					setId(reader.getAttribute("id"));
				}
			}
		}

		public void handleText() {
			if ("text".equals(getCurrentTag()) && reader.getNodeType() == 3)
				setText(reader.getValue());
		}

		public void handleContent() {
			if (reader.getNodeType() == 1 && "content".equals(reader.getName())) {
				String src = reader.getAttribute("src");

				// Index is the content file's position in the spine list. For example, with a
				// parent on page 3, a child whose src is "ch4.xhtml#s1" that resolves to index 3
				// gets a null page, so sections inside the parent's file do not repeat its page.
				int itemIndex = manifestItems.indexOfItem(Path.combine(baseDir, stripFragment(src)));
				if (parent != null && parent.getPageIndex() != null 
						&& itemIndex > -1 
						&& itemIndex == parent.getPageIndex().intValue())
					itemIndex = -1;

				// A content element closes the entry with the text read so far; id and text are
				// then cleared for the next sibling.
				navPoints.addItem(new TocItemBuilder(itemIndex == -1 ? null : itemIndex, getText()));

				setId(null);
				setText(null);
			}
		}

		public void trackTag() {
			if (reader.getNodeType() == 1)
				setCurrentTag(reader.getName());
		}
	}

	/**
	 * Handed to each EpubPackage so that item text is always read through this extractor's
	 * protected extractItem.
	 */
	private static final class ItemExtractorAdapter implements ItemTextExtractor {
		private final EpubTextExtractorBase owner;


		public ItemExtractorAdapter(EpubTextExtractorBase owner) {
			this.owner = owner;
		}


		@Override
		public String extractItem(String path) {
			return owner.extractItem(path);
		}
	}
}
