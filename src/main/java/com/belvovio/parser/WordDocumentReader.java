/*
 * Serves word-processing documents to the parser API. It loads a Document from the source stream
 * on first use, then builds a layout collector, layout enumerator, page text extractor, TOC
 * builder and embedded-object container from it, each on demand and cached in a field. Every
 * public query goes through these lazy getters, so the first call of any kind triggers the
 * document load. Sources whose file type is TXT or TEXT answer fewer features and get their own
 * document info and charset detection.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.RectangleF;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.rendering2.BuiltInDocumentProperties;
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.LayoutEnumerator;
import com.belvovio.parser.options.DocumentInfo;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageInfo;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.templates.Template;

import java.nio.charset.Charset;
import java.util.Date;

final class WordDocumentReader extends AbstractDocumentHandler {
    private Document document;
    private LayoutEnumerator layoutEnumerator;
    private LayoutCollector layoutCollector;
    private PageTextExtractor textSource;
    private TocBuilder tocSource;
    private EmbeddedObjectContainer containerSource;
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "Search", "Highlight",
            "FormattedText", "TextPage", "FormattedTextPage", "Structure", "Metadata", "TextAreas", "Images",
            "Hyperlinks", "Tables", "ParseByTemplate", "Toc", "Barcodes", "Container", "Preview");

    public WordDocumentReader(DocumentSource source, ExtractionContext context) {
        super(source, context);
    }

    /**
     * The item's position in the TOC list is passed to getPageText on a fresh PageTextExtractor2.
     * An item that is not in the list gives -1 and is rejected.
     */
    public final TextReader extractTocItemText(ParserTocItem tocItem) {
        int indexOfItem = getTocSource().getTocItems().indexOfItem(tocItem);
        if (indexOfItem == -1) {
            throw new UnsupportedOperationException();
        }
        return new StringReader(new PageTextExtractor2(getDocument2()).getPageText(indexOfItem));
    }

    @Override
    public int getPageCount() {
        try {
            // Reaching the page count through the layout collector builds the collector, and loads
            // the document, if neither exists yet.
            return getLayoutCollector().getDocument().getPageCount();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public IGenericList<PageInfo> getPageInfos() {
        try {
            // Text files do not support FormattedTextPage, so the base class answers for them.
            if (!isFeatureSupported("FormattedTextPage")) {
                return super.getPageInfos();
            }
            List<PageInfo> pageInfos = new List<>();
            LayoutEnumerator layoutEnumerator = getLayoutEnumerator();
            // The enumerator is cached and shared with the area extractors and the text source, so
            // it may sit anywhere after earlier use. Without a reset, pages before its position
            // would be missed.
            layoutEnumerator.reset();
            // The do-while checks the current entity before the first moveNext. Each entity of
            // type 1 adds a PageInfo numbered by the count so far (0, 1, 2, …), with its
            // rectangle's width and height cast to int.
            do {
                if (layoutEnumerator.getType() == 1) {
                    RectangleF rect = RectangleF.fromJava(layoutEnumerator.getRectangle());
                    pageInfos.addItem(new PageInfo(pageInfos.size(), Operators.castToInt32(Float.valueOf(rect.getWidth()), 13),
                            Operators.castToInt32(Float.valueOf(rect.getHeight()), 13)));
                }
            } while (layoutEnumerator.moveNext());
            return pageInfos;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public DocumentInfo getDocumentInfo() {
        return isTextFile() ? new TextDocumentInfoImpl(this) : super.getDocumentInfo();
    }

    @Override
    public Encoding getEncoding() {
        if (isTextFile()) {
            // The charset from the load options is used when both are set, otherwise the Unicode
            // encoding. It is handed to CharsetDecoder2 together with the raw source stream, and
            // the detected charset becomes the result.
            Charset charset = getLoadOptions() != null && getLoadOptions().getCharset() != null ? getLoadOptions().getCharset() : Encoding.toJava(Encoding.getUnicode());
            return Encoding.fromJava(new CharsetDecoder2(charset).detectCharset(getDocumentSource().getStream().toInputStream(), true));
        }
        return super.getEncoding();
    }

    @Override
    public boolean isFeatureSupported(String feature) {
        // Indexes follow the order of names in featureSwitchMap. Text, Search and Highlight are
        // always supported, and FormattedText through Preview only for non-text files. Any other
        // index, including an unlisted name, gives false.
        switch (featureSwitchMap.of(feature)) {
            case 0:
            case 1:
            case 2:
                return true;
            case 3:
                return !isTextFile();
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                return !isTextFile();
            default:
                return false;
        }
    }

    @Override
    public PagePreviewer renderPreview(PreviewOptions previewOptions) {
        // The renderer receives the cached Document, so previews and the other queries share one
        // loaded instance.
        return new PreviewPageRenderer(previewOptions, getDocument2());
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions textOptions) {
        // With a page index, text comes from the cached PageTextExtractor. Without one, the whole
        // text is extracted straight from the source stream with the load options, without going
        // through the loaded Document.
        return pageIndex.hasValue() ? new PageTextReader2(getTextSource(), pageIndex) :
                new StringReader(WordProcessingUtils.extractTextWithOptions(getDocumentSource().getStream(), getLoadOptions()));
    }

    @Override
    public TextReader extractFormattedText(Nullable<Integer> nullable, FormattedTextOptions formattedTextOptions) {
        // A WatermarkState is passed only when the license check fails. With null,
        // WordTextExtractor skips its watermark handling entirely.
        return new StringReader(WordTextExtractor.extractText(nullable, createFormatter(formattedTextOptions.getMode()),
                getLayoutCollector(), LicenseChecker.isLicensed() ? null : new WatermarkState()));
    }

    @Override
    public IGenericEnumerable<TocItem> getToc() {
        // The TOC feature holds only for non-text files, and the base class answers otherwise.
        if (isFeatureSupported("Toc")) {
            return getTocSource().getTocItems();
        }
        return super.getToc();
    }

    @Override
    public IGenericEnumerable<PageTextArea> getTextAreas(Nullable<Integer> pageIndex, PageTextAreaOptions textAreaOptions) {
        // Each area call builds a new LayoutTextExtractor over the shared cached enumerator and
        // collector.
        return new LayoutTextExtractor(getLayoutEnumerator(), getLayoutCollector()).extractTextAreas(pageIndex, textAreaOptions);
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageIndex, PageAreaOptions areaOptions) {
        return new LayoutTextExtractor(getLayoutEnumerator(), getLayoutCollector()).extractImageAreas(pageIndex, areaOptions);
    }

    @Override
    public IGenericEnumerable<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageIndex, PageAreaOptions areaOptions) {
        return new LayoutTextExtractor(getLayoutEnumerator(), getLayoutCollector()).extractHyperlinkAreas(pageIndex, areaOptions);
    }

    @Override
    public IGenericEnumerable<ContainerItem> getContainers() {
        return getContainerSource().getItems();
    }

    @Override
    public IGenericEnumerable<MetadataItem> getMetadata() {
        // Always returns the same 19 entries in this order, with values taken as the built-in
        // properties return them. Dates go through toDateTime and then a formatter, and integers
        // through intToString.
        BuiltInDocumentProperties builtInDocumentProperties = getDocument2().getBuiltInDocumentProperties();
        List list = new List();
        list.addItem(new MetadataItem("title", builtInDocumentProperties.getTitle()));
        list.addItem(new MetadataItem("subject", builtInDocumentProperties.getSubject()));
        list.addItem(new MetadataItem("keywords", builtInDocumentProperties.getKeywords()));
        list.addItem(new MetadataItem("comments", builtInDocumentProperties.getComments()));
        list.addItem(new MetadataItem("content-status", builtInDocumentProperties.getContentStatus()));
        list.addItem(new MetadataItem("category", builtInDocumentProperties.getCategory()));
        list.addItem(new MetadataItem("company", builtInDocumentProperties.getCompany()));
        list.addItem(new MetadataItem("manager", builtInDocumentProperties.getManager()));
        list.addItem(new MetadataItem("author", builtInDocumentProperties.getAuthor()));
        list.addItem(new MetadataItem("last-author", builtInDocumentProperties.getLastSavedBy()));
        list.addItem(new MetadataItem("hyperlink-base", builtInDocumentProperties.getHyperlinkBase()));
        list.addItem(new MetadataItem("application", builtInDocumentProperties.getNameOfApplication()));
        list.addItem(new MetadataItem("application-version", DateTimeFormatter.intToString(builtInDocumentProperties.getVersion())));
        list.addItem(new MetadataItem("template", builtInDocumentProperties.getTemplate()));
        list.addItem(new MetadataItem("created-time", DateTimeFormatter.dateTimeToString(toDateTime(builtInDocumentProperties.getCreatedTime()))));
        list.addItem(new MetadataItem("last-saved-time", DateTimeFormatter.dateTimeToString(toDateTime(builtInDocumentProperties.getLastSavedTime()))));
        list.addItem(new MetadataItem("last-printed-time", DateTimeFormatter.dateTimeToString(toDateTime(builtInDocumentProperties.getLastPrinted()))));
        list.addItem(new MetadataItem("revision-number", DateTimeFormatter.intToString(builtInDocumentProperties.getRevisionNumber())));
        list.addItem(new MetadataItem("total-editing-time", DateTimeFormatter.intToString(builtInDocumentProperties.getTotalEditingTime())));
        return list;
    }

    @Override
    public DocumentData parseByTemplate(Template template) {
        // Template parsing gets this handler itself, so it reaches the document through the same
        // cached sources.
        return TemplateParser.parse(this, template);
    }

    @Override
    public IGenericEnumerable<DocumentPageData> parseByTemplatePages(Template template) {
        return TemplateParser.parsePages(this, template);
    }

    @Override
    protected ContentReader createTextSource() {
        // The text source shares the cached document, collector and enumerator instead of building
        // its own.
        return new DocumentElementIterator(getDocument2(), getLayoutCollector(), getLayoutEnumerator());
    }

    private static DateTime toDateTime(Date date) {
        // The converted date's ticks are added to a base DateTime built from (0, 2), and the sum
        // is what the metadata formatter receives.
        return new DateTime(0L, 2L).addTicks(DateTime.fromJava(date).getTicks());
    }

    private boolean isTextFile() {
        // A null file type counts as not text, and only TXT or TEXT count as text.
        return (getDocumentSource().getFileType() != null && getDocumentSource().getFileType().equals(FileType.TXT)) ||
                (getDocumentSource().getFileType() != null && getDocumentSource().getFileType().equals(FileType.TEXT));
    }

    /**
     * The layout collector is built once from the loaded document and reused by page count, text,
     * TOC and area queries.
     */
    private LayoutCollector getLayoutCollector() {
        if (layoutCollector == null) {
            layoutCollector = WordProcessingUtils.createLayoutCollector(getDocument2());
        }
        return layoutCollector;
    }

    /**
     * The enumerator is built once and then shared. Its position carries over between callers,
     * which is why getPageInfos resets it.
     */
    private LayoutEnumerator getLayoutEnumerator() {
        if (layoutEnumerator == null) {
            layoutEnumerator = WordProcessingUtils.createLayoutEnumerator(getDocument2());
        }
        return layoutEnumerator;
    }

    private Document getDocument2() {
        if (document == null) {
            // The only place the source is loaded, and every other cached helper is built on top
            // of this instance.
            document = WordProcessingUtils.loadDocument(getDocumentSource().getStream(), getLoadOptions());
        }
        return document;
    }

    private PageTextExtractor getTextSource() {
        if (textSource == null) {
            // The extractor is built from the document and collector, so both are loaded by this
            // first call if needed.
            textSource = new PageTextExtractor(getDocument2(), getLayoutCollector());
        }
        return textSource;
    }

    private TocBuilder getTocSource() {
        if (tocSource == null) {
            // The TOC builder gets this handler as well as the document and collector.
            tocSource = new TocBuilder(this, getDocument2(), getLayoutCollector());
        }
        return tocSource;
    }

    private EmbeddedObjectContainer getContainerSource() {
        if (containerSource == null) {
            // The container source pairs the loaded document with the handler's data source.
            containerSource = new EmbeddedObjectContainer(getDocument2(), getDataSource());
        }
        return containerSource;
    }
}
