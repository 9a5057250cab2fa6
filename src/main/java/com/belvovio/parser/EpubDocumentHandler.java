/*
 * Exposes an EPUB through the common document-handler interface, opening the EpubDocument lazily
 * from the source stream on first use and closing it on dispose. Pages are the XHTML documents of
 * the first package's spine, and text, images, TOC and metadata all work on that package only.
 * Each page is read by handing its XHTML to WordDocumentHandler as HTML, with a ChmUriResolver
 * whose base is the page's directory. The TOC is built once and then cached.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Path;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.TextOptions;

final class EpubDocumentHandler extends AbstractDocumentHandler {
	/**
	 * Index of the package every method uses; getImageAreas also uses it as the first page index.
	 */
	private final int firstPageIndex = 0;

	private EpubDocument document;
	private IGenericList<TocItem> tocCache;
	private static final StringSwitchMap featureNames = new StringSwitchMap("Text", "TextPage", "FormattedText",
			"FormattedTextPage", "Search", "Highlight", "Structure", "Toc", "Metadata", "Images");

	public EpubDocumentHandler(DocumentSource source, ExtractionContext context) {
		super(source, context);
	}

	@Override
	public int getPageCount() {
		// The pages are the spine documents of the first package, as the text readers count them.
		return getDocument().getRootFiles().get_Item(firstPageIndex).getSpineHrefs().size();
	}

	@Override
	public boolean isFeatureSupported(String featureName) {
		// every feature listed in featureNames is supported
		switch (featureNames.of(featureName)) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Passes null where extractFormattedText passes its options; the two methods differ only in
	 * that.
	 */
	@Override
	public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options) {
		return new EpubTextReader(getDocument(), getDocument().getRootFiles().get_Item(firstPageIndex), pageIndex, null);
	}

	@Override
	public TextReader extractFormattedText(Nullable<Integer> pageIndex, FormattedTextOptions options) {
		return new EpubTextReader(getDocument(), getDocument().getRootFiles().get_Item(firstPageIndex), pageIndex, options);
	}

	@Override
	public IGenericEnumerable<TocItem> getToc() {
		return loadToc();
	}

	@Override
	public IGenericEnumerable<MetadataItem> getMetadata() {
		return getDocument().getMetadata(new Nullable<Integer>(firstPageIndex));
	}

	/**
	 * With a page index only that spine page is read, otherwise pages 0 through the last. Before
	 * each page is opened as HTML, the resolver's base is set to the page's directory followed by
	 * "/". A page at the archive root gets an empty base instead.
	 */
	@Override
	public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options) {
		List<PageImageArea> list = new List<PageImageArea>();
		OpfPackage opfPackage = getDocument().getRootFiles().get_Item(firstPageIndex);
		IGenericList<String> pages = opfPackage.getSpineHrefs();
		IndexRange range = new IndexRange(pageIndex.hasValue() ? pageIndex.getValue().intValue() : firstPageIndex, pageIndex.hasValue() ? pageIndex.getValue().intValue() : pages.size() - 1);
		// The field is read directly here; getDocument, called above, has already set it.
		ChmUriResolver uriResolver = new ChmUriResolver(document);

		while (range.moveNext()) {
			String href = pages.get_Item(range.getCurrent().getValue());
			msStringBuilder builder = new msStringBuilder(Path.getDirectoryName(href));
			if (builder.getLength() > 0) {
				builder.append("/");
			}

			uriResolver.setBaseUri(builder.toString());
			WordDocumentHandler handler = new WordDocumentHandler(new DocumentSource(document.openStream(href), FileType.HTML), new ExtractionContext(null, null, null, uriResolver));
			try {
				list.addRange(handler.getImageAreas());
			} finally {
				if (handler != null) {
					handler.dispose();
				}
			}
		}

		return list;
	}

	/**
	 * Disposing the handler also disposes the document it opened; the finalizer path leaves the
	 * document alone.
	 */
	@Override
	protected void dispose(boolean disposing) {
		if (disposing && document != null) {
			document.dispose();
			document = null;
		}
		super.dispose(disposing);
	}

	@Override
	protected ContentReader createTextSource() {
		return new EpubPageSource(getDocument());
	}

	/**
	 * The first call builds the TOC of package 0; later calls return that same read-only list.
	 */
	private IGenericList<TocItem> loadToc() {
		if (tocCache == null) {
			tocCache = getDocument().getToc(new Nullable<Integer>(firstPageIndex));
		}

		return tocCache;
	}

	/**
	 * The document is created on first need, so constructing the handler does not read the
	 * archive.
	 */
	private EpubDocument getDocument() {
		if (document == null) {
			document = new EpubDocument(getDocumentSource().getStream(), getLoadOptions());
		}

		return document;
	}
}
