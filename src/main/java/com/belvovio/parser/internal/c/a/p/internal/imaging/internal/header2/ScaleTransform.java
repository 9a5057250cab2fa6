/*
 * Converts integer and float lengths, sizes and rectangles between a source resolution and a
 * target resolution by the ratio target/source. It also computes an XOR checksum over its marker,
 * bounds, source resolution and flags. A source resolution of 0 turns every conversion into
 * identity. Size and bounds are fixed instances that the setters write into, so objects obtained
 * earlier from getSize and getBounds show later changes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.NumberConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;

public class ScaleTransform {
    /**
     * Its two 16-bit halves, 0x9AC6 and 0xCDD7, are the constants XORed in computeChecksum.
     */
    public static final long CHECKSUM_MAGIC = 0x9AC6CDD7L;
    private int checksum;
    private int marker;
    private int sourceResolution;
    private final Size2 size = new Size2();
    private int flags;
    private final Rectangle2 bounds = new Rectangle2();
    private int targetResolution;

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public int getMarker() {
        return marker;
    }

    public void setMarker(int marker) {
        this.marker = marker;
    }

    public int getSourceResolution() {
        return sourceResolution;
    }

    public void setSourceResolution(int sourceResolution) {
        this.sourceResolution = sourceResolution;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public Rectangle2 getBounds() {
        return this.bounds;
    }

    public void setTargetResolution(int targetResolution) {
        this.targetResolution = targetResolution;
    }

    /**
     * Bounds converted to target units as floats, without rounding.
     */
    public RectangleF2 getBoundsFloat() {
        return this.toTargetRectFloat(this.bounds);
    }

    public Size2 getSize() {
        return this.size;
    }

    public Size2 getScaledSize() {
        return new Size2(this.toTargetUnits(this.size.getWidth()), this.toTargetUnits(this.size.getHeight()));
    }

    public int getTargetResolution() {
        return this.targetResolution;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(this.bounds);
    }

    public void setSize(Size2 value) {
        value.CloneTo(this.size);
    }

    // XOR of the magic words, marker, bounds, source resolution and both halves of the flags
    public long computeChecksum() {
        // Since & binds tighter than ^, each bounds edge contributes only its low 16 bits, and the
        // flags are folded to 16 bits as low half XOR high half; marker and source resolution
        // enter whole. With marker 0, zero bounds, source resolution 96 and flags 0 the result is
        // 0xCDD7 ^ 0x9AC6 ^ 0x60 = 0x5771.
        return 0 ^ 0xCDD7L
                ^ 0x9AC6L
                ^ this.marker
                ^ 0xFFFF & this.bounds.getLeft()
                ^ 0xFFFF & this.bounds.getTop()
                ^ 0xFFFF & this.bounds.getRight()
                ^ 0xFFFF & this.bounds.getBottom()
                ^ this.sourceResolution
                ^ this.flags & 0xFFFFL
                ^ (this.flags & 0xFFFF0000L) >> 16;
    }

    /**
     * The int checksum is widened to long before the comparison with the long result.
     */
    public boolean isChecksumValid() {
        return this.computeChecksum() == this.checksum;
    }

    public int toTargetUnits(int value) {
        return NumberConverter.floatToInt(this.toTargetFloat(value));
    }

    public float toTargetFloat(int value) {
        // Computed in float: with source 1440 and target 96, 1500 gives 1500*96/1440 = 100.0.
        return this.sourceResolution != 0 ? (float) value * this.targetResolution / this.sourceResolution : (float) value;
    }

    public int toSourceUnits(int value) {
        // Reverse direction, computed in double before NumberConverter turns it into an int: with
        // source 1440 and target 96, 100 gives 100*1440/96 = 1500.
        return this.sourceResolution != 0 ? NumberConverter.doubleToInt((double) value * this.sourceResolution / this.targetResolution) : value;
    }

    public final int toSourceRounded(float value) {
        // Float counterpart of toSourceUnits: the product is formed in float, then divided in
        // double and rounded by MathUtils.round; with source resolution 0 the float value goes
        // straight to TypeUtils.toInt.
        return TypeUtils.toInt(this.sourceResolution != 0 ? MathUtils.round((double) (value * this.sourceResolution) / this.targetResolution) : value);
    }

    public Rectangle2 toSourceRect(Rectangle2 source) {
        // Left, top, width and height are each converted on their own, so rounding can differ per
        // component.
        return new Rectangle2(this.toSourceUnits(source.getLeft()), this.toSourceUnits(source.getTop()),
                this.toSourceUnits(source.getWidth()), this.toSourceUnits(source.getHeight()));
    }

    public final Rectangle2 toSourceRectFloat(RectangleF2 source) {
        return new Rectangle2(this.toSourceRounded(source.getLeft()), this.toSourceRounded(source.getTop()),
                this.toSourceRounded(source.getWidth()), this.toSourceRounded(source.getHeight()));
    }

    public RectangleF2 toTargetRectFloat(Rectangle2 source) {
        return new RectangleF2(this.toTargetFloat(source.getLeft()), this.toTargetFloat(source.getTop()),
                this.toTargetFloat(source.getWidth()), this.toTargetFloat(source.getHeight()));
    }

    public Rectangle2 toTargetRect(Rectangle2 source) {
        return new Rectangle2(this.toTargetUnits(source.getLeft()), this.toTargetUnits(source.getTop()),
                this.toTargetUnits(source.getWidth()), this.toTargetUnits(source.getHeight()));
    }
}
