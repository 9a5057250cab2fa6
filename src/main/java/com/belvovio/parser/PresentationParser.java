/*
 * Adapts a presentation to the generic document-handler interface: page counts, plain and
 * formatted text, text, image and hyperlink areas, containers, metadata, previews and template
 * parsing. Costly objects are built on first use from the document source stream and load options,
 * then cached in fields. These are the loaded Presentation, the raw ParsedDocument used for raw
 * text, and the container builder. Most operations hand the cached Presentation to a dedicated
 * helper class. Plain text comes from the raw reader only when raw mode is requested and no
 * password is set; otherwise it is read from the slides.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.exceptions.InvalidPasswordException;
import com.belvovio.parser.exceptions.UnsupportedDocumentFormatException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.drawing5.IDocumentProperties;
import com.belvovio.parser.internal.drawing5.ISlideSize;
import com.belvovio.parser.internal.drawing5.Presentation;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageInfo;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.templates.Template;

final class PresentationParser extends AbstractDocumentHandler {
    /**
     * Loaded on first use by getPresentation and then shared by every slide-based feature.
     */
    private Presentation presentation;
    /**
     * Built separately from presentation, only when raw text or the raw page count is requested.
     */
    private ParsedDocument rawDocument;
    /**
     * Stays empty until the first getPageCount call, which stores the slide count here.
     */
    private Nullable<Integer> pageCount = new Nullable<Integer>();
    private PresentationObjectContainer containerBuilder;
    /**
     * Sixteen feature names. isFeatureSupported switches on the index that of() returns for a
     * name.
     */
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "TextPage", "FormattedText",
            "FormattedTextPage", "Search", "Highlight", "Structure", "TextAreas", "Images", "Hyperlinks", "Tables",
            "ParseByTemplate", "Metadata", "Barcodes", "Container", "Preview");

    public PresentationParser(DocumentSource docSource, ExtractionContext context) {
        super(docSource, context);
    }

    @Override
    public /*override*/ int getPageCount() {
        // Counting slides loads the presentation if needed, so the count is kept and later calls
        // skip the slide list.
        if (!pageCount.hasValue())
            pageCount = new Nullable<Integer>(getPresentation().getSlides().size());

        return pageCount.getValue();
    }

    @Override
    public /*override*/ int getRawPageCount() {
        // Delegates to the raw document, building it on first use, so this count never comes from
        // the loaded slides.
        return getRawDocument().getPageCount();
    }

    @Override
    public /*override*/ IGenericList<PageInfo> getPageInfos() {
        if (!isFeatureSupported("FormattedTextPage"))
            return super.getPageInfos();

        // Builds one PageInfo per slide with a zero-based index. Every slide gets the same
        // presentation-wide slide size, truncated by the int casts, so 720.5 x 540.0 becomes 720 x
        // 540.
        IGenericList<PageInfo> list = new List<PageInfo>();
        for (int i = 0; i < getPresentation().getSlides().size(); i++) {
            ISlideSize slideSize = getPresentation().getSlideSize();
            list.addItem(new PageInfo(i, (int) slideSize.getSize().getWidth(), (int) slideSize.getSize().getHeight()));
        }
        return list;
    }

    @Override
    public /*override*/ boolean isFeatureSupported(String feature) {
        // every feature listed in the switch map is supported
        switch (featureSwitchMap.of(feature)) {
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
        case 10:
        case 11:
        case 12:
        case 13:
        case 14:
        case 15:
            return true;
        // Any string that is not one of the sixteen names reaches this branch and is reported as
        // unsupported.
        default:
            return false;
        }
    }

    @Override
    protected /*override*/ ContentReader createTextSource() {
        // The tokenizer reads from the shared cached presentation, which is loaded here if it is
        // not yet cached.
        return new PresentationTokenizer(getPresentation());
    }

    @Override
    public /*override*/ PagePreviewer renderPreview(PreviewOptions options) {
        // The renderer gets the same cached presentation, so previews show the same loaded slides
        // as text extraction.
        return new PresentationPreviewRenderer(options, getPresentation());
    }

    @Override
    public /*override*/ TextReader extractText(Nullable<Integer> pageNumber, TextOptions options) {
        TextReader result = null;

        // Null options mean no raw mode, so the slide-based reader is used.
        boolean useRawMode = options != null && options.isUseRawModeIfPossible();
        boolean isPasswordSet = getLoadOptions() != null && !StringExtensions.isNullOrEmpty(getLoadOptions().getPassword());

        // Raw reading is skipped whenever a password is configured. Such files go through the
        // presentation loader, which is given the load options.
        if (useRawMode && !isPasswordSet) {
            try {
                result = getRawDocument().openReader(pageNumber);
            } catch (UnsupportedDocumentFormatException ex) {
                // A raw-format failure on an encrypted stream is reported as a password problem.
                // Otherwise the original exception propagates unchanged.
                if (PresentationLoader.isEncrypted2(getDocumentSource().getStream()))
                    throw new InvalidPasswordException();
                throw ex;
            }
        }

        // This also covers a raw reader that came back null, so the caller still gets a reader
        // built from the slides.
        if (result == null)
            result = new SlideTextReader(getPresentation(), pageNumber);

        return result;
    }

    @Override
    public /*override*/ TextReader extractFormattedText(Nullable<Integer> pageNumber, FormattedTextOptions options) {
        // Unlike extractText, this dereferences options with no null check, so callers must pass
        // non-null options.
        return new StringReader(PresentationTextExtractor.extractText(getPresentation(), pageNumber, createFormatter(options.getMode())));
    }

    @Override
    public /*override*/ IGenericEnumerable<PageTextArea> getTextAreas(Nullable<Integer> pageNumber, PageTextAreaOptions options) {
        // A new extractor is created for each call over the shared presentation. The page filter
        // and options are passed straight through.
        return new PresentationAreaExtractor(getPresentation()).getTextAreas(pageNumber, options);
    }

    @Override
    public /*override*/ IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageNumber, PageAreaOptions options) {
        return new PresentationAreaExtractor(getPresentation()).getImageAreas(pageNumber, options);
    }

    @Override
    public /*override*/ IGenericEnumerable<PageHyperlinkArea> getHyperlinkAreas(Nullable<Integer> pageNumber, PageAreaOptions options) {
        return new PresentationAreaExtractor(getPresentation()).getHyperlinkAreas(pageNumber, options);
    }

    @Override
    public /*override*/ IGenericEnumerable<ContainerItem> getContainers() {
        // The builder is created once and reused, so repeated calls query the same builder.
        return getContainerBuilder().getItems();
    }

    @Override
    public /*override*/ IGenericEnumerable<MetadataItem> getMetadata() {
        IDocumentProperties docInfo = null;
        try {
            // Properties are first read directly from the source stream with the load options. A
            // parser exception and a null result both reach the fallback below, which loads the
            // presentation if it is not yet cached.
            docInfo = PresentationLoader.readDocumentProperties2(getDocumentSource().getStream(), getLoadOptions());
        } catch (BelvoVioParserException e) {
            // fall back to the properties of the loaded presentation
            docInfo = null;
        }
        if (docInfo == null) {
            docInfo = getPresentation().getDocumentProperties();
        }

        // Eighteen entries are added in this fixed order; the last comes after the editing-time
        // rounding below.
        IGenericList<MetadataItem> metadata = new List<MetadataItem>();

        metadata.addItem(new MetadataItem("title", docInfo.getTitle()));
        metadata.addItem(new MetadataItem("subject", docInfo.getSubject()));
        metadata.addItem(new MetadataItem("keywords", docInfo.getKeywords()));
        metadata.addItem(new MetadataItem("comments", docInfo.getComments()));
        metadata.addItem(new MetadataItem("content-status", docInfo.getContentStatus()));
        metadata.addItem(new MetadataItem("category", docInfo.getCategory()));
        metadata.addItem(new MetadataItem("company", docInfo.getCompany()));
        metadata.addItem(new MetadataItem("manager", docInfo.getManager()));
        metadata.addItem(new MetadataItem("author", docInfo.getAuthor()));
        metadata.addItem(new MetadataItem("last-author", docInfo.getLastSavedBy()));
        metadata.addItem(new MetadataItem("hyperlink-base", docInfo.getHyperlinkBase()));
        metadata.addItem(new MetadataItem("application", docInfo.getNameOfApplication()));
        metadata.addItem(new MetadataItem("application-version", docInfo.getAppVersion().toString()));
        // Each timestamp is converted to the library's DateTime before formatting, so all three
        // share one string form.
        metadata.addItem(new MetadataItem("created-time", DateTimeFormatter.dateTimeToString(DateTime.fromJava(docInfo.getCreatedTime()))));
        metadata.addItem(new MetadataItem("last-saved-time", DateTimeFormatter.dateTimeToString(DateTime.fromJava(docInfo.getLastSavedTime()))));
        metadata.addItem(new MetadataItem("last-printed-time", DateTimeFormatter.dateTimeToString(DateTime.fromJava(docInfo.getLastPrinted()))));
        metadata.addItem(new MetadataItem("revision-number", DateTimeFormatter.intToString(docInfo.getRevisionNumber())));

        // The editing time is rounded up before the int conversion, so 12.2 becomes 13 and 12.0
        // stays 12.
        int total = Operators.castToInt32(msMath.ceiling(docInfo.getTotalEditingTime()), 14);
        metadata.addItem(new MetadataItem("total-editing-time", DateTimeFormatter.intToString(total)));

        return metadata;
    }

    @Override
    public /*override*/ DocumentData parseByTemplate(Template template) {
        // The handler itself is passed to the template parser, not the presentation.
        return TemplateParser.parse(this, template);
    }

    @Override
    public /*override*/ IGenericEnumerable<DocumentPageData> parseByTemplatePages(Template template) {
        return TemplateParser.parsePages(this, template);
    }

    private Presentation getPresentation() {
        // Loaded from the source stream with the current load options. The first caller pays the
        // load cost and all later callers share the result.
        if (presentation == null)
            presentation = PresentationLoader.openPresentation(getDocumentSource().getStream(), getLoadOptions());
        return presentation;
    }

    private ParsedDocument getRawDocument() {
        // Built from the same source stream as the presentation, but raw-mode text and the raw
        // page count never call getPresentation.
        if (rawDocument == null)
            rawDocument = new PresentationDocument(getDocumentSource().getStream(), getLoadOptions());
        return rawDocument;
    }

    private PresentationObjectContainer getContainerBuilder() {
        // Needs both the loaded presentation and the data source. It is created on the first
        // getContainers call.
        if (containerBuilder == null)
            containerBuilder = new PresentationObjectContainer(getPresentation(), getDataSource());
        return containerBuilder;
    }

}
