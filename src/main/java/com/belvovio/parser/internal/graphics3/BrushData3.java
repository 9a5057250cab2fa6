/*
 * Describes a brush with a center color and point, a list of surrounding colors, an optional
 * boundary element, optional extra data, and numeric flag and wrap-mode codes.
 * getSurroundingColors, toString, equals, hashCode and getSize all derive from these fields.
 * surroundingColorCount is stored apart from the array, and the getter and getSize go by the count
 * rather than the array length. Callers that change the colors should therefore set the count and
 * the array together.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.bundle.runtime.internal.enums.BrushDataFlags;
import com.belvovio.parser.internal.vendor.bundle.runtime.internal.enums.WrapMode;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.EnumHelper;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.StringHelper;

public class BrushData3 extends Brush2 {
    /**
     * Flag bits are kept as a long, and toString renders them as names through BrushDataFlags.
     */
    private long brushDataFlags;
    private long wrapMode;
    private ArgbColorData centerColor;
    private PointFData centerPointF;
    /**
     * The declared number of colors; it controls getSurroundingColors and getSize independently of
     * how long the stored array actually is.
     */
    private long surroundingColorCount;
    private ArgbColorData[] surroundingColors;
    private BaseElement boundaryData;
    private CompositeBrushData optionalData;

    public final long getBrushDataFlags() {
        return this.brushDataFlags;
    }

    public final void setBrushDataFlags(long value) {
        this.brushDataFlags = value;
    }

    public final long getWrapMode() {
        return this.wrapMode;
    }

    public final void setWrapMode(long value) {
        this.wrapMode = value;
    }

    public final ArgbColorData getCenterColor() {
        return this.centerColor;
    }

    public final void setCenterColor(ArgbColorData value) {
        this.centerColor = value;
    }

    public final PointFData getCenterPointF() {
        return this.centerPointF;
    }

    public final void setCenterPointF(PointFData value) {
        this.centerPointF = value;
    }

    public final long getSurroundingColorCount() {
        return this.surroundingColorCount;
    }

    public final void setSurroundingColorCount(long value) {
        this.surroundingColorCount = value;
    }

    public final ArgbColorData[] getSurroundingColors() {
        // A zero count hides the stored array and returns a new empty array, even when an array
        // has been set.
        if (this.surroundingColorCount == 0) {
            return new ArgbColorData[0];
        }
        return this.surroundingColors;
    }

    public final void setSurroundingColors(ArgbColorData[] value) {
        this.surroundingColors = value;
    }

    public final BaseElement getBoundaryData() {
        return this.boundaryData;
    }

    public final void setBoundaryData(BaseElement value) {
        this.boundaryData = value;
    }

    public final CompositeBrushData getOptionalData() {
        return this.optionalData;
    }

    public final void setOptionalData(CompositeBrushData value) {
        this.optionalData = value;
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        // Reads through the getter, so a zero count prints nothing; every color, the last one
        // included, is followed by ", ".
        for (ArgbColorData c : this.getSurroundingColors()) {
            sb.append(StringHelper.concat(c.toString(), ", "));
        }
        // Flags and wrap mode appear as names via EnumHelper.format on their enum types; all other
        // fields use their own toString.
        return StringHelper.format(
                "BrushDataFlags: {0}, WrapMode: {1}, CenterColor: {2}, CenterPointF: {3}, SurroundingColorCount: {4}, SurroundingColor: [{5}], BoundaryData: {6}, OptionalData: {7}",
                EnumHelper.format(BrushDataFlags.class, this.brushDataFlags),
                EnumHelper.format(WrapMode.class, this.wrapMode), this.centerColor, this.centerPointF,
                this.surroundingColorCount, sb, this.boundaryData, this.optionalData);
    }

    protected final boolean equalsFields(BrushData3 value) {
        // Compares the raw array rather than the getter, so two objects with a zero count but
        // different stored arrays are still unequal.
        return this.brushDataFlags == value.brushDataFlags && this.wrapMode == value.wrapMode
                && ObjectUtils.referenceOrEquals(this.centerColor, value.centerColor)
                && ObjectUtils.referenceOrEquals(this.centerPointF, value.centerPointF)
                && this.surroundingColorCount == value.surroundingColorCount
                && GraphicsUtils2.arraysEqual(this.surroundingColors, value.surroundingColors)
                && ObjectUtils.referenceOrEquals(this.boundaryData, value.boundaryData)
                && ObjectUtils.referenceOrEquals(this.optionalData, value.optionalData);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Requires an exact runtime type match: a subclass instance never equals a plain
        // BrushData3, and this keeps equals symmetric across subclasses.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.equalsFields((BrushData3) obj);
    }

    @Override
    public int hashCode() {
        // Folds the fields together in declaration order with a multiply-by-397 and XOR chain;
        // long fields are truncated to int, and null references contribute 0.
        int num = ((((int) this.brushDataFlags * 397) ^ (int) this.wrapMode) * 397
                ^ (this.centerColor != null ? this.centerColor.hashCode() : 0)) * 397
                ^ (this.centerPointF != null ? this.centerPointF.hashCode() : 0);
        num = ((num * 397) ^ (int) this.surroundingColorCount) * 397;
        ArgbColorData[] surroundingColors1 = this.surroundingColors;
        // Hashes the raw array, wrapped, rather than the getter's result, which matches what
        // equalsFields compares.
        return ((num ^ (surroundingColors1 != null ? ArrayHelper2.wrap((Object) surroundingColors1).hashCode() : 0)) * 397
                ^ (this.boundaryData != null ? this.boundaryData.hashCode() : 0)) * 397
                ^ (this.optionalData != null ? this.optionalData.hashCode() : 0);
    }

    @Override
    public int getSize() {
        // Counts 24 fixed bytes plus 4 bytes per surrounding color, reading the count as unsigned
        // 32-bit and masking the sum back to 32 bits; for example, a count of 3 gives 24 + 12 =
        // 36.
        int size = (int) (24L + 4L * (this.surroundingColorCount & 0xFFFFFFFFL) & 0xFFFFFFFFL);
        // Each optional part adds its own size only when it is present.
        if (this.boundaryData != null) {
            size += this.boundaryData.getSize();
        }
        if (this.optionalData != null) {
            size += this.optionalData.getSize();
        }
        return size;
    }

}
