/*
 * Marks where a named bookmark begins: a node of type 9, the type BookmarkCollection gathers. It
 * carries the name, a displacement value and a packed flags word that can describe a column range.
 * getBookmark wraps the node in a Bookmark for public use, and accept passes it to
 * DocumentVisitor.visitBookmarkStart.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

public class BookmarkStart extends Node implements com.belvovio.parser.internal.rendering2.NamedMarker, DisplacementAware {
    private String bookmarkName = "";
    /**
     * Bit 15 (32768) marks a column bookmark, bits 0–6 hold the first column, and bits 8–14 hold
     * the last column plus one.
     */
    private int flags;
    private int displacement = 2;

    public BookmarkStart(com.belvovio.parser.internal.core.model.document.DocumentBase doc, String name) {
        this(doc, name, 0);
    }

    /*package*/ BookmarkStart(com.belvovio.parser.internal.core.model.document.DocumentBase doc) {
        super(doc);
    }

    /*package*/ BookmarkStart(com.belvovio.parser.internal.core.model.document.DocumentBase doc, String name, int flags) {
        super(doc);

        NodeUtils.checkArgument(name, "name");

        bookmarkName = name;
        this.flags = flags;
    }

    @Override
    public String getName() {
        return bookmarkName;
    }

    @Override
    public void setName(String value) {
        assignName(value);

    }

    /*package*/ final void assignName(String value) {
        NodeUtils.checkArgument(value, "name");

        bookmarkName = value;
    }

    @Override
    public int getNodeType() {
        return 9;
    }

    @Override
    public String getText() {
        return "";
    }

    public Bookmark getBookmark() {
        return new Bookmark(this);
    }

    /*package*/ final int getFlags() {
        return flags;
    }

    /*package*/ final boolean isColumn() {
        if ((flags & 32768) == 32768) {
            return true;
        } else {
            return false;
        }

    }

    /*package*/ final int getFirstColumn() {
        if (isColumn()) {
            return flags & 127;
        } else {
            return -1;
        }

    }

    /*package*/ final void setFirstColumn(int value) {
        // Only the low seven bits are kept, so the first column ranges from 0 to 127. Setting it
        // also sets the column bit, so getFirstColumn stops returning -1.
        flags &= (int) ~127;
        flags |= (value & 127);

        flags |= 0x8000;
    }

    /*package*/ final int getLastColumn() {
        if (isColumn()) {
            // Example: setLastColumn(5) stores 6 in bits 8–14 (0x600), and (0x600 >> 8) - 1 gives
            // back 5; a stored 0 reads as -1.
            return ((int) (flags & 32512) >> 8) - 1;
        } else {
            return -1;
        }

    }

    /*package*/ final void setLastColumn(int value) {
        flags &= (int) ~32512;
        // The +1 lets -1 be stored as 0; a value of 127 becomes 0 through the mask and so also
        // reads back as -1.
        flags |= ((value + 1) & 127) << 8;

        flags |= 0x8000;
    }

    /*package*/ final int getDisplacement() {
        return displacement;
    }

    /*package*/ final void setDisplacement(int value) {
        displacement = value;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public int getDisplacedByCustomXml() {
        // Shares its field with getDisplacement, which defaults to 2.
        return displacement;
    }

    @Override
    @ReservedForInternalUse
    @Deprecated
    public void setDisplacedByCustomXml(int value) {
        displacement = value;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return visitorActionToBool(visitor.visitBookmarkStart(this));
    }
}
