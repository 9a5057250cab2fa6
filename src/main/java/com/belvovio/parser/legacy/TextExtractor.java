package com.belvovio.parser.legacy;

import java.io.InputStream;

/**
 * Extracts text from a document.
 */
public abstract class TextExtractor implements AutoCloseable {

    // Fields
    private final INotificationReceiver notificationReceiver;
    private final boolean licensed;
    private final Quotas quotas;

    private int lineIndex;
    private int charCount;
    private String mediaType;
    private com.belvovio.parser.internal.c.a.ms.System.Text.p encodingSetting;
    private com.belvovio.parser.internal.c.a.ms.System.IO.m stream;
    private String password;

    /**
     * Initializes a new instance of the TextExtractor class.
     *
     * @param stream Stream containing the file.
     * @param loadOptions Load options.
     */
    /*package*/TextExtractor(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        // The stream is required. Every other member treats a null stream as the disposed state.
        if (stream == null)
            throw new ArgumentNullException("stream");

        // The stream is checked against the license before any state is set up, so a rejected
        // stream leaves no half-built extractor.
        if (!LicenseHelper.validate(stream, true))
            throw new BelvoVioParserException(LicenseHelper.INVALID_STREAM_MESSAGE);

        // Each whole-document and line extraction entry point is registered with a quota of one.
        // Subclasses size their own quotas from these entries.
        this.quotas = new Quotas();
        this.quotas.add("ExtractAll", 1);
        this.quotas.add("ExtractLine", 1);

        this.setStream(stream);
        // Extraction always starts from the beginning of the stream, whatever position the caller
        // left it at.
        this.getStream().setPosition(0L);
        this.lineIndex = 0;
        this.charCount = 0;
        // Load options are optional. With null options there is no receiver, and media type,
        // encoding and password stay null.
        this.notificationReceiver = loadOptions == null ? null : loadOptions.getNotificationReceiver();
        this.setMediaType(loadOptions == null ? null : loadOptions.getMediaType());
        this.setEncodingSetting(loadOptions == null ? null : loadOptions.getEncodingHolder());
        this.setPassword(loadOptions == null ? null : loadOptions.getPassword());
        // The license state is read once here, so a license applied later does not change this
        // instance's extraction limits.
        this.licensed = LicenseHelper.isLicensed();
    }

    /**
     * Initializes a new instance of the TextExtractor class.
     *
     * @param stream Stream containing the file.
     * @param loadOptions Load options.
     */
    protected TextExtractor(InputStream stream, LoadOptions loadOptions) {
        this(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    /**
     * Indicates that the object has been disposed.
     */
    public boolean isDisposed() {
        // Disposal is tracked only by the stream reference, which dispose(boolean) clears.
        return this.getStream() == null;
    }

    /**
     * Gets media type of the document.
     *
     * @return Media type of the document.
     */
    public String getMediaType() {
        return this.mediaType;
    }

    /**
     * Sets media type of the document.
     *
     * @param value Media type of the document.
     */
    protected void setMediaType(String value) {
        this.mediaType = value;
    }

    /*package*/com.belvovio.parser.internal.c.a.ms.System.Text.p getEncodingSetting() {
        return this.encodingSetting;
    }

    /**
     * Gets the character encoding.
     *
     * @return Character encoding.
     */
    public java.nio.charset.Charset getEncoding() {
        // Converts the stored encoding setting into a standard charset. setEncoding performs the
        // reverse conversion.
        return com.belvovio.parser.internal.c.a.ms.System.Text.p.a(this.getEncodingSetting());
    }

    /*package*/void setEncodingSetting(com.belvovio.parser.internal.c.a.ms.System.Text.p value) {
        this.encodingSetting = value;
    }

    /**
     * Sets the character encoding.
     *
     * @param value Character encoding.
     */
    public void setEncoding(java.nio.charset.Charset value) {
        this.setEncodingSetting(com.belvovio.parser.internal.c.a.ms.System.Text.p.b(value));
    }

    /*package*/Quotas getQuotas() {
        return this.quotas;
    }

    /**
     * Gets a stream containing the file.
     *
     * @return Stream containing the file or null if the object has been disposed.
     */
    /*package*/com.belvovio.parser.internal.c.a.ms.System.IO.m getStream() {
        return this.stream;
    }

    private void setStream(com.belvovio.parser.internal.c.a.ms.System.IO.m value) {
        this.stream = value;
    }

    /**
     * Gets the document password.
     *
     * @return Document password.
     */
    protected String getPassword() {
        return this.password;
    }

    private void setPassword(String value) {
        this.password = value;
    }

    /**
     * Performs application-defined tasks associated with freeing,
     * releasing, or resetting unmanaged resources.
     */
    public void dispose() {
        this.dispose(true);
        // Finalization is suppressed only on this path. close() disposes the stream but leaves
        // finalization as it is.
        com.belvovio.parser.internal.c.a.ms.System.y.suppressFinalize(this);
    }

    /**
     * Performs application-defined tasks associated with freeing,
     * releasing, or resetting unmanaged resources.
     */
    @Override
    public void close() throws Exception {
        this.dispose(true);
    }

    /**
     * Resets text extractor state.
     */
    public void reset() {
        // Only the line and character counters are reset. The stream position is left where it is,
        // so subclasses that read lazily must reset their own readers.
        this.checkDisposed();
        this.lineIndex = 0;
        this.charCount = 0;
    }

    /**
     * Reads one line from the file.
     *
     * @return Text of the line or null if Stream contains no more lines.
     */
    public String extractLine() {
        // A quota failure and an extraction failure are both reported to the notification receiver
        // and then rethrown unchanged.
        try {
            // The quota is consumed before extraction, so a call that fails still counts against
            // the limit.
            this.getQuotas().consume("ExtractLine", 1);
            return this.extractTextLine();
        } catch (RuntimeException e) {
            this.raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }
    }

    /**
     * Extracts text from a document.
     *
     * @return Text content of the file.
     */
    public String extractAll() {
        try {
            this.getQuotas().consume("ExtractAll", 1);
            return this.extractText();
        } catch (RuntimeException e) {
            this.raiseNotification(NotificationMessage.createErrorMessage(e.getMessage(), new com.belvovio.parser.internal.c.a.ms.System.x(e)));
            throw e;
        }
    }

    /*package*/void raiseNotification(NotificationMessage notification) {
        // Notifications are silently dropped when no receiver was supplied or the message is null.
        if (this.notificationReceiver != null && notification != null)
            this.notificationReceiver.processMessage(notification);
    }

    protected void dispose(boolean disposing) {
        // Calling this more than once is harmless. Only the first call disposes the stream.
        if (this.getStream() != null) {
            this.getStream().dispose();
            this.setStream(null);
        }
    }

    /**
     * Throws an exception if the object has been disposed.
     */
    protected void checkDisposed() {
        if (this.isDisposed())
            throw new BelvoVioParserException("Object is disposed");
    }

    /**
     * Extracts text from a document.
     *
     * @return Text content of the file.
     */
    protected String extractText() {
        this.checkDisposed();

        com.belvovio.parser.internal.c.a.ms.System.Text.w text = new com.belvovio.parser.internal.c.a.ms.System.Text.w();

        // Lines are joined with a newline between them but not after the last one. The newline
        // length is counted toward the unlicensed character limit.
        String line = this.prepareLine();
        while (line != null) {
            if (text.getLength() > 0) {
                text.bSU();
                this.charCount += com.belvovio.parser.internal.c.a.ms.System.u.get_NewLine().length();
            }

            // Without a license, output is capped at 1600 characters counted across lines. The
            // line that crosses the cap is truncated.
            if (!this.licensed && line != null && line.length() + this.charCount > 1600)
                line = com.belvovio.parser.internal.c.a.ms.System.V.substring(line, 0, com.belvovio.parser.internal.c.a.ms.System.ah.min(line.length(), line.length()
                        + this.charCount - 1600));
            this.charCount += line == null ? 0 : line.length();

            // A non-empty license note replaces the rest of the document. Clearing the line ends
            // the loop after the note is appended.
            String note = licensed ? null : LicenseHelper.extractRange(this.getStream(), this.lineIndex, this.charCount);
            if (!com.belvovio.parser.internal.c.a.ms.System.V.isNullOrEmpty(note)) {
                text.og(note);
                line = null;
            } else {
                // The line index advances only for lines actually emitted. It is the index passed
                // to the license range check.
                ++this.lineIndex;
                text.og(line);
                line = this.prepareLine();
            }
        }

        return text.toString();
    }

    /**
     * Reads one line from the file.
     *
     * @return Text of the line or null if Stream contains no more lines.
     */
    protected String extractTextLine() {
        this.checkDisposed();

        // An index of -1 means a license note was already returned, so every later call yields
        // null until reset.
        if (this.lineIndex == -1)
            return null;

        String line = this.prepareLine();

        // This applies the same 1600-character unlicensed cap as extractText, tracked in the same
        // charCount, so line-by-line and whole extraction share the budget.
        if (!this.licensed && line != null && line.length() + this.charCount > 1600)
            line = com.belvovio.parser.internal.c.a.ms.System.V.substring(line, 0, line.length() + this.charCount - 1600);
        this.charCount += line == null ? 0 : line.length();

        final String note = licensed ? null : LicenseHelper.extractRange(this.getStream(), this.lineIndex, this.charCount);
        // Unlike extractText, any non-null note ends extraction here, including an empty one.
        if (note != null) {
            this.lineIndex = -1;
            return note;
        } else {
            ++this.lineIndex;
            return line;
        }
    }

    /**
     * Reads one line from the file.
     *
     * @return Text of the line or null if Stream contains no more lines.
     */
    protected abstract String prepareLine();
}
