package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.HighlightItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageBarcodeArea;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTableArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.GC;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.DocumentInfo;
import com.belvovio.parser.options.ExternalResourceHandler;
import com.belvovio.parser.options.FileFormat;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextMode;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.HighlightOptions;
import com.belvovio.parser.options.IDocumentInfo;
import com.belvovio.parser.options.LoadOptions;
import com.belvovio.parser.options.OcrConnectorBase;
import com.belvovio.parser.options.OcrOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageInfo;
import com.belvovio.parser.options.PageTableAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.SearchOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.templates.Template;

import java.util.Iterator;

/**
 * Base class for handler of the particular document handler.
 */
abstract class AbstractDocumentHandler implements IDisposable, FeatureProvider, PageTextSource
{
    /**
     * Initialize a new instance of the <see cref="T:BelvoVio.Parser.AbstractDocumentHandler" /> class.
     *
     * @param document The documents source.
     * @param context The extraction context.
     */
    protected AbstractDocumentHandler(DocumentSource document, ExtractionContext context)
    {
        // A null source is replaced by an empty in-memory stream of unknown type. This keeps
        // getDocumentSource() non-null until dispose, so getScale() can read a file type.
        setDocumentSource(document != null ? document : new DocumentSource(new MemoryStream(), FileType.Unknown));
        // A null context leaves load options, data source, OCR connector and external resource
        // handler all null. Subclasses must accept each of them being null.
        setLoadOptions(context == null ? null : context.getLoadOptions());
        setDataSource(context == null ? null : context.getDataSource());
        setOcrConnector(context == null? null : context.getOcrConnector());
        setExternalResourceHandler(context == null ? null : context.getExternalResourceHandler());
        // Created once and never cleared, not even by dispose. Entries live as long as the
        // handler.
        pageTexts = new Dictionary<Integer, String>();
    }

    /**
     * Only this finalizer passes false. In this base class dispose(boolean) releases the same
     * objects whichever flag it gets.
     */
    @Override
    protected void finalize() throws Throwable
    {
        try
        {
            // Call the overload that specifies the types of resouces to free.
            dispose(false);
        }
        finally 
        {
            super.finalize();
        }
    }

    /**
     * Gets the document's source.
     *
     * @return The document source data.
     */
    public final DocumentSource getDocumentSource()
    {
        return document;
    }
    /**
     * The document's source.
     */
    private DocumentSource document;

    protected final void setDocumentSource(DocumentSource value)
    {
        document = value;
    }

    /**
     * Gets the load options.
     *
     * @return The load options.
     */
    public final LoadOptions getLoadOptions()
    {
        return loadOptions;
    }
    /**
     * The load options.
     */
    private LoadOptions loadOptions;


    private void setLoadOptions(LoadOptions value)
    {
        loadOptions = value;
    }

    /**
     * Gets the data source.
     *
     * @return The data source.
     */
    public final ParserContext getDataSource()
    {
        return dataSource;
    }
    /**
     * The data source.
     */
    private ParserContext dataSource;

    private void setDataSource(ParserContext value)
    {
        dataSource = value;
    }

    /**
     * Gets the OCR connector.
     *
     * @return The OCR connector.
     */
    public final OcrConnectorBase getOcrConnector()
    {
        return ocrConnector;
    }
    /**
     * The OCR connector.
     */
    private OcrConnectorBase ocrConnector;

    private void setOcrConnector(OcrConnectorBase value)
    {
        ocrConnector = value;
    }

    /**
     * Gets the external resource handler.
     *
     * @return The external resource handler.
     */
    public final ExternalResourceHandler getExternalResourceHandler()
    {
        return externalResourceHandler;
    }
    /**
     * The external resource handler.
     */
    private ExternalResourceHandler externalResourceHandler;

    private void setExternalResourceHandler(ExternalResourceHandler value)
    {
        externalResourceHandler = value;
    }

    /**
     * Releases all resources used by this instance.
     */
    @Override
    public final void dispose()
    {
        // Finalization is suppressed before the release, so the finalizer never runs a second
        // dispose on an instance already released here.
        GC.suppressFinalize(this);
        dispose(true);
    }

    /**
     * Gets the encoding of the document's text.
     *
     * @return The encoding of the document's text.
     */
    public Encoding getEncoding()
    {
        return null;
    }

    /**
     * Checks that the document format supports the desired feature.
     *
     * @param featureName The name of the feature to verify.
     * @return <c>true</c> if the document format supports the desired feature. Otherwise, <c>false</c>.
     */
    @Override
    public boolean isFeatureSupported(String featureName)
    {
        // Every feature is reported unsupported by default. Without an override, checkOcrSupported
        // always throws and the OCR helpers cannot run.
        return false;
    }

    /**
     * Initializes a new object that can be used to generate an image preview or a document page.
     *
     * @param options The preview options.
     * @return The <see cref="PagePreviewer"/> object that can be used to generate an image preview
     *         or a document page. Returns <c>null</c> if preview or page generation is not supported for the document format.
     */
    public PagePreviewer renderPreview(PreviewOptions options)
    {
        return null;
    }

    /**
     * Returns the information about the document.
     *
     * @return The information about the document.
     */
    public DocumentInfo getDocumentInfo()
    {
        return new TextDocumentInfoImpl(this);
    }

    /**
     * Gets document's pages information.
     *
     * @return The list of the <see cref="PageInfo"/> objects that contain the information about the document's pages.
     * Returns an empty list if document's pages information is unavailable.
     */
    public IGenericList<PageInfo> getPageInfos()
    {
        return Array.toGenericList(new PageInfo[0]);
    }

    /**
     * Gets a number of document's pages.
     *
     * @return A number of document's pages.
     */
    @Override
    public int getPageCount()
    {
        return 0;
    }

    /**
     * Gets a number of pages before filtering.
     *
     * @return A number of pages before filtering.
     * By default returns the <see cref="AbstractDocumentHandler.getPageCount" /> value.
     */
    public int getRawPageCount()
    {
        return getPageCount();
    }

    /**
     * Gets the unformatted text from the document.
     *
     * @param pageIndex The index of page that text should be extracted. If <c>null</c> specified, text is extracted from all pages.
     * @param options Parsing options.
     * @return The <see cref="TextReader"/> object for reading the text contained in the document. Returns <c>null</c> if document's text is unavailable.
     */
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options)
    {
        return null;
    }
    /**
     * Gets the formatted text from the document.
     *
     * @param pageIndex The index of page that text should be extracted. If <c>null</c> specified, text is extracted from all pages.
     * @param options Parsing options.
     * @return The <see cref="TextReader"/> object for reading the text contained in the document. Returns <c>null</c> if document's text is unavailable.
     */
    public TextReader extractFormattedText(Nullable<Integer> pageIndex, FormattedTextOptions options)
    {
        return null;
    }

    /**
     * Searches information in the document.
     *
     * @param query The search query.
     * @param options The search options.
     * @return The enumerator of search results.
     */
    public IGenericEnumerable<SearchResult> search(String query, SearchOptions options)
    {
        return new SearchResultEnumerator.Collection(this, query, options);
    }

    /**
     * Gets the highlight of the text around the specified position.
     *
     * @param position The position around which the text should be highlighted. If <paramref name="isDirect" /> is <c>true</c>,
     *                 then the position of the start of the desired word. Otherwise, the position of any symbol in the desired word.
     * @param isDirect Indicates whether the <paramref name="position" /> is direct, that is specifies an exact position in document text,
     *                 or we should search the word around the <paramref name="position" />.
     * @param options The highlighting options.
     * @return The highlighted text.
     */
    public HighlightItem getHighlight(int position, boolean isDirect, HighlightOptions options)
    {
        // Highlighting works on the whole-document text, so position is an offset into the text
        // cached under key -1.
        return HighlightFactory.createHighlight(getPageText(new Nullable<Integer>()), position, isDirect, options);
    }

    /**
     * Returns an object that can retrieve various information about the raw text node in the document.
     * 
     * @return An object to read data from the raw document text.
     */
    public TextReader getTextReader()
    {
        // The wrapped source is built once and reused. Each call returns a new XmlNodeReader over
        // that same source.
        if (textSource == null)
        {
            textSource = LimitedElementReader.wrap(createTextSource());
        }
        return textSource == null ? null : new XmlNodeReader(textSource);
    }

    private ContentReader textSource;

    /**
     * Returns the table of contents that contains items of nested levels.
     * Returns <c>null</c> if table of contents is unavailable in the document.
     * 
     * @return The table of contents that contains items of nested levels.
     */
    public IGenericEnumerable<TocItem> getToc()
    {
        return null;
    }

    /**
     * Returns all document's containers, for example, attachments, embedded documents, files, etc.
     * 
     * @return All document's attachments.
     */
    public IGenericEnumerable<ContainerItem> getContainers()
    {
        return null;
    }

    /**
     * Gets document's metadata.
     * 
     * @return A collection of document metadata properties.
     */
    public IGenericEnumerable<MetadataItem> getMetadata()
    {
        return null;
    }

    /**
     * Gets text areas which can be used for their detailed analysis like coordinates, font size, etc.
     *
     * @param pageIndex The index of page that text areas should be retrieved from. If <c>null</c> specified, text areas are retrieved from all pages.
     * @param options The options for text area retrieving.
     * @return All extracted text areas from a particular page or from the whole document.
     */
    public IGenericEnumerable<PageTextArea> getTextAreas(Nullable<Integer> pageIndex, PageTextAreaOptions options)
    {
        return null;
    }

    /**
     * Gets images from the document.
     *
     * @param pageIndex The index of page that images should be retrieved from. If <c>null</c> specified, images are retrieved from all pages.
     * @param options The options for image retrieving.
     *                See derived classes for more options.
     * @return All document's images if <paramref name="pageIndex"/> is <c>null</c>. Otherwise, page images.
     */
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions options)
    {
        return null;
    }

    /**
     * Gets tables from the document.
     *
     * @param pageIndex The index of page that tables should be retrieved from. If <c>null</c> specified, tables are retrieved from all pages.
     * @param options The options for tables retrieving.
     * @return All document's tables if <paramref name="pageIndex"/> is <c>null</c>. Otherwise, page tables.
     */
    public IGenericEnumerable<PageTableArea> getTableAreas(Nullable<Integer> pageIndex, PageTableAreaOptions options)
    {
        IGenericList<PageTableArea> tables = new List<PageTableArea>();
        // A null pageIndex spans all pages; for example, 3 pages give indices 0, 1, 2. A given
        // index yields just that page.
        IndexRange range = new IndexRange(pageIndex.hasValue() ? pageIndex.getValue() : 0, pageIndex.hasValue() ? pageIndex.getValue() : getPageCount() - 1);
        while (range.moveNext())
        {
            // Tables are built from each page's text areas, fetched with default options. The
            // options argument must not be null here.
            tables.addItem(TableBuilder.buildTable(getTextAreas(new Nullable<Integer>(range.getCurrent().getValue()), null), options.getTableLayout()));
        }
        return tables;
    }

    /**
     * Gets the hyperlinks from the document. There are three types of hyperlinks:
     * <list type="bullet">
     * <item>Hyperlinks with absolute URLs;</item>
     * <item>Hyperlinks with local URLs. For example, account/report1;</item>
     * <item>Hyperlinks that point to a specific place inside the current document. For example, #name1.</item>
     * </list>
     *
     * @param pageIndex The index of page that hyperlinks should be retrieved from. If <c>null</c> specified, hyperlinks are retrieved from all pages.
     * @param options The options for the hyperlints retrieving.
     * @return All document's hyperlinks if <paramref name="pageIndex"/> is <c>null</c>. Otherwise, hyperlinks from a particular page.
     */
    public IGenericEnumerable<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageIndex, PageAreaOptions options)
    {
        return null;
    }

    /**
     * Parses the whole document using the <see cref="Template"/>.
     *
     * @param template The <see cref="Template"/> object attached to the document.
     * @return The <see cref="DocumentData"/> object with the parsed document data.
     */
    public DocumentData parseByTemplate(Template template)
    {
        return null;
    }

    /**
     * Parses pages using the specified <see cref="Template"/>.
     *
     * @param template The <see cref="Template"/> object attached to the document.
     * @return The <see cref="IGenericEnumerable{T}"/> object with the collection of parsed document pages data.
     */
    public IGenericEnumerable<DocumentPageData> parseByTemplatePages(Template template)
    {
        return null;
    }

    /**
     * Parses the document form and returns the parsed data object.
     *
     * @return The <see cref="DocumentData"/> object with the parsed document data.
     */
    public DocumentData parseForm()
    {
        return null;
    }

    /**
     * Detects and recognizes barcodes in a document.
     *
     * @param pageIndex The index of page that barcodes should be recognized on. If <c>null</c> specified, barcodes are recognized on all pages.
     * @param options The options for barcodes recognition.
     * @return The barcodes detected and recognized in a particular page or in the whole document.
     */
    public IGenericEnumerable<PageBarcodeArea> getBarcodeAreas(Nullable<Integer> pageIndex, PageAreaOptions options)
    {
        // Barcodes are read from pages rendered by the shared page cache.
        return new BarcodeEnumerator.Collection(getPageRenderer(), getPageInfos(), pageIndex, options);
    }

    /**
     * Gets document's text.
     *
     * @param pageIndex The index of page that text should be retrived from. If <c>null</c> specified, text is retrieved from all pages.
     * @return The document's text.
     */
    @Override
    public final String getPageText(Nullable<Integer> pageIndex)
    {
        // Cache text of each page.
        final int index = pageIndex.hasValue() ? pageIndex.getValue() : -1; 
        // Key -1 stands for the whole document and is kept apart from per-page keys. Text for each
        // key is extracted once and then served from the cache.
        if (!pageTexts.containsKey(index))
        {
            // Read text.
            final TextReader reader = LimitedTextReader.wrap(extractText(index==-1?new Nullable():new Nullable(index), null));
            try
            {
                // Store text.
                pageTexts.set_Item(index, reader.readToEnd());
            }
            finally
            {
                if (reader != null)
                {
                    reader.dispose();
                }
            }

        }

        return pageTexts.get_Item(index);
    }
    private final Dictionary<Integer, String> pageTexts;

    /**
     * Releases unmanaged and optionally managed resources used by this instance.
     *
     * @param disposing <c>true</c> to release both managed and unmanaged resources; <c>false</c> to release only unmanaged resources.
     */
    protected void dispose(boolean disposing)
    {
        // Each resource is nulled after release, so a repeated dispose skips it. getDocumentSource()
        // returns null from then on, so getScale and the OCR helpers must not be used afterwards.
        if (getDocumentSource() != null)
        {
            getDocumentSource().dispose();
            setDocumentSource(null);
        }

        if (textSource != null)
        {
            textSource.dispose();
            textSource = null;
        }

        if (pageRenderer != null)
        {
            pageRenderer.dispose();
            pageRenderer = null;
        }
    }

    /**
     * Extracts unsupported text of the document using OCR functionality.
     *
     * @param pageIndex The index of a particular page or <c>null</c> for the whole document.
     * @param options The options of OCR process.
     * @return The parsed document or page text.
     */
    protected final TextReader recognizeText(Nullable<Integer> pageIndex, OcrOptions options)
    {
        // Fails before any page is rendered if OCR or preview is unsupported or no connector is
        // set.
        checkOcrSupported();

        final PageStreamCache pages = getPageRenderer();
        // The caller's rectangle is in page units. It is scaled here to match the rendered page
        // images.
        options = scaleOcrOptions(options);
        if (pageIndex.hasValue())
        {
            final Stream stream = pages.getPageStream(pageIndex.getValue());
            try
            {
                return new StringReader(getOcrConnector().recognizeText(DocumentStreamReader.asInputStream(stream), pageIndex.getValue(), options));
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }
        else
        {
            final msStringBuilder builder = new msStringBuilder();
            // Pages are recognized one at a time, and each stream is released before the next page
            // is rendered. Each page's text is followed by one line break.
            for (int i = 0; i < pages.getPageCount(); i++)
            {
                final Stream stream = pages.getPageStream(i);
                try
                {
                    builder.appendLine(getOcrConnector().recognizeText(DocumentStreamReader.asInputStream(stream), i, options));
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
            }

            return new StringReader(builder.toString());
        }
    }

    /**
     * Extracts unsupported text areas of the document using OCR functionality.
     *
     * @param pageIndex The index of the particular page or null for the whole document.
     * @param options The options of OCR process.
     * @return The parsed text areas.
     */
    protected final IGenericEnumerable<PageTextArea> recognizeTextAreas(Nullable<Integer> pageIndex, OcrOptions options)
    {
        checkOcrSupported();

        final PageStreamCache pages = getPageRenderer();
        // The page list of the document info must cover every index the renderer produces, because
        // sizes are looked up by the same index.
        final IDocumentInfo document = getDocumentInfo();
        final int scale = getScale();
        options = scaleOcrOptions(options);
        if (pageIndex.hasValue())
        {
            // The connector gets the page size in page units times the scale, to match the
            // rendered image. For example, a 612 x 792 page at scale 2 is sent as 1224 x 1584.
            final Size size = new Size(document.getPages().get(pageIndex.getValue()).getWidth() * scale, document.getPages().get(pageIndex.getValue()).getHeight() * scale);
            final Stream stream = pages.getPageStream(pageIndex.getValue());
            try
            {
                // The results come back in rendered units, and convertTextAreas divides them by
                // the scale.
                return convertTextAreas(getOcrConnector().recognizeTextAreas(DocumentStreamReader.asInputStream(stream), pageIndex.getValue(), size, options));
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }
        else
        {
            List<PageTextArea> areas = new List<PageTextArea>();
            for (int i = 0; i < pages.getPageCount(); i++)
            {
                final Size size = new Size(document.getPages().get(i).getWidth() * scale, document.getPages().get(i).getHeight() * scale);
                final Stream stream = pages.getPageStream(i);
                try
                {
                    areas.addRange(convertTextAreas(getOcrConnector().recognizeTextAreas(DocumentStreamReader.asInputStream(stream), i, size, options)));
                }
                finally
                {
                    if (stream != null)
                    {
                        stream.dispose();
                    }
                }
            }

            return areas;
        }
    }

    /**
     * Converts the text areas that where recognized using OCR functionality.
     *
     * @param textAreas The recognized text areas.
     * @return The converted text areas.
     */
    protected final IGenericEnumerable<PageTextArea> convertTextAreas(Iterable<PageTextArea> textAreas)
    {
        // Rectangles and page sizes arrive in rendered units and are divided by the scale to get
        // back to page units. For example, left 300 at scale 2 becomes 150.
        final int scale = getScale();
        IGenericList<PageTextArea> converted = new List<PageTextArea>();
        // One Page object is built per page index and shared by every area on that page. The first
        // area seen for an index fixes that page's size.
        final Dictionary<Integer, Page> pages = new Dictionary<Integer, Page>();

        final Iterator<PageTextArea> iterator = textAreas.iterator();
        try
        {
            while (iterator.hasNext())
            {
                final PageTextArea textArea = iterator.next();
                if (!pages.containsKey(textArea.getPage().getIndex()))
                {
                    pages.set_Item(textArea.getPage().getIndex(), new Page(textArea.getPage().getIndex(), new Size(textArea.getPage().getSize().getWidth() / scale, textArea.getPage().getSize().getHeight() / scale)));
                }

                converted.addItem(new PageTextArea(textArea.getText(), pages.get_Item(textArea.getPage().getIndex()), new Rectangle(textArea.getRectangle().getLeft() / scale, textArea.getRectangle().getTop() / scale, textArea.getRectangle().getRight() / scale, textArea.getRectangle().getBottom() / scale)));
            }
        }
        finally
        {
            // Release the enumerator if it holds resources.
            if (Operators.is(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        return converted;
    }

    /**
     * Creates OCR options that reflects the real image size.
     *
     * @param options The options of OCR process.
     * @return The OCR options.
     */
    protected final OcrOptions scaleOcrOptions(OcrOptions options)
    {
        final int scale = getScale();
        // Null options stay null, and a null rectangle stays null while the handler is kept. For
        // example, rectangle (10, 20, 110, 220) at scale 2 becomes (20, 40, 220, 440). A new
        // object is returned, so the caller's options are left unchanged.
        final Rectangle rectangle = options != null && options.getRectangle() != null ? new Rectangle(options.getRectangle().getLeft() * scale, options.getRectangle().getTop() * scale, options.getRectangle().getRight() * scale, options.getRectangle().getBottom() * scale) : null;
        return options == null ? null : new OcrOptions(rectangle, options.getHandler());
    }

    /**
     * Gets the scale factor that should be used to preserve rendered preview size from low quality.
     *
     * @return The scale factor.
     */
    protected final int getScale()
    {
        // Images are recognized at their own size, while other formats are rendered at twice their
        // page size. The document must not be disposed yet, because this reads its file type.
        return getDocumentSource().getFileType().getFormat() == FileFormat.Image ? 1 : 2;
    }

    /**
     * Checks OCR functionality support and throws appropriate exception.
     */
    protected final void checkOcrSupported()
    {
        // Both features are required because OCR runs on pages rendered through the preview.
        if (!isFeatureSupported("Ocr") || !isFeatureSupported("Preview"))
        {
            throw new UnsupportedOperationException("The OCR functionality isn't supported.");
        }

        if (getOcrConnector() == null)
        {
            throw new UnsupportedOperationException("The OCR connector isn't set.");
        }
    }

    /**
     * Gets the page preview factory to preserve rendered preview size from low quality.
     *
     * @return The page preview factory.
     */
    protected PageStreamCache getPageRenderer()
    {
        final int dpi = 72;
        if (pageRenderer == null)
        {
            // The cache renders pages through renderPreview at 72 dpi with the current scale. It
            // is built on first use, shared by OCR and barcode reading, and released in dispose.
            pageRenderer = new PageStreamCache(new PageGeneratorFactory()
            {
                @Override
                public PagePreviewer createGenerator(PreviewOptions options)
                {
                    return renderPreview(options);
                }
            }, dpi, getScale());
        }

        return pageRenderer;
    }
    private PageStreamCache pageRenderer;

    /**
     * Creates the text formatter.
     *
     * @param formattingMode Formatting mode.
     * @return Text formatter.
     */
    protected ConversionContext createFormatter(FormattedTextMode formattingMode)
    {
        // Any mode other than the three handled here throws NotSupportedException.
        switch (formattingMode)
        {
            case PlainText:
                return new FormatterFactory(new TableBorders(
                        BorderCharSet.SINGLE_LINE_STYLE,
                        LineCharSet.BOX_LINES,
                        JunctionCharSet.BOX_JUNCTIONS,
                        new SideFlags(true, true, true, false)));
            case Markdown:
                return new TextRendererFactory();
            case Html:
                return new HtmlFormatter();
            default:
                throw new NotSupportedException();
        }
    }

    /**
     * Returns the document source for fragments extraction.
     * 
     * @return The document source or <c>null</c> if document does not support the feature.
     */
    protected ContentReader createTextSource()
    {
        return null;
    }
}
