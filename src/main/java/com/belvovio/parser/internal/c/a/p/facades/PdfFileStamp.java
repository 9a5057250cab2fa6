/*
 * Declares a page-stamping facade as a thin layer over APdfFileStamp. Every method and constructor
 * shown passes its arguments unchanged to the base class. So stamping, page numbering, headers and
 * footers, security handling, format conversion and saving all happen in the base class. The only
 * additions are eight public int position constants and a public set of constructors that mirrors
 * the base ones.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.SaveOptions;

import java.io.InputStream;
import java.io.OutputStream;

public final class PdfFileStamp extends APdfFileStamp implements IPdfFileStamp {
    /**
     * Eight distinct codes numbered 0 to 7. They are plain int constants, so the int position
     * parameters below accept any int, and any check on the range is left to the base class.
     */
    public static final int POS_BOTTOM_MIDDLE = 0;
    public static final int POS_BOTTOM_RIGHT = 1;
    public static final int POS_UPPER_RIGHT = 2;
    public static final int POS_SIDES_RIGHT = 3;
    public static final int POS_UPPER_MIDDLE = 4;
    public static final int POS_BOTTOM_LEFT = 5;
    public static final int POS_SIDES_LEFT = 6;
    public static final int POS_UPPER_LEFT = 7;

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

    @Deprecated
    @Override
    public InputStream getInputStream() {
        return super.getInputStream();
    }

    @Deprecated
    @Override
    public void setInputStream(InputStream value) {
        super.setInputStream(value);
    }

    @Deprecated
    @Override
    public String getOutputFile() {
        return super.getOutputFile();
    }

    @Deprecated
    @Override
    public void setOutputFile(String value) {
        super.setOutputFile(value);
    }

    @Deprecated
    @Override
    public OutputStream getOutputStream() {
        return super.getOutputStream();
    }

    @Deprecated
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

    @Override
    public void close() {
        super.close();
    }

    @Override
    public void addStamp(Stamp stamp) {
        super.addStamp(stamp);
    }

    @Override
    public int getNumberingStyle() {
        return super.getNumberingStyle();
    }

    @Override
    public void setNumberingStyle(int value) {
        super.setNumberingStyle(value);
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
    public void addPageNumber(String formatString, int position, float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
        super.addPageNumber(formatString, position, leftMargin, rightMargin, topMargin, bottomMargin);
    }

    @Override
    public void addPageNumber(String formatString, float x, float y) {
        super.addPageNumber(formatString, x, y);
    }

    @Override
    public void addPageNumber(FormattedText formattedText, int position, float leftMargin, float rightMargin, float topMargin, float bottomMargin) {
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

    public PdfFileStamp() {

    }

    public PdfFileStamp(IDocument document) {
        super(document);
    }

    public PdfFileStamp(IDocument document, OutputStream outputStream) {
        super(document, outputStream);
    }

    public PdfFileStamp(IDocument document, String outputFile) {
        super(document, outputFile);
    }

    public PdfFileStamp(InputStream inputStream, OutputStream outputStream) {
        super(inputStream, outputStream);
    }

    public PdfFileStamp(InputStream inputStream, OutputStream outputStream, boolean keepSecurity) {
        // This constructor and the string-path form below also pass keepSecurity to the base
        // class. The two-argument forms leave it at the base default.
        super(inputStream, outputStream, keepSecurity);
    }

    public PdfFileStamp(String inputFile, String outputFile) {
        super(inputFile, outputFile);
    }

    public PdfFileStamp(String inputFile, String outputFile, boolean keepSecurity) {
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
}
