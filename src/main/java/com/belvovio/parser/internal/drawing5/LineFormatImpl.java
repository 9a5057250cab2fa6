/*
 * Holds a line's formatting: width, dash style and pattern, cap, style, alignment, join, miter
 * limit, and arrowhead style, width and length at each end, plus a fill and a sketch sub-format
 * handed in by the creator. Every scalar starts at a sentinel that means "not set": -1 for the
 * byte codes and NaN for width and miter limit, and isFormatNotDefined and reset test exactly
 * those sentinels. Setters, reset, assign and assignEffective bump a private counter, and
 * getVersion folds it together with the fill and sketch versions, so a change in any of the three
 * yields a new version. Values arrive one at a time through setters, from another format through
 * assign, or from resolved effective data through assignEffective.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.EnumHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.Nullable2;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import java.util.Arrays;

class LineFormatImpl implements ILineFormat, IVersionedComponent {
    private double width;
    private byte dashStyle;
    private float[] customDashPattern;
    private byte capStyle;
    private byte style;
    private byte alignment;
    private byte joinStyle;
    private float miterLimit;
    private byte beginArrowheadStyle;
    private byte endArrowheadStyle;
    private byte beginArrowheadWidth;
    private byte endArrowheadWidth;
    private byte beginArrowheadLength;
    private byte endArrowheadLength;
    private LineFillFormat fillFormat;
    private SketchFormat sketchFormat;
    /**
     * Cached answer for isDefined when the fill has no data; it is empty until isDefined first
     * reads it.
     */
    private Nullable2<Boolean> definedFlag = new Nullable2<Boolean>();
    private ParentContainer parent;
    /**
     * Lazily set by getParent_IPresentationComponent and stays null until an ancestor lookup
     * returns one.
     */
    private IPresentationComponent parentComponent;
    /**
     * Change counter raised by markChanged; getVersion uses only its low 32 bits.
     */
    private long version;

    /**
     * Keeps the given fill and sketch objects and puts every scalar at its not-set sentinel.
     */
    LineFormatImpl(ParentContainer parent, LineFillFormat fillFormat, SketchFormat sketchFormat) {
        this.parent = parent;
        this.fillFormat = fillFormat;
        this.sketchFormat = sketchFormat;
        width = Double.NaN;
        dashStyle = -1;
        customDashPattern = null;
        capStyle = -1;
        style = -1;
        alignment = -1;
        joinStyle = -1;
        miterLimit = Float.NaN;
        beginArrowheadStyle = -1;
        endArrowheadStyle = -1;
        beginArrowheadWidth = -1;
        endArrowheadWidth = -1;
        beginArrowheadLength = -1;
        endArrowheadLength = -1;
    }

    /**
     * True only when the fill type and sketch type are both -1 and every scalar still holds its
     * sentinel. Width and miter limit go through isNaN because a NaN sentinel never compares equal
     * with ==.
     */
    @Override
    public final boolean isFormatNotDefined() {
        return fillFormat.getFillType() == -1 &&
                sketchFormat.getSketchType() == -1 &&
                DoubleHelper.isNaN(width) &&
                alignment == -1 &&
                style == -1 &&
                joinStyle == -1 &&
                capStyle == -1 &&
                dashStyle == -1 &&
                FloatHelper.isNaN(miterLimit) &&
                beginArrowheadStyle == -1 &&
                beginArrowheadLength == -1 &&
                beginArrowheadWidth == -1 &&
                endArrowheadStyle == -1 &&
                endArrowheadLength == -1 &&
                endArrowheadWidth == -1;
    }

    @Override
    public final ILineFillFormat getFillFormat() {
        return fillFormat;
    }

    @Override
    public final ISketchFormat getSketchFormat() {
        return sketchFormat;
    }

    @Override
    public final double getWidth() {
        return width;
    }

    /**
     * The value passes through clampDouble with limits 0 and 4096 before it is stored.
     */
    @Override
    public final void setWidth(double value) {
        width = MiscUtils.clampDouble(value, 0, 4096);
        markChanged();
    }

    @Override
    public final byte getDashStyle() {
        return dashStyle;
    }

    @Override
    public final void setDashStyle(byte value) {
        dashStyle = value;
        markChanged();
    }

    /**
     * Returns the stored array itself, so a caller that edits it changes this format without
     * raising the version.
     */
    @Override
    public final float[] getCustomDashPattern() {
        return customDashPattern;
    }

    /**
     * A non-null pattern also overwrites dashStyle with 11; null clears the pattern but leaves
     * dashStyle as it was. The array is kept by reference, so later edits by the caller show up
     * here without a version bump.
     */
    @Override
    public final void setCustomDashPattern(float[] value) {
        customDashPattern = value;
        if (value != null) {
            dashStyle = 11;
        }
        markChanged();
    }

    @Override
    public final byte getCapStyle() {
        return capStyle;
    }

    @Override
    public final void setCapStyle(byte value) {
        capStyle = value;
        markChanged();
    }

    @Override
    public final byte getStyle() {
        return style;
    }

    @Override
    public final void setStyle(byte value) {
        style = value;
        markChanged();
    }

    @Override
    public final byte getAlignment() {
        return alignment;
    }

    @Override
    public final void setAlignment(byte value) {
        alignment = value;
        markChanged();
    }

    @Override
    public final byte getJoinStyle() {
        return joinStyle;
    }

    @Override
    public final void setJoinStyle(byte value) {
        joinStyle = value;
        markChanged();
    }

    @Override
    public final float getMiterLimit() {
        return miterLimit;
    }

    @Override
    public final void setMiterLimit(float value) {
        miterLimit = value;
        markChanged();
    }

    @Override
    public final byte getBeginArrowheadStyle() {
        return beginArrowheadStyle;
    }

    @Override
    public final void setBeginArrowheadStyle(byte value) {
        beginArrowheadStyle = value;
        markChanged();
    }

    @Override
    public final byte getEndArrowheadStyle() {
        return endArrowheadStyle;
    }

    @Override
    public final void setEndArrowheadStyle(byte value) {
        endArrowheadStyle = value;
        markChanged();
    }

    @Override
    public final byte getBeginArrowheadWidth() {
        return beginArrowheadWidth;
    }

    @Override
    public final void setBeginArrowheadWidth(byte value) {
        beginArrowheadWidth = value;
        markChanged();
    }

    @Override
    public final byte getEndArrowheadWidth() {
        return endArrowheadWidth;
    }

    @Override
    public final void setEndArrowheadWidth(byte value) {
        endArrowheadWidth = value;
        markChanged();
    }

    @Override
    public final byte getBeginArrowheadLength() {
        return beginArrowheadLength;
    }

    @Override
    public final void setBeginArrowheadLength(byte value) {
        beginArrowheadLength = value;
        markChanged();
    }

    @Override
    public final byte getEndArrowheadLength() {
        return endArrowheadLength;
    }

    @Override
    public final void setEndArrowheadLength(byte value) {
        endArrowheadLength = value;
        markChanged();
    }

    /**
     * A null argument gives false. Otherwise fill and sketch are compared through their own
     * equals, width and miter limit through sameDouble and sameFloat, byte codes with ==, and dash
     * patterns with Arrays.equals. Arrays.equals treats two null arrays as equal and compares
     * floats by their bit patterns.
     */
    @Override
    public final boolean equals(ILineFormat other) {
        if (other == null) {
            return false;
        } else {
            return fillFormat.equals(other.getFillFormat()) &&
                    sketchFormat.equals(other.getSketchFormat()) &&
                    MiscUtils.sameDouble(width, other.getWidth()) &&
                    alignment == other.getAlignment() &&
                    style == other.getStyle() &&
                    joinStyle == other.getJoinStyle() &&
                    capStyle == other.getCapStyle() &&
                    MiscUtils.sameFloat(miterLimit, other.getMiterLimit()) &&
                    beginArrowheadStyle == other.getBeginArrowheadStyle() &&
                    beginArrowheadLength == other.getBeginArrowheadLength() &&
                    beginArrowheadWidth == other.getBeginArrowheadWidth() &&
                    endArrowheadStyle == other.getEndArrowheadStyle() &&
                    endArrowheadLength == other.getEndArrowheadLength() &&
                    endArrowheadWidth == other.getEndArrowheadWidth() &&
                    dashStyle == other.getDashStyle() &&
                    Arrays.equals(customDashPattern, other.getCustomDashPattern());
        }
    }

    /**
     * Always throws; effective data comes into this class through assignEffective and is never
     * read back from it.
     */
    @Override
    public final ILineFormatEffectiveData getEffective() {
        throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
    }

    /**
     * Gives true whenever the fill has data. Otherwise it returns definedFlag, which this method
     * sets to false the first time it finds the flag empty.
     */
    boolean isDefined() {
        if (fillFormat.hasFillData()) {
            return true;
        } else {
            if (!definedFlag.hasValue()) {
                definedFlag = new Nullable2<Boolean>(Boolean.valueOf(false));
            }

            return definedFlag.getValue().booleanValue();
        }
    }

    /**
     * Works only when something is set. It then puts every scalar back at its sentinel, drops the
     * dash pattern, clears the fill and sketch, and bumps the version. Resetting a format that is
     * already unset leaves the version unchanged, so watchers of getVersion see no change.
     */
    final void reset() {
        if (!fillFormat.isFillNotSet() ||
                !sketchFormat.isNotSet() ||
                !MiscUtils.sameDouble(width, Double.NaN) ||
                alignment != -1 ||
                style != -1 ||
                joinStyle != -1 ||
                capStyle != -1 ||
                !MiscUtils.sameFloat(miterLimit, Float.NaN) ||
                beginArrowheadStyle != -1 ||
                beginArrowheadLength != -1 ||
                beginArrowheadWidth != -1 ||
                endArrowheadStyle != -1 ||
                endArrowheadLength != -1 ||
                endArrowheadWidth != -1 ||
                dashStyle != -1) {
            dashStyle = -1;
            width = Double.NaN;
            capStyle = -1;
            style = -1;
            alignment = -1;
            joinStyle = -1;
            miterLimit = Float.NaN;
            beginArrowheadStyle = -1;
            endArrowheadStyle = -1;
            beginArrowheadWidth = -1;
            endArrowheadWidth = -1;
            beginArrowheadLength = -1;
            endArrowheadLength = -1;
            customDashPattern = null;
            fillFormat.clearFormat();
            sketchFormat.clear();
            markChanged();
        }
    }

    /**
     * Copies only when source differs under equals(ILineFormat). Assigning an equal format does no
     * work and keeps the version.
     */
    final void assign(ILineFormat source) {
        if (!equals(source)) {
            copyFormat(source);
            markChanged();
        }
    }

    /**
     * Copies every field and hands the fill and sketch to their copyFrom. It does not bump the
     * version itself; assign does that afterwards. The dash pattern array is stored as returned,
     * with no copy made here.
     */
    final void copyFormat(ILineFormat source) {
        dashStyle = source.getDashStyle();
        width = source.getWidth();
        capStyle = source.getCapStyle();
        style = source.getStyle();
        alignment = source.getAlignment();
        joinStyle = source.getJoinStyle();
        miterLimit = source.getMiterLimit();
        beginArrowheadStyle = source.getBeginArrowheadStyle();
        endArrowheadStyle = source.getEndArrowheadStyle();
        beginArrowheadWidth = source.getBeginArrowheadWidth();
        endArrowheadWidth = source.getEndArrowheadWidth();
        beginArrowheadLength = source.getBeginArrowheadLength();
        endArrowheadLength = source.getEndArrowheadLength();
        customDashPattern = source.getCustomDashPattern();
        fillFormat.copyFrom(source.getFillFormat());
        sketchFormat.copyFrom(source.getSketchFormat());
    }

    /**
     * Scalars are always overwritten. The fill and sketch are copied only when the source's fill
     * type or sketch type is not -1, so an unset part leaves this object's own fill or sketch in
     * place. The version is bumped on every call, even when no value differs.
     */
    final void assignEffective(ILineFormatEffectiveData source) {
        dashStyle = source.getDashStyle();
        width = source.getWidth();
        capStyle = source.getCapStyle();
        style = source.getStyle();
        alignment = source.getAlignment();
        joinStyle = source.getJoinStyle();
        miterLimit = source.getMiterLimit();
        beginArrowheadStyle = source.getBeginArrowheadStyle();
        endArrowheadStyle = source.getEndArrowheadStyle();
        beginArrowheadWidth = source.getBeginArrowheadWidth();
        endArrowheadWidth = source.getEndArrowheadWidth();
        beginArrowheadLength = source.getBeginArrowheadLength();
        endArrowheadLength = source.getEndArrowheadLength();
        customDashPattern = source.getCustomDashPattern();
        if (source.getFillFormat().getFillType() != -1) {
            fillFormat.copyFromEffective(source.getFillFormat());
        }
        if (source.getSketchFormat().getSketchType() != -1) {
            sketchFormat.copyFromEffective(source.getSketchFormat());
        }
        markChanged();
    }

    /**
     * Example: own version 0xFFFFFFFF plus fill version 1 makes 0x100000000, which the mask turns
     * into 0; adding sketch version 5 then gives 5. Since the parts are added, a change to any one
     * of them changes the result while the others hold still.
     */
    @Override
    public final long getVersion() {
        // sum of own, fill and sketch versions, kept within 32 unsigned bits
        return ((version & 0xFFFFFFFFL) + (fillFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL)
                + (sketchFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    /**
     * Only raises the counter; readers notice changes by comparing getVersion values.
     */
    private void markChanged() {
        ++version;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    /**
     * Finds an IPresentationComponent ancestor starting from parent and caches it, using the
     * one-element array as an out-parameter for AncestorFinder.findAncestor. If the lookup leaves
     * null, the search runs again on the next call.
     */
    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        if (parentComponent == null) {
            IPresentationComponent[] components = new IPresentationComponent[]{parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, components);
            parentComponent = components[0];
        }

        return parentComponent;
    }

    /**
     * Casts through ObjectCasts.castTo, and a null result gives false, so an object that is not an
     * ILineFormat never equals this one. Otherwise it defers to the overload that compares field
     * by field.
     */
    @Override
    public boolean equals(Object obj) {
        ILineFormat format = ObjectCasts.castTo(obj, ILineFormat.class);
        if (format == null) {
            return false;
        }
        return equals(format);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    /**
     * Formats style against LineStyle through EnumHelper and width through DoubleHelper.toString,
     * so an unset width prints as that helper renders NaN.
     */
    @Override
    public String toString() {
        return StringHelper.concat("LineFormat: ", EnumHelper.format(LineStyle.class, style), ", width ", DoubleHelper.toString(width));
    }
}
