/*
 * Gives typed access to the child records of a container, looking each one up by a record id built
 * with ObjectCasts.toUInt16. The line-format and fill-format children are cached in fields after
 * the first lookup. When autoCreateChildren allows it and the child is absent, that child is
 * created and added. The other getters look up the child on every call and may return null. The
 * class also keeps a plain position value that nothing else here reads.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ContextRecord extends ContainerRecordBase {

    private TextBodyContainer lineFormat;
    private ParagraphFormatRecord fillFormat;

    public TextBodyContainer getLineFormat() {
        if (lineFormat != null) {
            return lineFormat;
        }

        // Only a found or created child is cached. A null result leaves the field null, so the
        // next call searches again.
        lineFormat = (TextBodyContainer) getChildRecord(ObjectCasts.toUInt16(0xFD9, 9));
        if (lineFormat == null && autoCreateChildren()) {
            lineFormat = new TextBodyContainer();
            // Only the created line-format child is marked generated; the created fill-format
            // child below is not.
            lineFormat.setGenerated(true);
            addChild(lineFormat);
        }

        return lineFormat;
    }

    public ParagraphFormatRecord getFillFormat() {
        if (fillFormat != null) {
            return fillFormat;
        }

        // The same lookup, create and cache path as getLineFormat, using a different record id.
        fillFormat = (ParagraphFormatRecord) getChildRecord(ObjectCasts.toUInt16(0x3F9, 9));
        if (fillFormat == null && autoCreateChildren()) {
            fillFormat = new ParagraphFormatRecord();
            addChild(fillFormat);
        }

        return fillFormat;
    }

    public HeaderRecord getHeader() {
        return (HeaderRecord) getChildRecord(ObjectCasts.toUInt16(0x2B0D, 9));
    }

    public ExternalTextRef getFooter() {
        return (ExternalTextRef) getChildRecord(ObjectCasts.toUInt16(0x2B0B, 9));
    }

    public DocumentFlagsRecord getSpacing() {
        return (DocumentFlagsRecord) getChildRecord(ObjectCasts.toUInt16(0x41C, 9));
    }

    public TimestampRecord2 getAlignment() {
        return (TimestampRecord2) getChildRecord(ObjectCasts.toUInt16(0x41D, 9));
    }

    public ParentRecord getStorage() {
        return (ParentRecord) getOwner(false);
    }

    private long position;

    public long getPosition7() {
        return position;
    }

    public void setPosition5(long value) {
        position = value;
    }
}
