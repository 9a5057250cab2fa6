/*
 * Pulls text, attachments, form data and page-level content out of a PDF stream, opening the
 * underlying document only on first need. Page texts are extracted once into a cached array by
 * ensurePagesLoaded, which opens the document through ensureDocumentLoaded. extractText joins
 * those pages, and search, highlights and line reading all work on that joined text. Changing the
 * extract mode drops the page cache and the line reader, so the next read extracts again. Each
 * public operation registers usage under its own key, and unlicensed use is capped at five pages
 * with an evaluation message appended to the joined text.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.List;

/// Represents text extractor for PDF documents.
public final class PdfTextExtractor extends TextExtractor implements IContainer, IDocumentContentExtractor, IFastTextExtractor, IHighlightExtractor, IPageTextExtractor, IRegexSearchable, ISearchable {
    
    /**
     * Kept for opening the document and for building ExtractorContent; may be null, which means no
     * password and no password provider.
     */
    private final LoadOptions loadOptions;

    /**
     * Built once from the attachment names and then held as an unmodifiable list; openEntityStream
     * relies on its order matching getAttachmentInfo().
     */
    private List<Container.Entity> entities;
    /**
     * Starts at 1; extractPages turns 0 into text mode 1 and any other value into text mode 0.
     */
    private int extractMode;
    /**
     * Created lazily over the whole joined text and read line by line by extractTextLine and
     * prepareLine; reset and dispose release it.
     */
    private com.belvovio.parser.internal.c.a.ms.System.IO.r textReader;
    private com.belvovio.parser.internal.c.a.pd.facades.d pdfDocument;
    /**
     * Null until first needed, then one string per extracted page, so it holds at most five
     * entries when unlicensed.
     */
    private String[] pageTexts;
    private DocumentContent documentContent;
    private TableAreaDetector tableAreaDetector;
    private TableAreaParser tableAreaParser;

    public PdfTextExtractor(String filePath) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(filePath), null);
    }

    public PdfTextExtractor(String filePath, LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(filePath), loadOptions);
    }

    PdfTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream) {
        this(stream, null);
    }

    public PdfTextExtractor(InputStream stream) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    /**
     * The document is not opened here. The page, highlight, search and regex limits copy the
     * "ExtractAll" limit, and DocumentContent is set to -1 before the two table limits copy it, so
     * both of those become -1 as well; reversing that order would copy the old value instead.
     */
    PdfTextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        super(stream, loadOptions);
        getUsageTracker().setLimit("ExtractPage", getUsageTracker().getLimit("ExtractAll"));
        getUsageTracker().setLimit("ExtractHighlights", getUsageTracker().getLimit("ExtractAll"));
        getUsageTracker().setLimit("Search", getUsageTracker().getLimit("ExtractAll"));
        getUsageTracker().setLimit("SearchWithRegex", getUsageTracker().getLimit("ExtractAll"));
        getUsageTracker().setLimit("DocumentContent", -1);
        getUsageTracker().setLimit("TableAreaDetector", getUsageTracker().getLimit("DocumentContent"));
        getUsageTracker().setLimit("TableAreaParser", getUsageTracker().getLimit("DocumentContent"));
        getUsageTracker().setLimit("GetFormData", -1);
        this.extractMode = 1;
        this.loadOptions = loadOptions;
    }

    public PdfTextExtractor(InputStream stream, LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    /// <summary>
    /// Gets document contents which can be used to extract document data.
    /// </summary>
    @Override
    public DocumentContent getDocumentContent() {
        // Usage is registered on every call, including calls that return the cached content, and
        // before the disposed check.
        getUsageTracker().registerUsage("DocumentContent", 1);
        checkDisposed();
        // Created once and reused; dispose releases it.
        if (documentContent == null) documentContent = new ExtractorContent(this);
        return documentContent;
    }

    public TableAreaDetector getTableAreaDetector() {
        checkDisposed();
        // Table usage is counted only when the detector is first built, while getDocumentContent
        // still registers its own DocumentContent usage each time.
        if (tableAreaDetector == null) {
            getUsageTracker().registerUsage("TableAreaDetector", 1);
            tableAreaDetector = new TableAreaDetector(getDocumentContent());
        }
        return tableAreaDetector;
    }

    public TableAreaParser getTableAreaParser() {
        checkDisposed();
        if (tableAreaParser == null) {
            getUsageTracker().registerUsage("TableAreaParser", 1);
            tableAreaParser = new TableAreaParser(getDocumentContent());
        }
        return tableAreaParser;
    }

    /// <summary>
    /// Gets strategy to extract text from PDF document.
    /// </summary>
    @Override
    public int getExtractMode() {
        checkDisposed();
        return extractMode;
    }

    /// <summary>
    /// Sets strategy to extract text from PDF document.
    /// </summary>
    @Override
    public void setExtractMode(int value) {
        checkDisposed();
        // Only a real change clears pageTexts and the reader, so setting the same mode again keeps
        // the cached text.
        if (extractMode != value) {
            extractMode = value;
            pageTexts = null;
            reset();
        }
    }

    /// <summary>
    /// Gets the number of pages.
    /// </summary>
    @Override
    public int getPageCount() {
        checkDisposed();
        // The count is the length of the cached page array, so it forces full extraction; when
        // unlicensed a 12-page file reports 5.
        ensurePagesLoaded();
        return pageTexts.length;
    }

    /// <summary>
    /// Gets entities. Example: archive contains 3 files so <see cref="getEntities"/> returns 3 objects.
    /// </summary>
    @Override
    public List<Container.Entity> getEntities() {
        checkDisposed();
        ensureEntitiesLoaded();
        return entities;
    }

    private com.belvovio.parser.internal.c.a.pd.facades.d getPdfDocument() {
        return pdfDocument;
    }

    private void setPdfDocument(com.belvovio.parser.internal.c.a.pd.facades.d value) {
        // The previous document is disposed before it is replaced, so assigning null releases it.
        if (getPdfDocument() != null) getPdfDocument().dispose();
        pdfDocument = value;
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.r getTextReader() {
        if (textReader == null) textReader = createTextReader();
        return textReader;
    }

    private void setTextReader(com.belvovio.parser.internal.c.a.ms.System.IO.r value) {
        if (textReader != null) textReader.dispose();
        textReader = value;
    }

    public Dictionary<String, String> getFormData() {
        getUsageTracker().registerUsage("GetFormData", 1);
        try {
            // Tracking is switched off around getDocumentContent, and the finally block turns it
            // back on even when the call throws; the cast succeeds because documentContent is only
            // ever created as ExtractorContent.
            getUsageTracker().setEnabled(false);
            return com.belvovio.parser.internal.c.a.ms.lang.c.as(getDocumentContent(), ExtractorContent.class).getFormData();
        }
        finally {
            getUsageTracker().setEnabled(true);
        }
    }

    /// <summary>
    /// Opens the entity stream.
    /// </summary>
    @Override
    public InputStream openEntityStream(Container.Entity entity) {
        checkDisposed();

        if (entity == null) throw new ArgumentNullException("entity");
        
        List<Container.Entity> entities = null;
        entities = getEntities();
        // A comparison result of 0 counts as a match, and index i then selects the attachment at
        // the same position in getAttachmentInfo().
        for(int i=0; i<entities.size(); i++)
            if(com.belvovio.parser.internal.c.a.ms.System.V.c(entities.get(i).getName(), entity.getName(), true, com.belvovio.parser.internal.c.a.ms.System.Globalization.b.bRa())==0)
            {
                //extract attachments when requested       
                getPdfDocument().extractAttachment();
                // Usage is registered only when a name matches.
                getUsageTracker().registerUsage("OpenEntityStream", 1);
                return ((com.belvovio.parser.internal.c.a.pd.Y)getPdfDocument().getAttachmentInfo().get(i)).getContents();
            }
        // An entity whose name matches no attachment yields null rather than an exception.
        return null;
    }

    /// <summary>
    /// Searches the specified keywords.
    /// </summary>
    @Override
    public void search(SearchOptions searchOptions, ISearchHandler searchHandler, List<String> keywords) {
        search(searchOptions, searchHandler, null, keywords);
    }

    /// <summary>
    /// Searches the specified keywords.
    /// </summary>
    @Override
    public void search(SearchOptions searchOptions, ISearchHandler searchHandler, ISearchEngine searchEngine, List<String> keywords) {
        getUsageTracker().registerUsage("Search", 1);
        checkDisposed();
        SearchHelper.validate(searchOptions, searchHandler, keywords);
        // The search runs over extractText(), so unlicensed searches see only the first five pages
        // plus the evaluation message.
        SearchHelper.search(searchOptions, searchHandler, searchEngine, keywords, extractText());
    }

    /// <summary>
    /// Searches using the specified regular expression.
    /// </summary>
    @Override
    public void searchWithRegex(String regex, ISearchHandler searchHandler, RegexSearchOptions regexSearchOptions) {
        getUsageTracker().registerUsage("SearchWithRegex", 1);
        checkDisposed();
        RegexSearchExecutor.search(this, regex, searchHandler, regexSearchOptions);
    }

    /// <summary>
    /// Extracts highlighted phrases.
    /// </summary>
    @Override
    public List<String> extractHighlights(HighlightOptions... options) {
        getUsageTracker().registerUsage("ExtractHighlights", 1);
        checkDisposed();
        return HighlightExtractor.extract(extractText(), options);
    }

    /// <summary>
    /// Extracts text from specified page.
    /// </summary>
    @Override
    public String extractPage(int pageIndex) {
        getUsageTracker().registerUsage("ExtractPage", 1);
        checkDisposed();
        // The page-index licence check throws before the try block, so its failure raises no
        // notification.
        if (!LicenseHelper.isValidPageIndex(getStream2(), pageIndex)) throw new BelvoVioParserException(LicenseHelper.pageIndexErrorMessage);

        try {
            ensurePagesLoaded();
            // Valid indexes are 0 through pageTexts.length - 1; getPageCount repeats the disposed
            // check and finds the pages already loaded.
            if (pageIndex < 0 || pageIndex >= getPageCount()) throw new ArgumentOutOfRangeException("pageIndex");
            return pageTexts[pageIndex];
        }
        catch (RuntimeException e) {
            // Any runtime failure is reported as an error notification and then rethrown
            // unchanged.
            raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }
    }

    /// <summary>
    /// Reset text extraction. Clears cached text and restarts text extraction procedure.
    /// </summary>
    @Override
    public void reset() {
        super.reset();
        // Disposing and clearing the reader makes the next line read rebuild it from
        // extractText(); pageTexts stays cached.
        setTextReader(null);
    }

    /// <summary>
    /// Releases unmanaged and - optionally - managed resources
    /// </summary>
    @Override
    protected void dispose(boolean disposing) {
        // Resources are released reader first, then document, then content, and only then the base
        // class.
        if (textReader != null) {
            textReader.dispose();
            textReader = null;
        }
        if (pdfDocument != null) {
            pdfDocument.dispose();
            pdfDocument = null;
        }
        if (documentContent != null) {
            documentContent.dispose();
            documentContent = null;
        }
        super.dispose(disposing);
    }

    @Override
    protected String extractTextLine() {
        return getTextReader().readLine();
    }

    @Override
    protected String extractText() {
        ensurePagesLoaded();
        // With zero pages the result stays empty, so unlicensed output gets no evaluation message
        // either; otherwise the evaluation text is appended after the last page.
        com.belvovio.parser.internal.c.a.ms.System.Text.w result = new com.belvovio.parser.internal.c.a.ms.System.Text.w();
        if (pageTexts.length > 0) {
            for (int i = 0; i < pageTexts.length - 1; i++) result.oh(pageTexts[i]);
            if (LicenseHelper.isLicensed()) result.og(pageTexts[pageTexts.length - 1]);
            else {
                result.oh(pageTexts[pageTexts.length - 1]);
                result.og(LicenseHelper.evaluationMessage);
            }
        }
        return result.toString();
    }

    @Override
    protected String prepareLine() {
        return getTextReader().readLine();
    }

    private static com.belvovio.parser.internal.c.a.pd.facades.d openDocument(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions, Object htmlExtractor) {
        // A missing options object means the document is opened without a password.
        String password = loadOptions == null ? null : loadOptions.getPassword();
        try {
            // Rewinding ensures every open, including the password retry, reads the stream from
            // its start.
            stream.setPosition(0L);
            com.belvovio.parser.internal.c.a.pd.facades.d document = new com.belvovio.parser.internal.c.a.pd.facades.d();
            document.f(new com.belvovio.parser.internal.c.a.pd.L(PdfStreamOpener.toInputStream(stream), password));
            return document;
        }
        catch (com.belvovio.parser.internal.c.a.pd.exceptions.j e) {
            // The provider is asked only while no password is set; once a supplied password is
            // stored, a second failure skips this branch and throws, so there is at most one
            // retry.
            if (loadOptions != null && loadOptions.getPassword() == null && loadOptions.getPasswordProvider() != null) {
                PasswordRequest passwordRequest = new PasswordRequest();
                // The extractor passed in (this, from ensureDocumentLoaded) is handed to the
                // provider as the sender of the request.
                loadOptions.getPasswordProvider().onPasswordRequest(htmlExtractor, passwordRequest);
                if (!passwordRequest.getCancel() && passwordRequest.getPassword() != null) {
                    loadOptions.setPassword(passwordRequest.getPassword());
                    return openDocument(stream, loadOptions, htmlExtractor);
                }
            }
            throw new InvalidPasswordException("Invalid password");
        }
        catch (com.belvovio.parser.internal.c.a.pd.exceptions.k e) {
            // Library format and processing errors are converted into the parser's own exception
            // types.
            throw new UnsupportedDocumentFormatException();
        }
        catch (com.belvovio.parser.internal.c.a.pd.exceptions.m e) {
            throw new BelvoVioParserException(e.getMessage());
        }
    }

    private String[] extractPages(boolean licensed) {
        ensureDocumentLoaded();
        String[] result = null;
        try {
            // Unlicensed extraction is sized to min(5, page count), so 12 pages give 5 entries and
            // 3 pages give 3.
            result = !licensed ? new String[com.belvovio.parser.internal.c.a.ms.System.ah.min(5, getPdfDocument().cDD().cCe().size())] : new String[getPdfDocument().cDD().cCe().size()];
            for (int i = 0; i < result.length; i++) {
                // Start and end page are both set to the 1-based number i + 1, so each pass
                // extracts exactly one page.
                getPdfDocument().setStartPage(i + 1);
                getPdfDocument().setEndPage(i + 1);
                int extractTextMode = getExtractMode() == 0 ? 1 : 0;
                getPdfDocument().setExtractTextMode(extractTextMode);
                getEncodingInternal();
                // When no encoding is configured, the encoding from bSP() is used instead.
                Charset charset = com.belvovio.parser.internal.c.a.ms.System.Text.p.a(getEncodingInternal() == null ? com.belvovio.parser.internal.c.a.ms.System.Text.p.bSP() : getEncodingInternal());
                getPdfDocument().extractText(charset);
                // extractPageText reads back the output of the extractText call above, so it must
                // come after that call.
                result[i] = extractPageText();
            }
        } catch (com.belvovio.parser.internal.c.a.pd.exceptions.m e) {
            throw new BelvoVioParserException(e.getMessage());
        }
        return result;
    }

    private String extractPageText() {
        // The page text is written to an in-memory stream owned by this reader and then decoded
        // back with the encoding from bSP().
        com.belvovio.parser.internal.c.a.ms.System.IO.n reader = new com.belvovio.parser.internal.c.a.ms.System.IO.n(new com.belvovio.parser.internal.c.a.ms.System.IO.j(), com.belvovio.parser.internal.c.a.ms.System.Text.p.bSP());
        try {
            com.belvovio.parser.internal.c.a.ms.System.IO.m stream = reader.bRu();
            getPdfDocument().getText(PdfStreamOpener.toOutputStream(stream));
            // Rewinding is required because getText leaves the position at the end, and readToEnd
            // would otherwise return nothing.
            stream.setPosition(0L);
            String result = reader.readToEnd();
            // When the check against "\r" passes, the last character is dropped from the page
            // text.
            return com.belvovio.parser.internal.c.a.ms.System.V.b(result, "\r", true, com.belvovio.parser.internal.c.a.ms.System.Globalization.b.bRa()) ? com.belvovio.parser.internal.c.a.ms.System.V.substring(result, 0, result.length() - 1) : result;
        } finally {
            // The reader, together with its memory stream, is disposed even when text extraction
            // throws.
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    private boolean ensurePagesLoaded() {
        // Returns true only when it performed the load; the callers here ignore the result.
        if (pageTexts != null) return false;
        // The licence state is read once at load time and stays in the cache until the mode
        // changes.
        pageTexts = extractPages(LicenseHelper.isLicensed());
        return true;
    }

    private boolean ensureDocumentLoaded() {
        if (getPdfDocument() != null) return false;
        // The stream is opened with the stored options, and this instance becomes the sender of
        // any password request.
        setPdfDocument(openDocument(getStream2(), loadOptions, this));
        return true;
    }

    private void ensureEntitiesLoaded() {
        if (entities == null) {
            ensureDocumentLoaded();
            List<Container.Entity> temp = new ArrayList<Container.Entity>();

            // Each attachment name becomes one entity, in the same order the document reports
            // them.
            String[] names = getPdfDocument().getAttachNames();

            for(String n: names)
                temp.add(new Container.Entity(this, n));

            entities = Collections.unmodifiableList(temp);
        }
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.r createTextReader() {
        // Building the reader pulls in the full joined text, so the first line read triggers
        // extraction of every page.
        return new com.belvovio.parser.internal.c.a.ms.System.IO.p(extractText());
    }

    /**
     * Serves per-page content through its own PdfFacadeFactory, built from the same stream and
     * options as the extractor but separate from the extractor's own document.
     */
    private static class ExtractorContent extends DocumentContent {
        
        private PdfFacadeFactory pageSource;

        public ExtractorContent(PdfTextExtractor extractor) {
            pageSource = new PdfFacadeFactory(extractor.getStream2(), extractor.loadOptions, extractor);
            // Page count is capped at five when unlicensed, mirroring extractPages.
            setPageCount(LicenseHelper.isLicensed() ? pageSource.getPagesCount() : com.belvovio.parser.internal.c.a.ms.System.ah.min(pageSource.getPagesCount(), 5));
        }
        public Dictionary<String, String> getFormData() {
            return pageSource.getFormData();
        }
        @Override
        public DocumentPage getPage(int pageIndex) {
            // pageSource is nulled by dispose, which is what makes this check throw after
            // disposal.
            checkDisposed();
            return pageSource.getPage(pageIndex);
        }
        @Override
        public Size getPageSize(int pageIndex) {
            checkDisposed();
            return pageSource.getPageSize(pageIndex);
        }
        @Override
        public List<TextArea> getTextAreas(int pageIndex, TextAreaSearchOptions searchOptions) {
            checkDisposed();
            return pageSource.getTextAreas(pageIndex, searchOptions);
        }
        @Override public List<ImageArea> getImageAreas(int pageIndex, ImageAreaSearchOptions searchOptions) {
            return pageSource.getImageAreas(pageIndex, searchOptions);
        }

        @Override
        protected void dispose(boolean disposing) {
            if (pageSource != null) {
                pageSource.dispose();
                pageSource = null;
            }
            super.dispose(disposing);
        }

        private void checkDisposed() {
            if (pageSource == null) throw new BelvoVioParserException("Object is disposed.");
        }
    }
}
