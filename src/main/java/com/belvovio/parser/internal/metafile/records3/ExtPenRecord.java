/*
 * Holds a pen record's fields on top of BrushBaseRecord: a handle, four long extent values, the
 * PenObject2 description and an optional DibImage buffer. The properties are unvalidated
 * getter/setter pairs. equals and hashCode cover all seven fields plus the base class, while
 * toString prints only the handle, pen object and bitmap.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.emf.PenObject2;

public class ExtPenRecord extends BrushBaseRecord {
    public ExtPenRecord(EmfRecord2 o) {
        super(o);
    }

    public final long getPenHandle() {
        return this.penHandle;
    }

    public final void setPenHandle(long value) {
        this.penHandle = value;
    }

    public final long getExtentA() {
        return this.extentA;
    }

    public final void setExtentA(long value) {
        this.extentA = value;
    }

    public final long getExtentB() {
        return this.extentB;
    }

    public final void setExtentB(long value) {
        this.extentB = value;
    }

    public final long getExtentC() {
        return this.extentC;
    }

    public final void setExtentC(long value) {
        this.extentC = value;
    }

    public final long getExtentD() {
        return this.extentD;
    }

    public final void setExtentD(long value) {
        this.extentD = value;
    }

    public final PenObject2 getElp() {
        return this.elp;
    }

    public final void setElp(PenObject2 value) {
        this.elp = value;
    }

    public final DibImage getBitmapBuffer() {
        return this.bitmapBuffer;
    }

    public final void setBitmapBuffer(DibImage value) {
        this.bitmapBuffer = value;
    }

    @Override
    public String toString() {
        // Labels the handle as IhPen and leaves out the four extents, so two records that print
        // the same text can still be unequal.
        return StringHelper.format("{0}, IhPen: {1}, Elp: {2}, BitmapBuffer: {3}", super.toString(), getPenHandle(),
                getElp(), getBitmapBuffer());
    }

    /**
     * Compares the inherited fields first, then the handle and extents with ==. The pen and bitmap
     * objects go through ObjectUtils.referenceOrEquals, where two nulls count as equal.
     */
    protected final boolean fieldsEqual(ExtPenRecord w) {
        return super.fieldsEqual(w) && penHandle == w.penHandle && extentA == w.extentA && extentB == w.extentB
                && extentC == w.extentC && extentD == w.extentD
                && ObjectUtils.referenceOrEquals(elp, w.elp)
                && ObjectUtils.referenceOrEquals(bitmapBuffer, w.bitmapBuffer);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // An exact type match is required, so a subclass instance never equals an ExtPenRecord.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return fieldsEqual((ExtPenRecord) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // Only the low 32 bits of each long reach the hash. Values that differ only in their high
        // bits collide, which is allowed because equals still tells them apart.
        hashCode = (hashCode * 397) ^ (int) penHandle;
        hashCode = (hashCode * 397) ^ (int) extentA;
        hashCode = (hashCode * 397) ^ (int) extentB;
        hashCode = (hashCode * 397) ^ (int) extentC;
        hashCode = (hashCode * 397) ^ (int) extentD;
        hashCode = (hashCode * 397) ^ ((elp != null) ? elp.hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((bitmapBuffer != null) ? bitmapBuffer.hashCode() : 0);
        return hashCode;
    }

    private long penHandle;
    private long extentA;
    private long extentB;
    private long extentC;
    private long extentD;
    private PenObject2 elp;
    private DibImage bitmapBuffer;
}
