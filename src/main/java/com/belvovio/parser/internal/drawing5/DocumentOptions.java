/*
 * Holds a flat set of document-level settings in private fields, exposed through final accessor
 * methods that store and return values exactly as given, with no validation, conversion or
 * cross-field logic. Because no setter reads or changes another field, callers can set values in
 * any order. Fields left unset keep the defaults declared below: null for the text fields and
 * markup objects, zero for creationTime, and the stated numbers and booleans for the rest.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.FilterColumns;
import com.belvovio.parser.internal.c.a.s.internal.markup.SortState;
import com.belvovio.parser.internal.c.a.s.internal.markup.SpreadsheetTable;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableColumns2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleInfo;

class DocumentOptions extends ThemeStyleBase {
    /**
     * Zero until setCreationTime is called; this class fixes no unit and only stores the long.
     */
    private long creationTime;
    private String title;
    private String author;
    private String subject;
    /**
     * Starts from the shared constant SpreadsheetTable.worksheetKind rather than a literal, so the
     * default follows that constant; setEncoding accepts any int with no range check.
     */
    private int encoding = SpreadsheetTable.worksheetKind;
    /**
     * Defaults to 1, unlike offset, which starts at 0; setStep does not reject zero or negative
     * values.
     */
    private long step = 1;
    private boolean visible = false;
    private boolean readOnly = false;
    private long offset = 0;
    private boolean wordWrap = true;
    private boolean compressed = false;
    /**
     * 4294967295 is 2^32 - 1, the largest value an unsigned 32-bit integer can hold, so it needs a
     * long because it exceeds Integer.MAX_VALUE. maxHeight, maxDepth, minWidth, minHeight, limit
     * and pageLimit start at the same value.
     */
    private long maxWidth = 4294967295L;
    private long maxHeight = 4294967295L;
    private long maxDepth = 4294967295L;
    private long minWidth = 4294967295L;
    private long minHeight = 4294967295L;
    private long limit = 4294967295L;
    /**
     * Kept as a plain String reference like the other text fields, null until set.
     */
    private String password;
    private String language;
    private String format;
    private long pageLimit = 4294967295L;
    /**
     * These markup objects start null and are stored by reference, so changing an object after
     * passing it to a setter also changes what the matching getter returns.
     */
    private FilterColumns fontInfo;
    private SortState colorInfo;
    private TableColumns2 imageInfo;
    private TableStyleInfo borderInfo;
    private ExtListElement shadowInfo;

    /**
     * The accessors are final, so a subclass cannot change how any of these fields is read or
     * written.
     */
    public final long creationTime() {
        return creationTime;
    }

    public final void setCreationTime(long value) {
        creationTime = value;
    }

    public final String title() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    public final String author() {
        return author;
    }

    public final void setAuthor(String value) {
        author = value;
    }

    public final String subject() {
        return subject;
    }

    public final void setSubject(String value) {
        subject = value;
    }

    public final int encoding() {
        return encoding;
    }

    public final void setEncoding(int value) {
        encoding = value;
    }

    public final long step() {
        return step;
    }

    public final void setStep(long value) {
        step = value;
    }

    public final boolean visible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }

    public final boolean readOnly() {
        return readOnly;
    }

    public final void setReadOnly(boolean value) {
        readOnly = value;
    }

    public final long offset() {
        return offset;
    }

    public final void setOffset(long value) {
        offset = value;
    }

    public final boolean wordWrap() {
        return wordWrap;
    }

    public final void setWordWrap(boolean value) {
        wordWrap = value;
    }

    public final boolean compressed() {
        return compressed;
    }

    public final void setCompressed(boolean value) {
        compressed = value;
    }

    public final long maxWidth() {
        return maxWidth;
    }

    public final void setMaxWidth(long value) {
        maxWidth = value;
    }

    public final long maxHeight() {
        return maxHeight;
    }

    public final void setMaxHeight(long value) {
        maxHeight = value;
    }

    public final long maxDepth() {
        return maxDepth;
    }

    public final void setMaxDepth(long value) {
        maxDepth = value;
    }

    public final long minWidth() {
        return minWidth;
    }

    public final void setMinWidth(long value) {
        minWidth = value;
    }

    public final long minHeight() {
        return minHeight;
    }

    public final void setMinHeight(long value) {
        minHeight = value;
    }

    public final long limit() {
        return limit;
    }

    public final void setLimit(long value) {
        limit = value;
    }

    public final String password() {
        return password;
    }

    public final void setPassword(String value) {
        password = value;
    }

    public final String language() {
        return language;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    public final String format() {
        return format;
    }

    public final void setFormat(String value) {
        format = value;
    }

    public final long pageLimit() {
        return pageLimit;
    }

    public final void setPageLimit(long value) {
        pageLimit = value;
    }

    public final FilterColumns fontInfo() {
        return fontInfo;
    }

    public final void setFontInfo(FilterColumns value) {
        fontInfo = value;
    }

    public final SortState colorInfo() {
        return colorInfo;
    }

    public final void setColorInfo(SortState value) {
        colorInfo = value;
    }

    public final void setImageInfo(TableColumns2 value) {
        imageInfo = value;
    }

    public final TableStyleInfo borderInfo() {
        return borderInfo;
    }

    public final void setBorderInfo(TableStyleInfo value) {
        borderInfo = value;
    }

    public final ExtListElement shadowInfo() {
        return shadowInfo;
    }

    public final void setShadowInfo(ExtListElement value) {
        shadowInfo = value;
    }
}
