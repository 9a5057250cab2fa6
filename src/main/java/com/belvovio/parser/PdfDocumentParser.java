/*
 * Handles PDF input: it copies the source into memory, then opens the loaded document, the text
 * extractor, the attachment container, the raw text extractor and the bookmark table of contents
 * lazily, each on first use from that in-memory stream. Text comes from OCR, from the raw
 * extractor, or page by page from the extractor. Page areas, form fields, previews and the table
 * of contents all work from the loaded document. Dispose closes the extractor, the container
 * reader and the document.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.FieldData;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Field;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.WidgetAnnotation;
import com.belvovio.parser.internal.c.a.p.facades.PdfExtractor;
import com.belvovio.parser.internal.c.a.p.facades.PdfFileInfo;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageInfo;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.templates.Template;

import java.util.Iterator;

final class PdfDocumentParser extends AbstractDocumentHandler
{
    /**
     * One instance is shared by the container reader and by every page-range text reader that
     * extractText creates.
     */
    private PdfExtractor pdfExtractor;
    private PdfAttachmentContainer containerReader;
    private Document document;
    private ParsedDocument rawTextExtractor;
    /**
     * Empty until getPageCount first runs; after that it holds the count, so the page collection
     * is not counted again.
     */
    private Nullable<java.lang.Integer> cachedPageCount = new Nullable<java.lang.Integer>();
    private BookmarkTocBuilder tocBuilder;
    /**
     * Maps a feature name to its position in this list. isFeatureSupported switches on that
     * position, so case n is the n-th name counting from zero.
     */
    private final static StringSwitchMap featureSwitchMap = new StringSwitchMap
    (
        "Text",
        "TextPage",
        "Search",
        "Highlight",
        "Container",
        "Metadata",
        "TextAreas",
        "Images",
        "Hyperlinks",
        "Barcodes",
        "Tables",
        "ParseByTemplate",
        "ParseForm",
        "Toc",
        "Preview",
        "Ocr"
    );

    public PdfDocumentParser(DocumentSource documentSource, ExtractionContext context)
    {
        super(documentSource, context);

        // Copy the source into memory so that the original source can be released
        MemoryStream mstream = new MemoryStream();
        // The stream is rewound first so the whole content is copied no matter where it was left,
        // and exactly its length in bytes is copied.
        Stream stream = this.getDocumentSource().getStream();
        stream.setPosition(0);
        DateTimeFormatter.copyStream(stream, mstream, stream.getLength());
        mstream.setPosition(0);
        // The original source is released and replaced by one over the memory copy, with the same
        // file path and type, so all later opens read from memory.
        documentSource.dispose();
        this.setDocumentSource(new DocumentSource(mstream, documentSource.getFilePath(), documentSource.getFileType()));
    }

    /**
     * Returns a reader over one bookmark's text, from the item's position up to the next item in
     * the list, or to the end of the document for the last item. For example, with items on pages
     * 0, 3 and 7 of a ten-page document, the middle item reads pages 3 to 7 and the last item
     * reads pages 7 to 9. An item not in this parser's list raises an exception. A next item on an
     * earlier page makes the section reader reject its arguments.
     */
    public final TextReader openTocSectionReader(BookmarkTocItem item)
    {
        IGenericList<TocItem> list = this.getTocBuilder().getTocItems();
        int indexOfItem = list.indexOfItem(item);
        if (indexOfItem == -1)
        {
            throw new UnsupportedOperationException();
        }

        if (indexOfItem == (list.size() - 1))
        {
            return new TocSectionTextReader(this.getDocument(), Operators.<BookmarkTocItem>as(list.get_Item(indexOfItem), BookmarkTocItem.class), null);
        }

        return new TocSectionTextReader(this.getDocument(), Operators.<BookmarkTocItem>as(list.get_Item(indexOfItem), BookmarkTocItem.class), Operators.<BookmarkTocItem>as(list.get_Item(indexOfItem + 1), BookmarkTocItem.class));
    }

    @Override
    public int getPageCount()
    {
        // Any failure while loading the document or counting pages is rethrown wrapped in a
        // RuntimeException.
        try
        {
            if(!cachedPageCount.hasValue())
                cachedPageCount = new Nullable<java.lang.Integer>(this.getDocument().getPages().size());

            return cachedPageCount.getValue();
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public int getRawPageCount()
    {
        // The raw text extractor parses the whole document into its page list when first created.
        return this.getRawTextExtractor().getPageCount();
    }

    @Override
    public IGenericList<PageInfo> getPageInfos()
    {
        List<PageInfo> pageInfos = new List<PageInfo>();

        final int pageCount = this.getPageCount();

        // Page infos use zero-based indexes while the page collection is indexed from one, hence i
        // + 1.
        for (int i = 0; i < pageCount; i++)
        {
            Page page = this.getDocument().getPages().get_Item(i + 1);
            pageInfos.addItem(new PageInfo(i, Operators.castToInt32(page.getRect().getWidth(), 14), Operators.castToInt32(page.getRect().getHeight(), 14)));
        }

        return pageInfos;
    }

    @Override
    public boolean isFeatureSupported(String feature)
    {
        // All sixteen names in the map report support; any other name reaches the default branch
        // and returns false.
        switch (featureSwitchMap.of(feature))
        {
            case 0:
            {
                return true;
            }
            case 1:
            {
                return true;
            }
            case 2:
            {
                return true;
            }
            case 3:
            {
                return true;
            }
            case 4:
            {
                return true;
            }
            case 5:
            {
                return true;
            }
            case 6:
            {
                return true;
            }
            case 7:
            {
                return true;
            }
            case 8:
            {
                return true;
            }
            case 9:
            {
                return true;
            }
            case 10:
            {
                return true;
            }
            case 11:
            {
                return true;
            }
            case 12:
            {
                return true;
            }
            case 13:
            {
                return true;
            }
            case 14:
            {
                return true;
            }
            case 15:
            {
                return true;
            }
            default:
            {
                return false;
            }
        }
    }

    @Override
    public PagePreviewer renderPreview(PreviewOptions options)
    {
        // A new renderer is created on every call, working on the already loaded document.
        return new PagePreviewRenderer(options, this.getDocument());
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options)
    {
        // When requested, OCR takes precedence over all other text options.
        if (options != null && options.isUseOcr())
            return this.recognizeText(pageIndex, options.getOcrOptions());

        TextReader textReader = null;

        // Raw mode is only a preference: if the raw extractor gives no reader, the page-by-page
        // reader below is used instead.
        if (options != null && options.isUseRawModeIfPossible())
            textReader = this.getRawTextExtractor().openReader(pageIndex);

        if (textReader == null)
        {
            // Text is extracted as Unicode unless the load options name a charset. The chosen
            // encoding is used both for extraction and for reading the bytes back.
            Encoding encoding = Encoding.getUnicode();

            if (this.getLoadOptions() != null && this.getLoadOptions().getCharset() != null)
                encoding = Encoding.fromJava(this.getLoadOptions().getCharset());

            // A null page index means all pages; otherwise only the given zero-based page is read.
            textReader = new PageRangeTextReader(this.getPdfExtractor(), encoding, pageIndex);
        }

        return textReader;
    }

    @Override
    public IGenericEnumerable<PageTextArea> getTextAreas(Nullable<Integer> pageIndex, PageTextAreaOptions pageTextAreaOptions)
    {
        // With OCR requested, the areas come from recognition; otherwise a new area extractor
        // reads them from the loaded document.
        if (pageTextAreaOptions != null && pageTextAreaOptions.isUseOcr())
            return this.recognizeTextAreas(pageIndex, pageTextAreaOptions.getOcrOptions());

        return new PageAreaExtractor(this.getDocument()).getTextAreas(pageIndex, pageTextAreaOptions);
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions pageAreaOptions)
    {
        return new PageAreaExtractor(this.getDocument()).getImageAreas(pageIndex, pageAreaOptions);
    }

    @Override
    public IGenericEnumerable<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageIndex, PageAreaOptions pageAreaOptions)
    {
        return new PageAreaExtractor(this.getDocument()).getHyperlinkAreas(pageIndex, pageAreaOptions);
    }

    @Override
    public IGenericEnumerable<TocItem> getToc()
    {
        return this.getTocBuilder().getTocItems();
    }

    @Override
    public IGenericEnumerable<ContainerItem> getContainers()
    {
        return this.getContainerReader().getItems();
    }

    @Override
    public IGenericEnumerable<MetadataItem> getMetadata()
    {
        // File info is opened afresh from the in-memory stream on every call and is closed in the
        // finally block even if a read throws.
        final PdfFileInfo fileInfo = PdfUtils.openPdfFileInfo(this.getDocumentSource().getStream(), this.getLoadOptions());
        try
        {
            // Seven items are added in this fixed order, whatever values the file holds.
            List<MetadataItem> metadataItems = new List<MetadataItem>();
            metadataItems.addItem(new MetadataItem("title", fileInfo.getTitle()));
            metadataItems.addItem(new MetadataItem("subject", fileInfo.getSubject()));
            metadataItems.addItem(new MetadataItem("keywords", fileInfo.getKeywords()));
            metadataItems.addItem(new MetadataItem("author", fileInfo.getAuthor()));
            metadataItems.addItem(new MetadataItem("application", fileInfo.getCreator()));

            // Dates are held as PDF date strings; they are parsed and then formatted as text for
            // the metadata value.
            final DateTime creationDate = PdfUtils.parsePdfDate(fileInfo.getCreationDate());
            metadataItems.addItem(new MetadataItem("created-time", DateTimeFormatter.dateTimeToString(creationDate)));

            final DateTime modifDate = PdfUtils.parsePdfDate(fileInfo.getModDate());
            metadataItems.addItem(new MetadataItem("last-saved-time", DateTimeFormatter.dateTimeToString(modifDate)));
            return metadataItems;
        }
        finally
        {
            if (fileInfo != null)
            {
            	fileInfo.close();
            }
        }
    }

    @Override
    public DocumentData parseByTemplate(Template template)
    {
        return TemplateParser.parse(this, template);
    }

    @Override
    public IGenericEnumerable<DocumentPageData> parseByTemplatePages(Template template)
    {
        return TemplateParser.parsePages(this, template);
    }

    @Override
    public com.belvovio.parser.data.DocumentData parseForm()
    {
        // Collects one entry per form field with its full name, value, page and rectangle. Widgets
        // that are not fields are skipped.
        List<FieldData> fieldsData = new List<FieldData>();
        Document doc = getDocument();
        Iterator<WidgetAnnotation> formIterator = getDocument().getForm().iterator();
        try
        {
            while(formIterator.hasNext())
            {
                final Field fieldBase = Operators.<Field>as(formIterator.next(), Field.class);
                if (fieldBase == null)
                    continue;

                // The field's page index is one-based: it is used directly with the page collection
                // and made zero-based for the page data.
                com.belvovio.parser.data.Page page = new com.belvovio.parser.data.Page(fieldBase.getPageIndex() - 1, new Size(doc.getPages().get_Item(fieldBase.getPageIndex()).getRect().getWidth(),
                        doc.getPages().get_Item(fieldBase.getPageIndex()).getRect().getHeight()));
                // The field rectangle is converted into page-data coordinates from the page height
                // and the field's own height.
                Rectangle fieldRect = fieldBase.getRectangle(true);
                final com.belvovio.parser.data.PageTextArea pageTextArea = new com.belvovio.parser.data.PageTextArea(fieldBase.getValue(), page,
                    PdfUtils.convertRectangle(fieldRect, page.getSize().getHeight(), fieldRect.getHeight()));

                fieldsData.addItem(new FieldData(fieldBase.getFullName(), pageTextArea));
            }
        }
        finally
        {
            // The iterator is disposed when it supports disposal, even if a field fails to
            // convert.
            if((formIterator) instanceof IDisposable )
            {
                ((IDisposable)formIterator).dispose();
            }
        }

        return new DocumentData(fieldsData);
    }

    @Override
    protected void dispose(boolean disposing)
    {
        // Each resource is closed and its field is cleared, so a second dispose skips it. This
        // runs whatever the disposing flag is.
        if (pdfExtractor != null)
        {
            pdfExtractor.close();
            pdfExtractor = null;
        }
        if (containerReader != null)
        {
            containerReader.dispose();
            containerReader = null;
        }
        if (document != null)
        {
            document.dispose();
            document = null;
        }

        super.dispose(disposing);
    }

    /**
     * Loaded once from the in-memory source with the load options. The page-area, preview, form
     * and table-of-contents methods all use this instance.
     */
    private Document getDocument()
    {
        if (this.document == null)
            this.document = PdfUtils.openDocument(this.getDocumentSource().getStream(), this.getLoadOptions());

        return this.document;
    }

    private PdfExtractor getPdfExtractor()
    {
        if (this.pdfExtractor == null)
            this.pdfExtractor = PdfUtils.openPdfExtractor(this.getDocumentSource().getStream(), this.getLoadOptions());

        return this.pdfExtractor;
    }

    private PdfAttachmentContainer getContainerReader()
    {
        if (this.containerReader == null)
            this.containerReader = new PdfAttachmentContainer(this.getPdfExtractor(), this.getDataSource());

        return this.containerReader;
    }

    private ParsedDocument getRawTextExtractor()
    {
        // The constructor extracts all text at once, so the first raw request pays for the whole
        // document.
        if (this.rawTextExtractor == null)
            this.rawTextExtractor = new RawTextExtractor(this.getDocumentSource().getStream(), this.getLoadOptions());

        return this.rawTextExtractor;
    }

    private com.belvovio.parser.BookmarkTocBuilder getTocBuilder()
    {
        // The builder gets this parser so the items it makes can ask for their section readers
        // through openTocSectionReader.
        if (this.tocBuilder == null)
            this.tocBuilder = new BookmarkTocBuilder(this, this.getDocument());

        return this.tocBuilder;
    }
}
