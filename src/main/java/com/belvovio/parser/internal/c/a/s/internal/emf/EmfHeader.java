/*
 * Holds the fields of a metafile header record as mutable properties and derives a pixel-space
 * bounding rectangle from them. getBounds takes the frame rectangle, orders its corners, and
 * scales each coordinate by the ratio of the device size to the millimeter size on that axis.
 * toString, equals and hashCode give value semantics over all thirteen fields. Setters validate
 * nothing, so isValid is the only check and callers must invoke it themselves.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.emfconstants.SignatureKind;
import com.belvovio.parser.internal.c.a.s.internal.emfobjects.PointL;
import com.belvovio.parser.internal.c.a.s.internal.emf.RectL;
import com.belvovio.parser.internal.c.a.s.internal.reflection.TypeDefaults;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;

public class EmfHeader extends FontRecordBase {
    /**
     * Both rectangles and both points start as fresh instances, so their getters return null only
     * if a setter stored null.
     */
    private RectL bonds = new RectL();
    private RectL frame = new RectL();

    private int recordSignature = (Integer) TypeDefaults.defaultOf(int.class);
    /**
     * Starts at 0x10000 rather than zero, so a header built in code already carries that version.
     */
    private long version = 0x10000;
    private long bytes;
    private long records;
    private int handles;
    private int reserved;
    private long nDescription;
    private long offDescription;
    private long nPalEntries;
    private PointL device = new PointL();
    private PointL millimeters = new PointL();

    public final RectL getBonds() {
        return bonds;
    }

    public final void setBonds(RectL value) {
        bonds = value;
    }

    public final RectL getFrame() {
        return frame;
    }

    public final void setFrame(RectL value) {
        frame = value;
    }

    public final int getRecordSignature() {
        return recordSignature;
    }

    public final void setRecordSignature(int value) {
        recordSignature = value;
    }

    public final long getVersion() {
        return version;
    }

    public final void setVersion(long value) {
        version = value;
    }

    public final long getBytes() {
        return bytes;
    }

    public final void setBytes(long value) {
        bytes = value;
    }

    public final long getRecords() {
        return records;
    }

    public final void setRecords(long value) {
        records = value;
    }

    public final int getHandles() {
        return handles;
    }

    public final void setHandles(int value) {
        handles = value;
    }

    public final int getReserved() {
        return reserved;
    }

    public final void setReserved(int value) {
        reserved = value;
    }

    public final long getNDescription() {
        return nDescription;
    }

    public final void setNDescription(long value) {
        nDescription = value;
    }

    public final long getOffDescription() {
        return offDescription;
    }

    public final void setOffDescription(long value) {
        offDescription = value;
    }

    public final long getNPalEntries() {
        return nPalEntries;
    }

    public final void setNPalEntries(long value) {
        nPalEntries = value;
    }

    public final PointL getDevice() {
        return device;
    }

    public final void setDevice(PointL value) {
        device = value;
    }

    public final PointL getMillimeters() {
        return millimeters;
    }

    public final void setMillimeters(PointL value) {
        millimeters = value;
    }

    /**
     * The int signature is widened to long for the comparison; the literal is below 2^31, so a
     * matching 32-bit value compares equal.
     */
    public final boolean isValid() {
        return (getRecordSignature() == 0x464D4520L);
    }

    /**
     * scale divides by 100 times the millimeter size, so each frame value is read in hundredths of
     * the millimeter unit and comes out in device units.
     */
    public final Rectangle2 getBounds() {
        // This local shadows the bonds field and holds the normalized frame, not getBonds().
        Rectangle2 bonds = getFrame().toRect().normalize();
        // Rebuilding from min and max corners makes left <= right and top <= bottom however the
        // frame corners were stored.
        Rectangle2 coverDst = Rectangle2.fromCorners(
                MathHelper.min(bonds.getLeft(), bonds.getRight()),
                MathHelper.min(bonds.getTop(), bonds.getBottom()),
                MathHelper.max(bonds.getLeft(), bonds.getRight()),
                MathHelper.max(bonds.getTop(), bonds.getBottom())
        ).normalize();

        // Example: device Y 1080, millimeters Y 300, top 1500 gives 1080*1500/(300*100) = 54. A
        // zero millimeter value divides by zero in float arithmetic and gives infinity or NaN
        // rather than an exception.
        float top = scale((int)getDevice().getY(), (int)getMillimeters().getY(), coverDst.getTop());
        float left = scale((int)getDevice().getX(), (int)getMillimeters().getX(), coverDst.getLeft());
        float height = scale((int)getDevice().getY(), (int)getMillimeters().getY(), coverDst.getHeight());
        float width = scale((int)getDevice().getX(), (int)getMillimeters().getX(), coverDst.getWidth());

        // Width and height are each widened by one unit before the float rectangle is converted to
        // Rectangle2.
        return Rectangle2.fromRectangleF(new RectangleF2(left, top, width + 1, height + 1));
    }

    /**
     * Float arithmetic keeps device*value from overflowing int. Example: device 1920, millimeters
     * 508, value 2540 gives 1920*2540/50800 = 96.
     */
    private static float scale(int device, int millimeters, int value) {
        return (float) device * (float) value / ((float) millimeters * 100.0f);
    }

    @Override
    public String toString() {
        // Placeholders are positional, so adding a field means extending the pattern and the array
        // in step; the signature is rendered through SignatureKind.
        return StringHelper.format(
                "[Bonds: {0}, Frame: {1}, RecordSignature: {2}, Version: {3}, Bytes: {4}, Records: {5}, Handles: {6}, Reserved: {7}, NDesription: {8}, OffDescription: {9}, NPalEntries: {10}, Device: {11}, Millimeters: {12}]",
                new Object[]{getBonds(), getFrame(), EnumHelper.format(SignatureKind.class, getRecordSignature()), Long.valueOf(getVersion()), Long.valueOf(getBytes()), Long.valueOf(getRecords()), Integer.valueOf(getHandles()), Integer.valueOf(getReserved()), Long.valueOf(getNDescription()), Long.valueOf(getOffDescription()), Long.valueOf(getNPalEntries()), getDevice(), getMillimeters()});
    }

    /**
     * Object fields go through referenceOrEquals and primitives through ==; the argument must be
     * non-null, since its fields are read directly.
     */
    protected final boolean equalsHeader(final EmfHeader other) {
        return ObjectUtils.referenceOrEquals(bonds, other.bonds)
                && ObjectUtils.referenceOrEquals(frame, other.frame)
                && recordSignature == other.recordSignature
                && version == other.version
                && bytes == other.bytes
                && records == other.records
                && handles == other.handles
                && reserved == other.reserved
                && nDescription == other.nDescription
                && offDescription == other.offDescription
                && nPalEntries == other.nPalEntries
                && ObjectUtils.referenceOrEquals(device, other.device)
                && ObjectUtils.referenceOrEquals(millimeters, other.millimeters);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        // The types reported by getType must be identical, not merely assignable, before the cast
        // below.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        return equalsHeader((EmfHeader) obj);
    }

    @Override
    public int hashCode() {
        {
            // Folds the same thirteen fields equalsHeader compares, multiplying by 397 and XOR-ing
            // each in turn. Long fields keep only their low 32 bits through the int cast.
            int result = (this.getBonds() != null ? this.getBonds().hashCode() : 0);
            result = (result * 397) ^ (this.getFrame() != null ? this.getFrame().hashCode() : 0);
            result = (result * 397) ^ (int) this.getRecordSignature();
            result = (result * 397) ^ (int) this.getVersion();
            result = (result * 397) ^ (int) this.getBytes();
            result = (result * 397) ^ (int) this.getRecords();
            result = (result * 397) ^ Int16Helper.getHashCode(this.getHandles());
            result = (result * 397) ^ Int16Helper.getHashCode(this.getReserved());
            result = (result * 397) ^ (int) this.getNDescription();
            result = (result * 397) ^ (int) this.getOffDescription();
            result = (result * 397) ^ (int) this.getNPalEntries();
            result = (result * 397) ^ (this.getDevice() != null ? this.getDevice().hashCode() : 0);
            result = (result * 397) ^ (this.getMillimeters() != null ? this.getMillimeters().hashCode() : 0);
            return result;
        }
    }
}
