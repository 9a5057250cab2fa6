/*
 * Holds the decoded fields of one bitmap-transfer record on top of BitmapRecordBase. These are the
 * destination bounds and extents, a raster operation code, the source origin, transform and
 * background colour, four OffBmiSrc/CbBmiSrc/OffBitsSrc/CbBitsSrc offset and size values, and the
 * decoded source bitmap. Every property is a plain getter/setter pair over a private field, with
 * no validation or derived values. toString, equals and hashCode each cover all sixteen fields
 * after the base class, so a new field has to be added to all three to keep equal records hashing
 * alike.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.emf.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.gdi.DibUsage;
import com.belvovio.parser.internal.c.a.s.internal.raster.RasterOperation;

public class BitBltRecord2 extends BitmapRecordBase {
    /**
     * Builds the record from an existing EmfRecord2 through the base constructor. The fields
     * declared here start at Java defaults (0 or null) until their setters run.
     */
    public BitBltRecord2(EmfRecord2 o) {
        super(o);
    }

    /**
     * Builds an empty record whose only setting is its type code. Every field declared here stays
     * 0 or null until it is set.
     */
    public BitBltRecord2() {
        // record type code
        setType(76L);
    }

    public final Rectangle2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rectangle2 value) {
        this.bounds = value;
    }

    public final int getXDest() {
        return this.xDest;
    }

    public final void setXDest(int value) {
        this.xDest = value;
    }

    public final int getYDest() {
        return this.yDest;
    }

    public final void setYDest(int value) {
        this.yDest = value;
    }

    public final int getCxDest() {
        return this.cxDest;
    }

    public final void setCxDest(int value) {
        this.cxDest = value;
    }

    public final int getCyDest() {
        return this.cyDest;
    }

    public final void setCyDest(int value) {
        this.cyDest = value;
    }

    /**
     * Kept as a raw long and read as a RasterOperation value only when toString formats it.
     * Nothing checks that it names a known operation.
     */
    public final long getBitBltRasterOperation() {
        return this.bitBltRasterOperation;
    }

    public final void setBitBltRasterOperation(long value) {
        this.bitBltRasterOperation = value;
    }

    public final int getXSrc() {
        return this.xSrc;
    }

    public final void setXSrc(int value) {
        this.xSrc = value;
    }

    public final int getYSrc() {
        return this.ySrc;
    }

    public final void setYSrc(int value) {
        this.ySrc = value;
    }

    public final Matrix2 getXformSrc() {
        return this.xformSrc;
    }

    public final void setXformSrc(Matrix2 value) {
        this.xformSrc = value;
    }

    public final RgbQuad getBkColorSrc() {
        return this.bkColorSrc;
    }

    public final void setBkColorSrc(RgbQuad value) {
        this.bkColorSrc = value;
    }

    /**
     * Kept as a raw long and read against DibUsage only in toString.
     */
    public final long getUsageSrc() {
        return this.usageSrc;
    }

    public final void setUsageSrc(long value) {
        this.usageSrc = value;
    }

    public final long getOffBmiSrc() {
        return this.offBmiSrc;
    }

    public final void setOffBmiSrc(long value) {
        this.offBmiSrc = value;
    }

    public final long getCbBmiSrc() {
        return this.cbBmiSrc;
    }

    public final void setCbBmiSrc(long value) {
        this.cbBmiSrc = value;
    }

    public final long getOffBitsSrc() {
        return this.offBitsSrc;
    }

    public final void setOffBitsSrc(long value) {
        this.offBitsSrc = value;
    }

    public final long getCbBitsSrc() {
        return this.cbBitsSrc;
    }

    public final void setCbBitsSrc(long value) {
        this.cbBitsSrc = value;
    }

    public final DibImage getSourceBitmap() {
        return this.sourceBitmap;
    }

    /**
     * Stores the given reference without copying it. Null is accepted, and hashCode counts it as
     * 0.
     */
    public final void setSourceBitmap(DibImage value) {
        this.sourceBitmap = value;
    }

    @Override
    public String toString() {
        // Placeholders {0} to {16} are filled in argument order, starting with the base class
        // text. The raster operation and the usage go through EnumHelper.format with their enum
        // classes instead of printing the raw longs.
        return StringHelper.format(
                "{0}, Bounds: {1}, XDest: {2}, YDest: {3}, CxDest: {4}, CyDest: {5}, BitBltRasterOperation: {6}, XSrc: {7}, YSrc: {8}, XformSrc: {9}, BkColorSrc: {10}, UsageSrc: {11}, OffBmiSrc: {12}, CbBmiSrc: {13}, OffBitsSrc: {14}, CbBitsSrc: {15}, SourceBitmap: {16}",
                super.toString(), getBounds(), getXDest(), getYDest(),
                getCxDest(), getCyDest(), EnumHelper.format(RasterOperation.class, getBitBltRasterOperation()),
                getXSrc(), getYSrc(), getXformSrc(), getBkColorSrc(),
                EnumHelper.format(DibUsage.class, getUsageSrc()), getOffBmiSrc(), getCbBmiSrc(), getOffBitsSrc(),
                getCbBitsSrc(), getSourceBitmap());
    }

    /**
     * Checks the inherited fields first. Then it compares the primitives with == and the objects
     * through ObjectUtils.referenceOrEquals, and the && chain stops at the first mismatch.
     */
    protected final boolean fieldsEqual(BitBltRecord2 v) {
        return super.fieldsEqual(v) && ObjectUtils.referenceOrEquals(bounds, v.bounds) && xDest == v.xDest && yDest == v.yDest && cxDest == v.cxDest && cyDest == v.cyDest && bitBltRasterOperation == v.bitBltRasterOperation && xSrc == v.xSrc && ySrc == v.ySrc && ObjectUtils.referenceOrEquals(xformSrc, v.xformSrc) && ObjectUtils.referenceOrEquals(bkColorSrc, v.bkColorSrc) && usageSrc == v.usageSrc && offBmiSrc == v.offBmiSrc && cbBmiSrc == v.cbBmiSrc && offBitsSrc == v.offBitsSrc && cbBitsSrc == v.cbBitsSrc && ObjectUtils.referenceOrEquals(sourceBitmap, v.sourceBitmap);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Both sides must report the same ObjectUtils.getType, so a subclass instance never equals
        // a plain BitBltRecord2 even when every field matches. This check is what lets the cast
        // below assume the type.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return fieldsEqual((BitBltRecord2) obj);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 397 and XORs in the next field, so field order
        // matters and int overflow simply wraps. For example, with a base hash of 0 and null
        // bounds, xDest 5 gives 5; then yDest 2 gives 5 * 397 = 1985, XOR 2 = 1987.
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ ((bounds != null) ? bounds.hashCode() : 0);
        hashCode = (hashCode * 397) ^ xDest;
        hashCode = (hashCode * 397) ^ yDest;
        hashCode = (hashCode * 397) ^ cxDest;
        hashCode = (hashCode * 397) ^ cyDest;
        // Long fields are cast to int, which keeps only their low 32 bits. This stays consistent
        // with equals, which compares the full longs, because equal values still hash alike.
        hashCode = (hashCode * 397) ^ (int) bitBltRasterOperation;
        hashCode = (hashCode * 397) ^ xSrc;
        hashCode = (hashCode * 397) ^ ySrc;
        hashCode = (hashCode * 397) ^ ((xformSrc != null) ? xformSrc.hashCode() : 0);
        hashCode = (hashCode * 397) ^ ((bkColorSrc != null) ? bkColorSrc.hashCode() : 0);
        hashCode = (hashCode * 397) ^ (int) usageSrc;
        hashCode = (hashCode * 397) ^ (int) offBmiSrc;
        hashCode = (hashCode * 397) ^ (int) cbBmiSrc;
        hashCode = (hashCode * 397) ^ (int) offBitsSrc;
        hashCode = (hashCode * 397) ^ (int) cbBitsSrc;
        hashCode = (hashCode * 397) ^ ((sourceBitmap != null) ? sourceBitmap.hashCode() : 0);
        return hashCode;
    }

    private Rectangle2 bounds;
    private int xDest;
    private int yDest;
    private int cxDest;
    private int cyDest;
    private long bitBltRasterOperation;
    private int xSrc;
    private int ySrc;
    private Matrix2 xformSrc;
    private RgbQuad bkColorSrc;
    private long usageSrc;
    private long offBmiSrc;
    private long cbBmiSrc;
    private long offBitsSrc;
    private long cbBitsSrc;
    private DibImage sourceBitmap;
}
