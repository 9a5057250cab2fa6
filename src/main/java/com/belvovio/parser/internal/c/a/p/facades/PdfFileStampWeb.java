/*
 * Stamping facade that keeps every setting, stamp, header, footer and page number in APdfFileStamp
 * and adds one option: an HttpServletResponse as the output target. Callers configure input,
 * output and stamps through the forwarding members, then call close. With a response set, close
 * applies the stamps itself and saves the document into the response. Without one, close runs the
 * base close and then drops the stream, file and stamp references.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.DocumentWeb;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.SaveOptions;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletResponse;

public final class PdfFileStampWeb extends APdfFileStamp implements IPdfFileStamp {
    /**
     * Position codes 0 to 7 for the int position argument of the addPageNumber overloads. The base
     * class interprets the value.
     */
    public static final int POS_BOTTOM_MIDDLE = 0;
    public static final int POS_BOTTOM_RIGHT = 1;
    public static final int POS_UPPER_RIGHT = 2;
    public static final int POS_SIDES_RIGHT = 3;
    public static final int POS_UPPER_MIDDLE = 4;
    public static final int POS_BOTTOM_LEFT = 5;
    public static final int POS_SIDES_LEFT = 6;
    public static final int POS_UPPER_LEFT = 7;
    /**
     * Output target for close. While it is null, close takes the base path and writes to the
     * configured output file or stream.
     */
    private HttpServletResponse response = null;

    /**
     * Each accessor and add overload below only forwards to APdfFileStamp. Their behaviour,
     * validation and defaults all come from the base class.
     */
    @Override
    public boolean getKeepSecurity() {
        return super.getKeepSecurity();
    }

    @Override
    public void setKeepSecurity(boolean value) {
        super.setKeepSecurity(value);
    }

    @Override
    public String getInputFile() {
        return super.getInputFile();
    }

    @Override
    public void setInputFile(String value) {
        super.setInputFile(value);
    }

    @Override
    public InputStream getInputStream() {
        return super.getInputStream();
    }

    @Override
    public void setInputStream(InputStream value) {
        super.setInputStream(value);
    }

    @Override
    public String getOutputFile() {
        return super.getOutputFile();
    }

    @Override
    public void setOutputFile(String value) {
        super.setOutputFile(value);
    }

    @Override
    public OutputStream getOutputStream() {
        return super.getOutputStream();
    }

    @Override
    public void setOutputStream(OutputStream value) {
        super.setOutputStream(value);
    }

    @Override
    public float getPageNumberRotation() {
        return super.getPageNumberRotation();
    }

    @Override
    public void setPageNumberRotation(float value) {
        super.setPageNumberRotation(value);
    }

    @Override
    public void setConvertTo(PdfFormat value) {
        super.setConvertTo(value);
    }

    @Override
    public float getPageHeight() {
        return super.getPageHeight();
    }

    @Override
    public float getPageWidth() {
        return super.getPageWidth();
    }

    @Override
    public int getStartingNumber() {
        return super.getStartingNumber();
    }

    @Override
    public void setStartingNumber(int value) {
        super.setStartingNumber(value);
    }

    /**
     * Stamps, headers, footers and page numbers added here are queued in the base class. They
     * reach the document when close runs.
     */
    @Override
    public void addStamp(Stamp stamp) {
        super.addStamp(stamp);
    }

    @Override
    public void addPageNumber(String formatString) {
        super.addPageNumber(formatString);
    }

    @Override
    public void addPageNumber(FormattedText formattedText) {
        super.addPageNumber(formattedText);
    }

    @Override
    public void addPageNumber(String formatString, int position, float leftMargin, float rightMargin, float topMargin,
            float bottomMargin) {
        super.addPageNumber(formatString, position, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    @Override
    public void addPageNumber(String formatString, float x, float y) {
        super.addPageNumber(formatString, x, y);
    }

    @Override
    public void addPageNumber(FormattedText formattedText, int position, float leftMargin, float rightMargin,
            float topMargin, float bottomMargin) {
        super.addPageNumber(formattedText, position, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    @Override
    public void addPageNumber(FormattedText formattedText, float x, float y) {
        super.addPageNumber(formattedText, x, y);
    }

    @Override
    public void addHeader(FormattedText formattedText, float topMargin) {
        super.addHeader(formattedText, topMargin);
    }

    @Override
    public void addHeader(FormattedText formattedText, float topMargin, float leftMargin, float rightMargin) {
        super.addHeader(formattedText, topMargin, leftMargin, rightMargin);
    }

    @Override
    public void addHeader(String imageFile, float topMargin) {
        super.addHeader(imageFile, topMargin);
    }

    @Override
    public void addHeader(String imageFile, float topMargin, float leftMargin, float rightMargin) {
        super.addHeader(imageFile, topMargin, leftMargin, rightMargin);
    }

    @Override
    public void addHeader(InputStream imageStream, float topMargin) {
        super.addHeader(imageStream, topMargin);
    }

    @Override
    public void addHeader(InputStream inputStream, float topMargin, float leftMargin, float rightMargin) {
        super.addHeader(inputStream, topMargin, leftMargin, rightMargin);
    }

    @Override
    public void addFooter(FormattedText formattedText, float bottomMargin) {
        super.addFooter(formattedText, bottomMargin);
    }

    @Override
    public void addFooter(FormattedText formattedText, float bottomMargin, float leftMargin, float rightMargin) {
        super.addFooter(formattedText, bottomMargin, leftMargin, rightMargin);
    }

    @Override
    public void addFooter(String imageFile, float bottomMargin) {
        super.addFooter(imageFile, bottomMargin);
    }

    @Override
    public void addFooter(String imageFile, float bottomMargin, float leftMargin, float rightMargin) {
        super.addFooter(imageFile, bottomMargin, leftMargin, rightMargin);
    }

    @Override
    public void addFooter(InputStream imageStream, float bottomMargin) {
        super.addFooter(imageStream, bottomMargin);
    }

    @Override
    public void addFooter(InputStream imageStream, float bottomMargin, float leftMargin, float rightMargin) {
        super.addFooter(imageStream, bottomMargin, leftMargin, rightMargin);
    }

    @Override
    public void addPageNumber(String formatString, int position) {
        super.addPageNumber(formatString, position);
    }

    @Override
    public void addPageNumber(FormattedText formattedText, int position) {
        super.addPageNumber(formattedText, position);
    }

    /**
     * Nothing is configured here. Input, output or a response must be supplied through the setters
     * before close.
     */
    public PdfFileStampWeb() {
    }

    public PdfFileStampWeb(IDocument document) {
        super(document);
    }

    public PdfFileStampWeb(IDocument document, OutputStream outputStream) {
        super(document, outputStream);
    }

    public PdfFileStampWeb(IDocument document, String outputFile) {
        super(document, outputFile);
    }

    public PdfFileStampWeb(InputStream inputStream, OutputStream outputStream) {
        super(inputStream, outputStream);
    }

    public PdfFileStampWeb(InputStream inputStream, OutputStream outputStream, boolean keepSecurity) {
        super(inputStream, outputStream, keepSecurity);
    }

    public PdfFileStampWeb(String inputFile, String outputFile) {
        super(inputFile, outputFile);
    }

    public PdfFileStampWeb(String inputFile, String outputFile, boolean keepSecurity) {
        super(inputFile, outputFile, keepSecurity);
    }

    @Override
    public int getContentDisposition() {
        return super.getContentDisposition();
    }

    @Override
    public void setContentDisposition(int value) {
        super.setContentDisposition(value);
    }

    @Override
    public SaveOptions getSaveOptions() {
        return super.getSaveOptions();
    }

    @Override
    public void setSaveOptions(SaveOptions value) {
        super.setSaveOptions(value);
    }

    @Override
    public String getAttachmentName() {
        return super.getAttachmentName();
    }

    @Override
    public void setAttachmentName(String value) {
        super.setAttachmentName(value);
    }

    /**
     * Only the input and the response are set, and the base class gets its no-argument
     * constructor. No output file or stream is given, because close sends the result to the
     * response while it stays non-null.
     */
    public PdfFileStampWeb(InputStream inputStream, HttpServletResponse response) {
        setInputStream(inputStream);
        this.response = response;
    }

    /**
     * Same as the stream variant, but the input is given as a file path.
     */
    public PdfFileStampWeb(String inputFile, HttpServletResponse response) {
        setInputFile(inputFile);
        this.response = response;
    }

    /**
     * With a response set, the inherited document must be a DocumentWeb. Any other IDocument makes
     * the cast in the save call throw ClassCastException.
     */
    @Override
    public void close() {
        // With a response set, the document is saved to it using the current attachment name,
        // contentDisposition and saveOptions, and the fields below are kept. Only the branch
        // without a response clears them; there the base close applies the stamps, as it does
        // for PdfFileStamp.
        if (response != null) {
            // Stamps are applied before the save so that the bytes written to the response include
            // them. The base close, which would otherwise apply them, is not called on this path.
            applyStamps();
            // the stamped document is written to the HTTP response
            ((DocumentWeb) document).save(response, getAttachmentName(), contentDisposition, saveOptions);
        } else {
            // The fields are nulled only after super.close returns, so the base close still sees
            // the configured input, output and stamps.
            super.close();
            inputStream = null;
            outputStream = null;
            inputFile = null;
            stamps = null;
        }
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    /**
     * Passing null sends later close calls back to the base path. Setting a response on an
     * instance built with files or streams redirects the output to the response instead.
     */
    public void setResponse(HttpServletResponse value) {
        this.response = value;
    }
}
