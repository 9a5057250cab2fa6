package com.belvovio.parser.internal.c.a.s.internal.emfplusrecords;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.graphics3.GraphicsVersion;

/**
 * Record contains EMF+ chunk header.
 */
public class EmfPlusHeader2 extends LayoutRecordBase {
    /**
     * EMF+ flags of this chunk.
     */
    private long flags;
    /**
     * Horizontal resolution, in dpi, of the reference device of the metafile.
     */
    private int logicalDpiX;
    /**
     * Vertical resolution, in dpi, of the reference device of the metafile.
     */
    private int logicalDpiY;
    /**
     * Version of the EMF+ header.
     */
    private GraphicsVersion version;

    /**
     * Stamps the EMF+ header record type, the same value isValid checks, so a default-built header
     * differs from a valid one only in size, data size and version.
     */
    public EmfPlusHeader2() {
        this.setRecordType((short) 16385);
    }

    /**
     * Copies the common header from an already-read record; the header fields are left at their
     * defaults until set.
     */
    public EmfPlusHeader2(RecordBase baseRecord) {
        super(baseRecord);
    }

    /**
     * Gets a value indicating whether this is a dual mode metafile.
     */
    public final boolean isDualMode() {
        // Bit 0 of the record's own flags, not of the EMF+ flags held in the flags field.
        return this.hasFlag(0);
    }

    /**
     * Sets a value indicating whether this is a dual mode metafile.
     */
    public final void setDualMode(boolean value) {
        this.setFlag(0, value);
    }

    /**
     * Gets a value indicating whether the metafile is being displayed.
     */
    public final boolean isVideoDisplay() {
        // Reads bit 0 of the EMF+ flags field, separate from the record-flag bit used by
        // isDualMode. The repeated masks leave the value 1 unchanged.
        return (this.getFlags() & ((((long) (1L)) & 0xffffffff) & 0xffffffff) & 0xffffffff) > (long) 0;
    }

    /**
     * Sets a value indicating whether the metafile is being displayed.
     */
    public final void setVideoDisplay(boolean value) {
        // Clears bit 0 before optionally setting it, so calling with false always resets the bit
        // whatever it held before.
        this.setFlags(this.getFlags() & 0xfffffffeL & 0xffffffffL);
        if (value) {
            this.setFlags((this.getFlags() & 0xffffffffL | 1L) & 0xffffffffL);
        }

    }

    /**
     * Gets the EMF+ flags for this EMF+ chunk.
     */
    public final long getFlags() {
        return this.flags;
    }

    /**
     * Sets the EMF+ flags for this EMF+ chunk.
     */
    public final void setFlags(long value) {
        this.flags = value;
    }

    /**
     * Gets the horizontal resolution, in dpi, of the reference device for the metafile.
     */
    public final int getLogicalDpiX() {
        return this.logicalDpiX;
    }

    /**
     * Sets the horizontal resolution, in dpi, of the reference device for the metafile.
     */
    public final void setLogicalDpiX(int value) {
        this.logicalDpiX = value;
    }

    /**
     * Gets the vertical resolution, in dpi, of the reference device for the metafile.
     */
    public final int getLogicalDpiY() {
        return this.logicalDpiY;
    }

    /**
     * Sets the vertical resolution, in dpi, of the reference device for the metafile.
     */
    public final void setLogicalDpiY(int value) {
        this.logicalDpiY = value;
    }

    /**
     * Gets the version of the EMF+ header.
     */
    public final GraphicsVersion getVersion() {
        return this.version;
    }

    /**
     * Sets the version of the EMF+ header.
     */
    public final void setVersion(GraphicsVersion value) {
        this.version = value;
    }

    /**
     * Gets a value indicating whether this instance is valid.
     */
    public final boolean isValid() {
        // A header counts as valid only with the expected type, a total size of 28 with 16 data
        // bytes, and a version carrying the expected signature. A null version makes it invalid
        // rather than throwing.
        return this.getRecordType() == 16385 && this.getSize() == 28 && this.getDataSize() == 16
                && this.getVersion() != null && this.getVersion().getMetafileSignature() == 900097;
    }

    /**
     * Returns String that represents this instance.
     */
    @Override
    public String toString() {
        return StringHelper.format(
                "[{0}, DualMode: {1}, VideoDisplay: {2}, EmfPlusFlags: {3}, LogicalDpiX: {4}, LogicalDpiY: {5}, Version: {6}, IsValid: {7}]",
                super.toString(), isDualMode(), isVideoDisplay(), getFlags(), getLogicalDpiX(), getLogicalDpiY(),
                getVersion(), isValid());
    }

    /**
     * The record type and size are not compared, so two headers with equal fields but different
     * base records are equal.
     */
    protected final boolean equalsRecord(EmfPlusHeader2 other) {
        return this.getFlags() == other.getFlags() && this.getLogicalDpiX() == other.getLogicalDpiX()
                && this.getLogicalDpiY() == other.getLogicalDpiY()
                && ObjectUtils.referenceOrEquals(this.getVersion(), other.getVersion());
    }

    @Override
    public boolean equals(Object obj) {
        // Null never equals; the exact runtime type must match, so a subclass instance is never
        // equal to a base instance.
        if (ObjectUtils.isSameReference(null, obj))
            return false;
        if (ObjectUtils.isSameReference(this, obj))
            return true;
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;
        return equalsRecord((EmfPlusHeader2) obj);
    }

    @Override
    public int hashCode() {
        // Only the low 32 bits of the flags feed the hash. This stays consistent with equals
        // because equal flags give equal hashes.
        int hash = (int) this.getFlags();
        hash = (hash * 397) ^ this.getLogicalDpiX();
        hash = (hash * 397) ^ this.getLogicalDpiY();
        hash = (hash * 397) ^ (this.getVersion() != null ? this.getVersion().hashCode() : 0);
        return hash;
    }
}
