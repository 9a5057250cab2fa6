package com.belvovio.parser.legacy;

import com.belvovio.parser.exceptions.System.ArgumentOutOfRangeException;

import java.io.InputStream;
import java.util.List;

/**
 * Represents extractor that extracts formatted text from word processing documents.
 */
public final class WordsFormattedTextExtractor
        extends TextExtractor
        implements IHighlightExtractor, IPageTextExtractor, ITextExtractorWithFormatter {

    // Fields
    private final WordsWrapper wordsWrapper;

    /**
     * The document formatter, text formatter and reader are created lazily on first use. A new
     * document formatter clears the other two.
     */
    private DocumentFormatter documentFormatter;
    private TextFormatter textFormatter;
    private com.belvovio.parser.internal.c.a.ms.System.IO.r reader;
    /**
     * This flag ensures the evaluation text is returned at most once per reset during line-by-line
     * extraction.
     */
    private boolean evaluationNoteAdded;
    /**
     * This is the running count of formatted characters. It is passed into each page formatter and
     * grows with every opened page.
     */
    private int totalLength;

    /**
     * Initializes a new instance of the WordsFormattedTextExtractor class.
     *
     * @param fileName Name of the file.
     */
    public WordsFormattedTextExtractor(final String fileName) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(fileName), null);
    }

    /**
     * Initializes a new instance of the WordsFormattedTextExtractor class.
     *
     * @param fileName Name of the file.
     * @param loadOptions Load options, e.g. password-protection information.
     */
    public WordsFormattedTextExtractor(final String fileName, final LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.d.nL(fileName), loadOptions);
    }

    /**
     * Initializes a new instance of the WordsFormattedTextExtractor class.
     *
     * @param stream Stream containing the file.
     */
    /*package*/WordsFormattedTextExtractor(final com.belvovio.parser.internal.c.a.ms.System.IO.m stream) {
        this(stream, null);
    }

    /**
     * Initializes a new instance of the WordsFormattedTextExtractor class.
     *
     * @param stream Stream containing the file.
     */
    public WordsFormattedTextExtractor(final InputStream stream) {
	    this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream));
    }

    /**
     * Initializes a new instance of the WordsFormattedTextExtractor class.
     *
     * @param stream Stream containing the file.
     * @param loadOptions Load options, e.g. password-protection information.
     */
    /*package*/WordsFormattedTextExtractor(final com.belvovio.parser.internal.c.a.ms.System.IO.m stream, final LoadOptions loadOptions) {
        super(stream, loadOptions);

        // The highlight and page quotas are given the same limit as whole-document extraction, so
        // each is limited independently.
        this.getQuotas().add("ExtractHighlights", this.getQuotas().limitOf("ExtractAll"));
        this.getQuotas().add("ExtractPage", this.getQuotas().limitOf("ExtractAll"));

        this.evaluationNoteAdded = false;

        // The wrapper is created after the base constructor has validated the stream and set its
        // position.
        this.wordsWrapper = new WordsWrapper(stream, loadOptions, this);
    }

    /**
     * Initializes a new instance of the WordsFormattedTextExtractor class.
     *
     * @param stream Stream containing the file.
     * @param loadOptions Load options, e.g. password-protection information.
     */
    public WordsFormattedTextExtractor(final InputStream stream, final LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    /**
     * Initializes a new instance of the WordsFormattedTextExtractor class.
     *
     * @param stream Stream containing the file.
     * @param loadOptions Load options, e.g. password-protection information.
     * @param totalLength Current number of formatted characters.
     */
    /*package*/WordsFormattedTextExtractor(final com.belvovio.parser.internal.c.a.ms.System.IO.m stream, final LoadOptions loadOptions, final int totalLength) {
        this(stream, loadOptions);
        this.totalLength = totalLength;
    }

    /**
     * Gets document formatter instance.
     * Use ITextExtractorWithFormatter.DocumentFormatter property to set custom document formatter
     * implementation.
     *
     * @return Document formatter instance.
     */
    @Override
    public DocumentFormatter getDocumentFormatter() {
        // When no formatter has been set, plain formatting is used.
        if (this.documentFormatter == null)
            this.documentFormatter = new PlainDocumentFormatter();

        return this.documentFormatter;
    }

    /**
     * Sets the document formatter implementation.
     *
     * @param value Document formatter implementation.
     */
    @Override
    public void setDocumentFormatter(final DocumentFormatter value) {
        DocumentFormatter documentFormatter = value;
        if (documentFormatter == null)
            documentFormatter = new PlainDocumentFormatter();
        this.documentFormatter = documentFormatter;

        // Changing the formatter discards the cached formatting state. It also clears the derived
        // text formatter and the open reader, so the next read uses the new formatter from the
        // start.
        this.wordsWrapper.reset();

        this.setTextFormatter((TextFormatter) null);
        this.reset();
    }

    /**
     * Gets page count of the instance.
     *
     * @return Page count.
     */
    @Override
    public int getPageCount() {
        return this.wordsWrapper.getPageCount();
    }

    /*package*/int getTotalLength() {
        return this.totalLength;
    }

	private TextFormatter getTextFormatter() {
        if (this.textFormatter == null)
            this.textFormatter = this.getDocumentFormatter().createTextFormatter();

        return this.textFormatter;
    }

    private void setTextFormatter(final TextFormatter value) {
        this.textFormatter = value;
    }

    /**
     * With no page index given, the whole document is opened as a single reader the first time a
     * line is read.
     */
    private com.belvovio.parser.internal.c.a.ms.System.IO.r getReader() {
        if (this.reader == null)
            this.reader = this.openPage(null);

        return this.reader;
    }

    /**
     * The previous reader is disposed before it is replaced. Setting null closes the current
     * reader.
     */
    private void setReader(final com.belvovio.parser.internal.c.a.ms.System.IO.r value) {
        if (this.reader != null)
            this.reader.dispose();

        this.reader = value;
    }

    /**
     * Reads all text from a page.
     *
     * @param pageIndex Zero-based page index.
     * @return Text content of the page.
     */
    @Override
    public String extractPage(final int pageIndex) {
        // The quota is consumed before the page index is validated, so an out-of-range request
        // still uses up quota.
        this.getQuotas().consume("ExtractPage", 1);

        // Each call builds its own reader. The shared line reader and its position are left
        // untouched, although totalLength still grows.
        final com.belvovio.parser.internal.c.a.ms.System.IO.r reader = this.openPage(pageIndex);
        try {
            return reader.readToEnd();
        } finally {
            if (reader != null) reader.dispose();
        }
    }

    /**
     * Resets text extractor state.
     */
    @Override
    public void reset() {
        // The base reset checks for disposal first, so a disposed extractor throws before its
        // local state is cleared.
        super.reset();

        this.evaluationNoteAdded = false;
        this.totalLength = 0;

        // Dropping the reader makes the next line read reopen and reformat the document from the
        // start.
        this.setReader(null);
    }

    /**
     * Extracts highlights from a document.
     *
     * @param options Highlighting object types.
     * @return List with highlight contents.
     */
    @Override
    public List<String> extractHighlights(final HighlightOptions... options) {
        this.getQuotas().consume("ExtractHighlights", 1);

        // The stream is re-read with the same media type, encoding and password that were used to
        // open this extractor.
        final LoadOptions loadOptions = new LoadOptions(this.getMediaType(), this.getEncodingSetting(), this.getPassword());

        final IStructuredExtractor extractor = new StructuredExtractorAdapter(this.getStream(), loadOptions);
        return HighlightCollector.collect(extractor, this.getDocumentFormatter(), options);
    }

    /**
     * Extracts text from a document.
     *
     * @return Text content of the file.
     */
    @Override
    protected String extractText() {
        // This overrides the base character cap. Without a license, the full text is returned
        // followed by the evaluation text.
        this.checkDisposed();

        final com.belvovio.parser.internal.c.a.ms.System.Text.w text = new com.belvovio.parser.internal.c.a.ms.System.Text.w();

        String line = this.prepareLine();
        while (line != null) {
            if (text.getLength() > 0) text.bSU();

            text.og(line);

            line = this.prepareLine();
        }

        if (!LicenseHelper.isLicensed()) {
            final String note = com.belvovio.parser.internal.c.a.ms.System.V.trim(this.getTextFormatter().getText(new String[]{LicenseHelper.EVALUATION_TEXT}));
            // The evaluation text is formatted with the current text formatter and added after the
            // document text.
            text.oh(note);
        }

        return text.toString();
    }

    /**
     * Extracts one line from the file.
     *
     * @return Text of the line or null if Stream contains no more lines.
     */
    @Override
    protected String extractTextLine() {
        // There is no disposal check here, unlike the base class. Quota consumption still happens
        // in extractLine.
        String line = this.prepareLine();

        if (line == null && !LicenseHelper.isLicensed()) {
            // Without a license, the first null is replaced by the evaluation text. Every null
            // after that passes through unchanged.
            line = this.evaluationNoteAdded ? null : com.belvovio.parser.internal.c.a.ms.System.V.trim(this.getTextFormatter().getText(new String[]{LicenseHelper.EVALUATION_TEXT}));
            this.evaluationNoteAdded = true;
        }

        return line;
    }

    /**
     * Reads one line from the stream.
     *
     * @return Text of the line or null if Stream contains no more lines.
     */
    @Override
    protected String prepareLine() {
        return this.getReader() == null ? null : this.getReader().readLine();
    }

    private com.belvovio.parser.internal.c.a.ms.System.IO.r openPage(final Integer pageIndex) {
        // A null index means the whole document, and a range check is applied only to explicit
        // page indexes.
        if (pageIndex != null && (pageIndex < 0 || pageIndex >= this.getPageCount()))
            throw new ArgumentOutOfRangeException("pageIndex");

        // The whole-document case is checked for availability as page 0.
        if (!LicenseHelper.isPageAvailable(this.getStream(), pageIndex == null ? 0 : pageIndex))
            throw new BelvoVioParserException(LicenseHelper.PAGE_UNAVAILABLE_MESSAGE);

        final com.belvovio.parser.internal.c.a.ms.System.IO.n streamHolder = new com.belvovio.parser.internal.c.a.ms.System.IO.n(new com.belvovio.parser.internal.c.a.ms.System.IO.j());
        try {
            // The whole formatted text is written into an in-memory stream and then read back line
            // by line.
            final LineWriter writer = new LineWriter(streamHolder.bRu(), true);
            try {
                final WordsPageFormatter formatter = new WordsPageFormatter(this.wordsWrapper, this.totalLength);
                // This passes the field directly rather than the lazy getter, so it may pass null
                // when no formatter was set or fetched.
                formatter.setDocumentFormatter(this.documentFormatter);
                formatter.setPageIndex(pageIndex);
                writer.write(formatter.getFormattedText());

                // totalLength is increased only after the text was written successfully.
                this.totalLength += formatter.getTotalLength();
            } finally {
                if (writer != null) writer.dispose();
            }
        } catch(RuntimeException exp){
            throw exp;
        }

        // The memory stream is rewound so the returned reader starts at the first formatted line.
        streamHolder.bRu().setPosition(0L);

        return streamHolder;
    }

    /**
     * Converts a structured document extractor (Adapter pattern).
     */
    private static final class StructuredExtractorAdapter implements IStructuredExtractor {
        /**
         * The adapter keeps the extractor's stream, so highlight extraction reads the same stream
         * that extraction uses.
         */
        private final com.belvovio.parser.internal.c.a.ms.System.IO.m stream;
        private final LoadOptions loadOptions;

        public StructuredExtractorAdapter(final com.belvovio.parser.internal.c.a.ms.System.IO.m stream, final LoadOptions loadOptions) {
            this.stream = stream;
            this.loadOptions = loadOptions;
        }

        @Override
        public void extractStructured(final StructuredHandler handler) {
            StructuredReader.read(this.stream, handler, this.loadOptions);
        }
    }
}
