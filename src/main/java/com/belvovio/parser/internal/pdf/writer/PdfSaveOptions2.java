package com.belvovio.parser.internal.pdf.writer;

import com.belvovio.parser.internal.ported.library.net.internal.content.OutputIntent;
import com.belvovio.parser.internal.ported.library.net.internal.drawing.Color2;
import com.belvovio.parser.internal.ported.library.net.internal.encryption.PdfEncryption;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.foundation.StreamUtils;
import com.belvovio.parser.internal.ported.library.net.system.exceptions.ArgumentException;

/// <summary>
/// Defines options for saving a document to PDF.
/// </summary>
public class PdfSaveOptions2 {

    private PdfEncryption encryption;
    private int pageCount;
    private int compressionLevel;
    private int dpi;
    /**
     * The text compression default is 3. Value 2 is the one validate rejects for PDF/A as LZW.
     */
    private int textCompression = 3;
    private int imageCompression = 0;
    private int jpegQuality = 95;
    private boolean fastWebView;
    private int complianceLevel = 0;
    private boolean embedFonts;
    private boolean tagged;
    private boolean optimized = true;
    private ImageSettings imageSettings = new ImageSettings();
    private TextSettings textSettings = new TextSettings();
    /**
     * The PDF version is stored as an int code. Its meaning is decided by the code that reads it.
     */
    private int pdfVersion = 2;
    private Color2 colorMode = Color2.BLACK;
    private boolean preserveLayers = false;
    private OutputIntent outputIntent;
    /**
     * Unlike jpegQuality, this value has no range check when set.
     */
    private long streamBufferSize = 8L;
    private boolean flattened;

    /// <summary>
    /// Checks that the chosen options can be used together.
    /// </summary>
    public void validate() {
        // PDF/A compliance cannot be combined with encryption, LZW text compression (value 2) or
        // LZW image compression (values 4 and 5).
        if (isPdfACompliant()) {
            if (hasEncryption())
                throw new ArgumentException(
                        "You have requested both PDF/A compliance and PDF encryption but these options cannot be used together.");

            if (getTextCompression() == 2)
                throw new ArgumentException("LZW text compression algorithm does not conforms with PDF/A standard.");

            if (getImageCompression() == 4 ||
                    getImageCompression() == 5)
                throw new ArgumentException("LZW image compression algorithms does not conforms with PDF/A standard.");
        }

        // Encryption needs at least one password with text. If both passwords are equal, including
        // when both are null, validation also fails.
        if (encryption != null) {
            if (!StreamUtils.hasText(encryption.getUserPassword()) &&
                    !StreamUtils.hasText(encryption.getOwnerPassword()))
                throw new ArgumentException(
                        "You have requested PDF encryption, but not specified either a user password or an owner password.");

            if (StringHelper.areEqual(encryption.getUserPassword(), encryption.getOwnerPassword()))
                throw new ArgumentException(
                        "The PDF user password and owner password cannot be the same. Please enter different passwords.");
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getCompressionLevel() {
        return compressionLevel;
    }

    public void setCompressionLevel(int value) {
        compressionLevel = value;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int value) {
        dpi = value;
    }

    /// <summary>
    /// Gets or sets the compression algorithm used for text output.
    /// </summary>
    public int getTextCompression() {
        return textCompression;
    }

    public void setTextCompression(int value) {
        textCompression = value;
    }

    /// <summary>
    /// Gets or sets the compression algorithm used for images.
    /// </summary>
    public int getImageCompression() {
        return imageCompression;
    }

    public void setImageCompression(int value) {
        imageCompression = value;
    }

    /// <summary>
    /// Gets or sets JPEG compression quality from 0 to 100.
    /// </summary>
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * Only values from 0 to 100 inclusive are accepted. Anything outside that range throws and
     * leaves the stored quality unchanged.
     */
    public void setJpegQuality(int value) {
        if (value < 0 || value > 100) {
            throw new ArgumentException("value");
        }

        jpegQuality = value;
    }

    /// <summary>
    /// Gets or sets whether save for fast web view.
    /// </summary>
    public boolean isFastWebView() {
        return fastWebView;
    }

    public void setFastWebView(boolean value) {
        fastWebView = value;
    }

    /// <summary>
    /// Gets or sets the PDF to PDF/A compliance level.
    /// </summary>
    public int getComplianceLevel() {
        return complianceLevel;
    }

    public void setComplianceLevel(int value) {
        complianceLevel = value;
    }

    /// <summary>
    /// Gets or sets advanced image settings.
    /// </summary>
    public ImageSettings getImageSettings() {
        return imageSettings;
    }

    public void setImageSettings(ImageSettings value) {
        imageSettings = value;
    }

    /**
     * Only compliance levels 1 and 2 count as PDF/A. Level 0, the default, and any other value
     * mean no PDF/A.
     */
    public boolean isPdfACompliant() {
        return complianceLevel == 1 || complianceLevel == 2;
    }

    /// <summary>
    /// Export options for encrypting .pdf files.
    /// </summary>
    public PdfEncryption getEncryption() {
        return encryption;
    }

    public void setEncryption(PdfEncryption value) {
        encryption = value;
    }

    public boolean hasEncryption() {
        return encryption != null;
    }

    /// <summary>
    /// Gets or sets the color mode of the document.
    /// </summary>
    public Color2 getColorMode() {
        return colorMode;
    }

    public void setColorMode(Color2 value) {
        colorMode = value;
    }

    public boolean isPreserveLayers() {
        return preserveLayers;
    }

    public void setPreserveLayers(boolean value) {
        preserveLayers = value;
    }

    /// <summary>
    /// Gets or sets whether produce Tagged PDF.
    /// </summary>
    public boolean isTagged() {
        return tagged;
    }

    public void setTagged(boolean value) {
        tagged = value;
    }

    /// <summary>
    /// Gets advanced text settings.
    /// </summary>
    public TextSettings getTextSettings() {
        return textSettings;
    }

    public int getPdfVersion() {
        return pdfVersion;
    }

    public void setPdfVersion(int value) {
        pdfVersion = value;
    }

    public OutputIntent getOutputIntent() {
        return outputIntent;
    }

    public void setOutputIntent(OutputIntent value) {
        outputIntent = value;
    }

    /// <summary>
    /// The size of the stream buffer used by the document.
    /// </summary>
    public long getStreamBufferSize() {
        return streamBufferSize;
    }

    public void setStreamBufferSize(long value) {
        streamBufferSize = value;

        // The mask keeps only the low 32 bits, so the result is never negative and this reset
        // never happens. The stored value is whatever was passed in.
        if ((streamBufferSize & 0xffffffffL) < 0L)
            streamBufferSize = 0L;
    }

    /// <summary>
    /// Gets or sets whether to flatten the document.
    /// </summary>
    public boolean isFlattened() {
        return flattened;
    }

    public void setFlattened(boolean value) {
        flattened = value;
    }
}
