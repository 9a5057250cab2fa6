/*
 * Holds header fields for an image and keeps its width and height inside a ScaleTransform, which
 * stores them in source units and reports them in target units. The width and height setters
 * convert the given value to source units and write it into both the transform's size and the
 * matching side of its bounds, so the two stay in step. isValid checks the version, format,
 * reserved and size fields. When asked, it also checks the transform's checksum and throws
 * ErrorCause if it does not match.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.NumberConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorCause;
import com.belvovio.parser.internal.c.a.p.internal.common.BaseObject;

public class ImageHeader extends BaseObject {
    private short version;
    private short format;
    private short flags;
    private long fileSize;
    private int compression;
    private long offset;
    private short reserved;
    private boolean hasChecksum;
    private ScaleTransform transform;

    /**
     * Source resolution stays 0 here, so the transform passes widths and heights through unchanged
     * until a source resolution is set: setWidth(640) stores 640 and getWidth returns 640.
     */
    public ImageHeader() {
        transform = new ScaleTransform();
        transform.setTargetResolution(NumberConverter.floatToInt(96f));
    }

    /**
     * Both resolutions are set before setWidth and setHeight because those convert through the
     * transform; with 96 on both sides the ratio is 1, so a width of 200 is stored as 200*96/96 =
     * 200.
     */
    public ImageHeader(int width, int height) {
        hasChecksum = true;
        transform = new ScaleTransform();
        transform.setSourceResolution(96);
        transform.setTargetResolution(NumberConverter.floatToInt(96f));

        this.setWidth(width);
        this.setHeight(height);
        version = 1;
        this.offset = 0;
        this.compression = 0;
        format = 9;
        this.flags = 0x300;
    }

    public short getVersion() {
        return version;
    }

    public void setVersion(short version) {
        this.version = version;
    }

    public short getFormat() {
        return format;
    }

    public void setFormat(short format) {
        this.format = format;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getCompression() {
        return compression;
    }

    public void setCompression(int compression) {
        this.compression = compression;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public short getReserved() {
        return reserved;
    }

    public void setReserved(short reserved) {
        this.reserved = reserved;
    }

    public ScaleTransform getTransform() {
        return transform;
    }

    public void setTransform(ScaleTransform transform) {
        this.transform = transform;
    }

    public boolean hasChecksum() {
        return hasChecksum;
    }

    public void setHasChecksum(boolean hasChecksum) {
        this.hasChecksum = hasChecksum;
    }

    /**
     * Reads the stored source-unit width and converts it to target units; with source resolution
     * 1440 and target 96, a stored 1500 gives 1500*96/1440 = 100.
     */
    public int getWidth() {
        return this.transform.getScaledSize().getWidth();
    }

    /**
     * Replaces the size width and the bounds width with the source-unit value, keeping the bounds
     * left, top and height and the size height; the transform writes each new object into the
     * instance it already holds.
     */
    public void setWidth(int value) {
        this.transform.setSize(new Size2(this.transform.toSourceUnits(value), this.transform.getSize().getHeight()));
        Rectangle2 bounds = this.transform.getBounds();
        this.transform.setBounds(new Rectangle2(bounds.getLeft(), bounds.getTop(), this.transform.toSourceUnits(value), bounds.getHeight()));
    }

    public int getHeight() {
        return this.transform.getScaledSize().getHeight();
    }

    /**
     * Mirror of setWidth for the vertical axis, keeping the existing width of both size and
     * bounds.
     */
    public void setHeight(int value) {
        this.transform.setSize(new Size2(this.transform.getSize().getWidth(), this.transform.toSourceUnits(value)));
        Rectangle2 bounds = this.transform.getBounds();
        this.transform.setBounds(new Rectangle2(bounds.getLeft(), bounds.getTop(), bounds.getWidth(), this.transform.toSourceUnits(value)));
    }

    // Version 0 is valid only when a checksum is present; otherwise the header fields are checked.
    public final boolean isValid(boolean checkSum) {
        // Any version other than 1 or 2 starts out false. For nonzero versions the
        // non-short-circuit & then also requires format 9, reserved 0 and a positive file size, so
        // version 3 with otherwise good fields still fails.
        boolean result = this.version == 1 || this.version == 2;

        result = (this.version != 0) ? result
                & this.format == 9
                & this.reserved == 0
                & this.fileSize > 0 :
                this.hasChecksum;

        // The checksum is compared only when the header checks passed, the caller asked for it and
        // the header says a checksum is present; a mismatch throws ErrorCause carrying the stored
        // checksum instead of returning false.
        if (result && checkSum && this.hasChecksum) {
            result = this.transform.isChecksumValid();
            if (!result) {
                throw new ErrorCause(StringUtils.concat(new String[]{"Invalid checksum - ", GroupCodeFactory.intToString(this.transform.getChecksum())}));
            }
        }

        return result;
    }
}
