/*
 * Holds PDF417 layout and macro metadata: column and row counts, an ECC level, subject, creation
 * date, author, title, x and y dimensions, a segment count and a macro terminator. It does not
 * extend BaseEncodeOptions; Pdf417ExtendedOptions carries one of these as its macroOptions. Apart
 * from macroTerminator, every field starts at 0 or null and is set through the setters with no
 * range check.
 */
package com.belvovio.parser.internal.barcode.options;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.Pdf417MacroTerminator;

import java.util.Date;

public class Pdf417Options {

    private int columns;
    private int rows;
    /**
     * A plain int, separate from the Pdf417ErrorLevel enum in Pdf417EncodeOptions; when both
     * objects are in use, the two are not linked.
     */
    private int eccLevel;
    private String subject;
    /**
     * java.util.Date is mutable and the setter and getter pass the same reference, so changing
     * that Date object after setCreationDate also changes what getCreationDate returns.
     */
    private Date creationDate;
    private String author;
    private String title;
    private int xDimension;
    private int yDimension;
    /**
     * Defaults to 0 and is not checked against rows, columns or any other field.
     */
    private int segmentCount;
    private Pdf417MacroTerminator macroTerminator;

    /**
     * Presets macroTerminator to AUTO, so it is non-null unless setMacroTerminator(null) is
     * called.
     */
    public Pdf417Options() {
        macroTerminator = Pdf417MacroTerminator.AUTO;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getEccLevel() {
        return eccLevel;
    }

    public void setEccLevel(int eccLevel) {
        this.eccLevel = eccLevel;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The accessor is named getXDimension and getYDimension matches it, so bean tools that derive
     * property names from accessors may not name these like the fields.
     */
    public int getXDimension() {
        return xDimension;
    }

    public void setXDimension(int xDimension) {
        this.xDimension = xDimension;
    }

    public int getYDimension() {
        return yDimension;
    }

    public void setYDimension(int yDimension) {
        this.yDimension = yDimension;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public Pdf417MacroTerminator getMacroTerminator() {
        return macroTerminator;
    }

    public void setMacroTerminator(Pdf417MacroTerminator macroTerminator) {
        this.macroTerminator = macroTerminator;
    }
}
