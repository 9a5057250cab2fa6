/*
 * Holds the components that read and write one document's stream and tables: a property table,
 * formatted-run table and piece table that all share one DocumentStream made in the constructor,
 * plus file info. load attaches them to a document, then reads the header, reference, name,
 * bookmark, style and list tables from offsets given by getFib(), and always reads a section
 * table. writeDocument writes the stream and then every table that is present. Before the first
 * write, positions gathered through getBookmarkPositions are turned once into named bookmarks.
 * dispose drops every reference, so the session cannot be used after it.
 */
package com.belvovio.parser.internal.c.a.p.internal.bookmarks;

import com.belvovio.parser.internal.c.a.p.internal.doc.ml.BookmarkExt;
import com.belvovio.parser.internal.c.a.p.internal.doc.ml.BookmarkType;
import com.belvovio.parser.internal.c.a.p.internal.docmodel.buildCommentIcon;
import com.belvovio.parser.internal.c.a.p.internal.docmodel.buildHelpIcon;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.FormattedRunTable;
import com.belvovio.parser.internal.c.a.p.internal.doc.model.PieceTable;
import com.belvovio.parser.internal.c.a.p.internal.docmodel.DocumentStream;
import com.belvovio.parser.internal.c.a.p.internal.docmodel.FileInfo;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.BookmarkEndTable;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.BookmarkStartTable;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ReferenceTable;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.ListTable;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.StyleTable;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.HeaderInfo;
import com.belvovio.parser.internal.c.a.p.internal.fontformat.StringTable;
import com.belvovio.parser.internal.c.a.p.internal.rendering.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.formatting.PropertyTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentSession {
	private PropertyTable writer;
	private FormattedRunTable rangeReader;
	private PieceTable cpRange;
	private DocumentStream docStream;
	private FileInfo fileInfo;
	private buildHelpIcon document;
	private StyleTable styleTable;
	private ListTable listTable;
	private HeaderInfo headerInfo;
	private com.belvovio.parser.internal.c.a.p.internal.fontformat.SectionTable sectionTable;
	private BrowsingContext context;
	private List<BookmarkExt> bookmarkList;
	/**
	 * Keyed by character position; each list holds every BookmarkExt added at that position by
	 * addBookmark, in order of addition.
	 */
	private Map<Long, List<BookmarkExt>> bookmarkMap;
	private BookmarkStartTable bookmarkTable;
	private BookmarkEndTable bookmarkLinks;
	private StringTable bookmarkNames;
	private ReferenceTable tableRefs;

	public Map<Long, List<BookmarkExt>> getBookmarkMap() {
		return bookmarkMap;
	}

	public BrowsingContext getContext() {
		return this.context;
	}

	public com.belvovio.parser.internal.c.a.p.internal.fontformat.SectionTable getSectionTable() {
		return this.sectionTable;
	}

	public void setSectionTable(com.belvovio.parser.internal.c.a.p.internal.fontformat.SectionTable value) {
		this.sectionTable = value;
	}

	public ReferenceTable getTableRefs() {
		return this.tableRefs;
	}

	public void setTableRefs(ReferenceTable value) {
		this.tableRefs = value;
	}

	public StringTable getStringTable() {
		return this.bookmarkNames;
	}

	public void setStringTable(StringTable value) {
		this.bookmarkNames = value;
	}

	public ListTable getListTable() {
		return this.listTable;
	}

	public void setListTable(ListTable value) {
		this.listTable = value;
	}

	public HeaderInfo getHeaderInfo() {
		return this.headerInfo;
	}

	public void setHeaderInfo(HeaderInfo value) {
		this.headerInfo = value;
	}

	public StyleTable getStyleTable() {
		return this.styleTable;
	}

	public void setStyleTable(StyleTable value) {
		this.styleTable = value;
	}

	public buildHelpIcon getDocument() {
		return this.document;
	}

	public void setDocument(buildHelpIcon value) {
		this.document = value;
	}

	public DocumentSession(BrowsingContext context) {
		// The no-argument constructor runs first, so the shared stream and tables exist before the
		// context is stored.
		this();
		this.context = context;
	}

	public DocumentSession() {
		// The one stream instance is passed to the property, run and piece tables, so they all
		// work over the same stream.
		this.docStream = new DocumentStream();
		this.writer = new PropertyTable(this.docStream);
		this.rangeReader = new FormattedRunTable(this.docStream);
		this.fileInfo = new FileInfo();
		this.cpRange = new PieceTable(this.docStream);
		this.bookmarkList = new ArrayList<BookmarkExt>();
		this.bookmarkMap = new HashMap<Long, List<BookmarkExt>>();
	}

	public void flushWriters() {
		// The stream is flushed before the two tables that were built on it.
		this.docStream.flush();
		this.writer.flush();
		this.rangeReader.flush();
	}

	public void finish() {
		this.docStream.finish();
		this.writer.finish();
		this.rangeReader.finish();
		// Also drops the first collected bookmark position; this needs at least one position,
		// since remove(0) on an empty list throws IndexOutOfBoundsException.
		this.bookmarkPositions.remove(0);
	}

	public PropertyTable getWriter() {
		return writer;
	}

	public FormattedRunTable getRangeReader() {
		return rangeReader;
	}

	public PieceTable getRangeList() {
		return cpRange;
	}

	public DocumentStream getDocStream() {
		return docStream;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	/**
	 * Attaches the same five components as load but reads nothing, so the header and the optional
	 * tables keep their current values.
	 */
	public void attachDocument(buildHelpIcon document) {
		this.document = document;
		this.docStream.attach(document);
		this.writer.attach(document);
		this.rangeReader.attach(document);
		this.fileInfo.attach(document);
		this.cpRange.attach(document);
	}

	public void load(buildHelpIcon document) {
		this.document = document;
		this.docStream.attach(document);
		this.writer.attach(document);
		this.rangeReader.attach(document);
		this.fileInfo.attach(document);
		this.cpRange.attach(document);
		this.headerInfo = new HeaderInfo();
		// Every read is preceded by a seek to that table's offset from getFib(), so each table
		// starts from its own position in the reader's stream.
		document.getReader().getBaseStream().seek(document.getFib().headerOffset, 0);
		this.headerInfo.read(document.getReader());

		// A table whose length is zero is skipped, and its field keeps its earlier value, which is
		// null in a new session.
		if (document.getFib().tableRefsLength > 0) {
			document.getReader().getBaseStream().seek(document.getFib().tableRefsOffset, 0);
			this.tableRefs = new ReferenceTable(document.getFib().tableRefsLength);
			this.tableRefs.read(document.getReader());
		}

		// bookmarks
		if (document.getFib().stringTableLength > 0) {
			document.getReader().getBaseStream().seek(document.getFib().stringTableOffset, 0);
			this.bookmarkNames = new StringTable();
			this.bookmarkNames.read(document.getReader());
		}

		if (document.getFib().bookmarkStartsLength > 0) {
			document.getReader().getBaseStream().seek(document.getFib().bookmarkStartsOffset, 0);
			this.bookmarkTable = new BookmarkStartTable(document.getFib().bookmarkStartsLength);
			this.bookmarkTable.read(document.getReader());
		}

		if (document.getFib().bookmarkEndsLength > 0) {
			document.getReader().getBaseStream().seek(document.getFib().bookmarkEndsOffset, 0);
			this.bookmarkLinks = new BookmarkEndTable(document.getFib().bookmarkEndsLength);
			this.bookmarkLinks.read(document.getReader());
		}

		// styles
		if (document.getFib().styleTableLength > 0) {
			this.styleTable = new StyleTable();
			document.getReader().getBaseStream().seek(document.getFib().styleTableOffset, 0);
			this.styleTable.read(document.getReader());
		}

		// list
		if (document.getFib().listTableLength > 0) {
			this.listTable = new ListTable();
			document.getReader().getBaseStream().seek(document.getFib().listTableOffset, 0);
			this.listTable.read(document.getReader());
		}

		// sectionTable
		this.sectionTable = new com.belvovio.parser.internal.c.a.p.internal.fontformat.SectionTable();
		// Unlike the other tables, the section table is read with no length check.
		document.getReader().getBaseStream().seek(document.getFib().sectionTableOffset, 0);
		this.sectionTable.read(document.getReader());
	}

	public void applyProperties(buildCommentIcon properties) {
		// Does nothing until load or setSectionTable has supplied a section table.
		if (this.sectionTable == null)
			return;
		this.sectionTable.getProperties().getPageSetup().setOrientation((short) properties.getOrientation());
		this.sectionTable.getProperties().getPageSetup().setPageWidth(properties.getPageWidth());
		this.sectionTable.getProperties().getPageSetup().setPageHeight(properties.getPageHeight());
		this.sectionTable.getProperties().getPageSetup().setLeftMargin(properties.getLeftMargin());
		this.sectionTable.getProperties().getPageSetup().setTopMargin(properties.getTopMargin());
		// topOffset is the top margin plus the header distance; for example 1440 and 720 give
		// 2160.
		this.sectionTable.topOffset = properties.getTopMargin() + properties.getHeaderDistance();
	}

	public List<Long> getBookmarkPositions() {
		// Returns the list itself rather than a copy, so callers add positions here for
		// buildBookmarks to turn into bookmarks.
		return this.bookmarkPositions;
	}

	private void buildBookmarks() {
		// Missing tables are created empty, so positions can still be registered when the loaded
		// document had no bookmarks.
		if (this.bookmarkNames == null)
			this.bookmarkNames = new StringTable();
		if (this.bookmarkTable == null)
			this.bookmarkTable = new BookmarkStartTable();
		if (this.bookmarkLinks == null)
			this.bookmarkLinks = new BookmarkEndTable();

		for (int index = 0; index < this.bookmarkPositions.size(); index++) {
			// Each ID is one more than the number of names so far; with two loaded names, the
			// first new bookmark is named "br3".
			int bookmarkID = this.bookmarkNames.getNames().size() + 1;
			this.bookmarkNames.getNames().add("br" + bookmarkID);
			com.belvovio.parser.internal.c.a.p.internal.fontformat.BookmarkEntry item = new com.belvovio.parser.internal.c.a.p.internal.fontformat.BookmarkEntry();
			// The entry's index is the entry count before it is added, which matches its place in
			// the list.
			item.setIndex(this.bookmarkTable.getEntries().size());
			this.bookmarkTable.getEntries().add(item);
			// The same position is added to both the start and end tables, so every generated
			// bookmark is zero-length.
			this.bookmarkTable.getPositions().add(this.bookmarkPositions.get(index));
			this.bookmarkLinks.getPositions().add(this.bookmarkPositions.get(index));

			BookmarkExt bmk = new BookmarkExt();
			bmk.BookmarkName = "br" + bookmarkID;
			bmk.BookmarkCp = this.bookmarkPositions.get(index);
			bmk.BookmarkType = BookmarkType.Start;
			this.addBookmark(bmk);

			bmk = new BookmarkExt();
			bmk.BookmarkName = "br" + bookmarkID;
			bmk.BookmarkCp = this.bookmarkPositions.get(index);
			bmk.BookmarkType = BookmarkType.End;
			this.addBookmark(bmk);
		}

		// Once at least one position exists, the current text length is appended to both position
		// lists as a final closing position.
		if (this.bookmarkPositions.size() > 0) {
			this.bookmarkTable.getPositions().add(Long.valueOf(this.docStream.getTextLength()));
			this.bookmarkLinks.getPositions().add(Long.valueOf(this.docStream.getTextLength()));
		}
	}

	private void addBookmark(BookmarkExt bmk) {
		Long key = new Long(bmk.BookmarkCp);
		if (!this.bookmarkMap.containsKey(key)) {
			// The single element is copied into an ArrayList because a list from Arrays.asList has
			// a fixed size and would reject the later add.
			this.bookmarkMap.put(key, new ArrayList<BookmarkExt>(Arrays.asList(new BookmarkExt[] { bmk })));
		} else {
			this.bookmarkMap.get(key).add(bmk);
		}
	}

	private List<Long> bookmarkPositions = new ArrayList<Long>();
	/**
	 * Set after the first buildBookmarks call, so later writes do not register the same names and
	 * positions a second time.
	 */
	private boolean bookmarksBuilt;

	public void insertInto(buildHelpIcon document) {
		// Always includes the reference, name and bookmark-start tables.
		writeDocument(document, true);
	}

	public void writeDocument(buildHelpIcon document, boolean writeCommentsAndBookmarks) {
		// The stream is written first, before any table.
		this.docStream.write(document);

		// Registers every collected position as a start and end bookmark, once per session
		if (!this.bookmarksBuilt) {
			buildBookmarks();
			this.bookmarksBuilt = true;
		}

		if (writeCommentsAndBookmarks) {
			if (this.tableRefs != null) {
				// A closing text-length position is appended only while entries and positions have
				// equal counts, so repeated writes add it just once.
				if (this.tableRefs.getEntries().size() == this.tableRefs.getPositions().size()) {
					this.tableRefs.getPositions().add(Long.valueOf(this.docStream.getTextLength()));
				}
				document.write(this.tableRefs);
			}

			// bookmarks
			if (this.bookmarkNames != null)
				document.write(this.bookmarkNames);

			if (this.bookmarkTable != null)
				document.write(this.bookmarkTable);
		}

		// The end-position table is written whether or not the flag is set.
		if (this.bookmarkLinks != null)
			document.write(this.bookmarkLinks);

		// styles
		if (this.styleTable != null) {
			document.write(this.styleTable);
		}

		// list
		if (this.listTable != null) {
			document.write(this.listTable);
		}

		// The run, property, file-info and piece tables are written last, followed by the run
		// writer's own output.
		this.rangeReader.write(document);
		this.writer.write(document);
		this.fileInfo.write(document);
		this.cpRange.write(document);
		this.rangeReader.getRunWriter().write(document);
	}

	public void dispose() {
		this.writer = null;
		this.rangeReader = null;
		this.cpRange = null;
		this.docStream = null;
		this.fileInfo = null;
		this.document = null;
		this.styleTable = null;
		this.listTable = null;
		this.headerInfo = null;
		this.sectionTable = null;
		this.context = null;
		// The bookmark collections are cleared before they are dropped. bookmarkPositions and
		// bookmarksBuilt are left as they are.
		this.bookmarkList.clear();
		this.bookmarkList = null;
		this.bookmarkMap.clear();
		this.bookmarkMap = null;
		this.bookmarkTable = null;
		this.bookmarkLinks = null;
		this.bookmarkNames = null;
		this.tableRefs = null;
	}
}
