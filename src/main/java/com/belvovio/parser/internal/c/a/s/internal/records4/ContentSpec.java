/*
 * Holds content settings for a record: a presence flag from inherited bit 15, length, type, flags,
 * a color rectangle, a name and raw data, each set independently.
 */
package com.belvovio.parser.internal.c.a.s.internal.records4;

import com.belvovio.parser.internal.c.a.s.internal.buffers.RectangleF2;

public class ContentSpec extends PropertyBase {
    /**
     * Nothing here keeps contentLength in step with the length of contentData.
     */
    private int contentLength;
    private int contentType;
    private int contentFlags;
    private RectangleF2 contentColor = new RectangleF2();
    private String contentName;
    private byte[] contentData;

    public ContentSpec(RecordReader reader) {
        super(reader);
    }

    public final boolean hasContent() {
        return this.hasBit(15);
    }

    public final int getContentLength() {
        return this.contentLength;
    }

    public final void setContentLength(int value) {
        this.contentLength = value;
    }

    public final int getContentType() {
        return this.contentType;
    }

    public final void setContentType(int value) {
        this.contentType = value;
    }

    public final int getContentFlags() {
        return this.contentFlags;
    }

    public final void setContentFlags(int value) {
        this.contentFlags = value;
    }

    /**
     * Returns the live rectangle, so changes made by the caller affect this object.
     */
    public final RectangleF2 getContentColor() {
        return this.contentColor;
    }

    /**
     * Hands the stored color to dst.copyTo; RectangleF2 decides the direction of the copy.
     */
    public final void copyContentColorTo(RectangleF2 dst) {
        dst.copyTo(this.contentColor);
    }

    public final String getContentName() {
        return this.contentName;
    }

    public final void setContentName(String value) {
        this.contentName = value;
    }

    /**
     * Stores the array reference as given, so later changes the caller makes to the array show
     * here.
     */
    public final void setContentData(byte[] value) {
        this.contentData = value;
    }
}
