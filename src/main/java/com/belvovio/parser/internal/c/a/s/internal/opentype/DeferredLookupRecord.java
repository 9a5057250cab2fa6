/*
 * A lazily loaded record. On the first getRecord, it loads through LazyTableData and takes the
 * state of the table record's stream as its FormatContext. That context is given this record's
 * length value as its offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class DeferredLookupRecord extends LazyTableData {

    private FormatContext formatContext;

    public DeferredLookupRecord(ParseNode node, long tableLength, long length, long value) {
        super(node, tableLength, length, value);
    }

    public final FormatContext getRecord() {
        ensureLoaded();

        return formatContext;
    }

    @Override
    public void readData(BigEndianGlyphReader reader) {
        super.readData(reader);
    }

    @Override
    public void loadData(BigEndianGlyphReader reader) {
        super.loadData(reader);

        // getLength is used as a position: the reader moves there, and the same value, read as
        // unsigned 32-bit, becomes the context's offset.
        reader.seek(getLength() & 0xffffffffl);

        Object obj = getTableRecord().getStream().getState();

        // The state object must be a FormatContext, or this cast throws ClassCastException.
        formatContext = (FormatContext) obj;
        formatContext.setOffset((getLength() & 0xffffffffl));
    }
}
