/*
 * Models a line fill as a fill-type byte, a rotate-with-shape byte and three sub-formats it owns:
 * a solid color, a gradient and a pattern. setFillType, setRotateWithShape, reset, assign and
 * assignEffective each bump a private change counter. getVersion adds that counter to the
 * sub-formats' versions, so a change at either level shows up to callers. Whether the fill is
 * transparent is computed on demand and cached, and any path that replaces the fill type clears
 * that cache. The parent presentation component is searched for on first request and kept once
 * found.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

class FillFormat3 implements ILineFillFormat, ChildComponent {
    /**
     * -1 means undefined. toString maps 0 to 5 to NoFill, Solid, Gradient, Pattern, Picture and
     * Group.
     */
    private byte fillType;
    private final ColorFormat solidFillColor;
    private final GradientFormat gradientFormat;
    private final PatternFormat patternFormat;
    /**
     * -1 until a value is set. assignEffective stores only 1 or 0.
     */
    private byte rotateWithShape;
    /**
     * An empty Nullable2 means not yet computed. hasTransparency fills it, and every fill-type
     * replacement empties it again.
     */
    private com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean> transparencyCache = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>();
    private ParentContainer parent;
    private IPresentationComponent parentComponent;
    /**
     * Counts only this object's own changes. Sub-format changes are added in getVersion instead.
     */
    private long version;

    FillFormat3(ParentContainer parent, ColorFormat solidFillColor, GradientFormat gradientFormat, PatternFormat patternFormat) {
        this.parent = parent;
        // Both bytes start at -1, so a new instance reports isUndefined() as true until a fill
        // type is set.
        this.fillType = -1;
        this.rotateWithShape = -1;
        this.solidFillColor = solidFillColor;
        this.gradientFormat = gradientFormat;
        this.patternFormat = patternFormat;
    }

    @Override
    public final byte getFillType() {
        return this.fillType;
    }

    @Override
    public final void setFillType(byte value) {
        this.fillType = value;
        markChanged();
        // The transparency answer depends on the fill type, so the cached value must be discarded
        // here.
        transparencyCache = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>();
    }

    @Override
    public final IColorFormat getSolidFillColor() {
        return this.solidFillColor;
    }

    @Override
    public final IGradientFormat getGradientFormat() {
        return this.gradientFormat;
    }

    @Override
    public final IPatternFormat getPatternFormat() {
        return this.patternFormat;
    }

    @Override
    public final byte getRotateWithShape() {
        return this.rotateWithShape;
    }

    @Override
    public final void setRotateWithShape(byte value) {
        this.rotateWithShape = value;
        // The cache is left alone because hasTransparency never reads rotateWithShape.
        markChanged();
    }

    /**
     * The result is computed once and then reused until a change of the fill type clears it. It is true for any
     * fill type above 1, or for solid fill (type 1) whose alpha is not 255. For example, alpha
     * 0x80 gives 128 != 255, so the fill has transparency.
     */
    boolean hasTransparency() {
        if (!transparencyCache.hasValue()) {
            // Seeding the cache with false makes hasValue() true, so the expression below always
            // takes its first branch. OR-ing with false leaves only the fill-type and alpha tests
            // to decide the result.
            transparencyCache = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>(Boolean.valueOf(false));
            (this.transparencyCache.hasValue()
                    ? new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>(Boolean.valueOf(this.transparencyCache.getValueOrDefault(boolean.class).booleanValue() || this.getFillType() > 1 || this.getFillType() == 1 && (((ColorFormat) this.getSolidFillColor()).getColorValue().getAlpha() & 255) != 255))
                    : new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>())
                    .copyTo(this.transparencyCache);
        }
        return transparencyCache.getValue().booleanValue();
    }

    final void reset() {
        this.fillType = -1;
        transparencyCache = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>();
        // Sub-formats are cleared in place rather than replaced, because the fields are final and
        // shared with callers through the getters.
        this.solidFillColor.reset();
        this.gradientFormat.reset(false);
        this.patternFormat.reset(false);
        this.rotateWithShape = -1;
        markChanged();
    }

    final void assign(ILineFillFormat fillFormat) {
        // copyFrom on its own leaves the local counter unchanged. assign is the variant that also
        // marks this object as changed.
        copyFrom(fillFormat);
        markChanged();
    }

    final void copyFrom(ILineFillFormat fillFormat) {
        this.fillType = fillFormat.getFillType();
        transparencyCache = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>();
        // Sub-format contents are copied into the existing objects, so the references already
        // handed out by the getters stay valid.
        this.solidFillColor.copyFrom(fillFormat.getSolidFillColor());
        this.gradientFormat.copyFromSilently(fillFormat.getGradientFormat());
        this.patternFormat.copyFrom(fillFormat.getPatternFormat());
        this.rotateWithShape = fillFormat.getRotateWithShape();
    }

    final void assignEffective(ILineFillFormatEffectiveData effectiveData) {
        this.fillType = effectiveData.getFillType();
        transparencyCache = new com.belvovio.parser.internal.drawing5.ms.System.Nullable2<Boolean>();
        // Only types 0 to 3 are accepted. -1, 4, 5 and any unknown value throw ArgumentException,
        // and by then fillType has already been overwritten and the cache cleared, but the version
        // has not been bumped.
        switch (effectiveData.getFillType()) {
            case -1:
            case 4:
            case 5:
                throw new ArgumentException();

            case 0:
                break;

            case 1:
                // For a solid fill the effective data must be a LineFillFormatData, otherwise the
                // cast fails.
                solidFillColor.copyFrom(((LineFillFormatData) effectiveData).getSolidFillColorData().toColorFormat());
                break;

            case 2:
                gradientFormat.setEffectiveData(effectiveData.getGradientFormat());
                break;

            case 3:
                patternFormat.applyEffectiveData(effectiveData.getPatternFormat());
                break;

            default:
                throw new ArgumentException();
        }

        // The boolean becomes 1 or 0 and is applied whatever the fill type, including no fill.
        this.rotateWithShape = effectiveData.getRotateWithShape() ? (byte) 1 : 0;
        markChanged();
    }

    // Sum of the own and the nested versions, kept within an unsigned 32-bit range
    @Override
    public final long getVersion() {
        // Each partial sum is masked, so the total wraps. For example, an own version of
        // 0xFFFFFFFF plus a solid-color version of 1 gives 0x100000000, which is masked to 0.
        return (((version & 0xffffffffL) + (solidFillColor.getVersion() & 0xffffffffL) & 0xffffffffL) + (gradientFormat.getVersion() & 0xffffffffL)
                & 0xffffffffL) + (patternFormat.getVersion() & 0xffffffffL) & 0xffffffffL;
    }

    private void markChanged() {
        version += 1L;
    }

    final boolean isUndefined() {
        return fillType == -1;
    }

    @Override
    public boolean equals(Object obj) {
        // A null cast result, for example from a null argument, makes the objects unequal.
        ILineFillFormat format = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(obj, ILineFillFormat.class);
        if (format == null) {
            return false;
        }

        if (fillType != format.getFillType()) {
            return false;
        }

        // Only members relevant to the type are compared. Solid compares the color alone, ignoring
        // rotateWithShape. Gradient and pattern also compare rotateWithShape. Types -1, 0, 4 and 5
        // are equal once the types match.
        switch (fillType) {
            case 1:
                return solidFillColor.equals(format.getSolidFillColor());

            case 2:
                return gradientFormat.equals(format.getGradientFormat()) && rotateWithShape == format.getRotateWithShape();

            case 3:
                return patternFormat.equals(format.getPatternFormat()) && rotateWithShape == format.getRotateWithShape();

            default:
                return true;
        }
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        // Any fill type outside -1 to 5 throws instead of producing text.
        switch (fillType) {
            case -1:
                return "FillFormat: NotDefined";

            case 0:
                return "FillFormat: NoFill";

            case 1:
                return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{"FillFormat: ", solidFillColor.toString()});

            case 2:
                return "FillFormat: Gradient";

            case 3:
                return "FillFormat: Pattern";

            case 4:
                return "FillFormat: Picture";

            case 5:
                return "FillFormat: Group";

            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The search runs only while no ancestor is cached. If none is found the field stays null,
        // so the search repeats on the next call.
        if (parentComponent == null) {
            IPresentationComponent[] parentHolder = new IPresentationComponent[1];
            parentHolder[0] = parentComponent;
            // findAncestor reports its result through the one-element holder array, which is read
            // back on the next line.
            AncestorFinder.findAncestor(
                    IPresentationComponent.class,
                    parent,
                    parentHolder);
            parentComponent = parentHolder[0];
        }

        return parentComponent;
    }
}
