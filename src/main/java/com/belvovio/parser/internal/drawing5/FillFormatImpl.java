/*
 * Holds a shape's fill as a type byte plus four sub-formats (solid color, gradient, pattern,
 * picture) and a rotate-with-shape byte. For both bytes, -1 means not defined. Each mutator bumps
 * a private version. getVersion combines that version with the sub-format versions, so a change
 * anywhere shows up. A transparency answer is cached and dropped on every type change, reset or
 * copy. The parent presentation component is found lazily from the immediate parent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class FillFormatImpl implements IFillFormat, Versioned {
    /**
     * Codes follow toString: -1 not defined, 0 none, 1 solid, 2 gradient, 3 pattern, 4 picture, 5
     * group.
     */
    private byte fillType;
    private final ColorFormat solidFillColor;
    private final GradientFormat gradientFormat;
    private final PatternFormat patternFormat;
    /**
     * -1 when unset; copyFromEffective stores only 0 or 1.
     */
    private byte rotateWithShape;
    /**
     * An empty Nullable means the answer has not been computed yet.
     */
    private Nullable2<Boolean> transparencyCache = new Nullable2<Boolean>();
    private final PictureFillFormat pictureFillFormat;

    /**
     * Sub-formats are supplied by the caller rather than created here; both bytes start at -1.
     */
    FillFormatImpl(final ParentContainer parentImmediate, final ColorFormat solidFillColor, final PictureFillFormat pictureFillFormat, final GradientFormat gradientFormat, final PatternFormat patternFormat) {
        this.parentImmediate = parentImmediate;
        this.solidFillColor = solidFillColor;
        this.pictureFillFormat = pictureFillFormat;
        this.gradientFormat = gradientFormat;
        this.patternFormat = patternFormat;
        fillType = ((byte) -1);
        rotateWithShape = ((byte) -1);
    }

    @Override
    public final byte getFillType() {
        return fillType;
    }

    @Override
    public final void setFillType(final byte value) {
        fillType = value;
        markChanged();
        // Transparency depends on the type, so the cached answer is discarded.
        transparencyCache = new Nullable2<Boolean>();
    }

    @Override
    public final IColorFormat getSolidFillColor() {
        return solidFillColor;
    }

    @Override
    public final IGradientFormat getGradientFormat() {
        return gradientFormat;
    }

    @Override
    public final IPatternFormat getPatternFormat() {
        return patternFormat;
    }

    @Override
    public final IPictureFillFormat getPictureFillFormat() {
        return pictureFillFormat;
    }

    @Override
    public final byte getRotateWithShape() {
        return rotateWithShape;
    }

    @Override
    public final void setRotateWithShape(final byte value) {
        rotateWithShape = value;
        markChanged();
    }

    @Override
    public final IFillFormatEffectiveData getEffective() {
        // Always throws; effective data is not available from this class.
        throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
    }

    /**
     * A fill counts as transparent when its type is above solid, or when it is solid with alpha
     * below 255. The result is cached until the fill type changes.
     */
    boolean hasTransparency() {
        // Example: type 1 with alpha 128 gives true; type 0, type -1 and type 1 with alpha 255
        // give false; types 2 to 5 give true.
        if (!transparencyCache.hasValue()) {
            transparencyCache = new Nullable2<Boolean>(false);
            (transparencyCache.hasValue() ? new Nullable2<Boolean>((boolean) (transparencyCache.getValueOrDefault(boolean.class) || getFillType() > 1
                    || getFillType() == 1 && ((solidFillColor.getColor().getAlpha() & 255) != 255))) : new Nullable2<Boolean>()).cloneTo(transparencyCache);
        }

        return transparencyCache.getValue();
    }

    final void reset() {
        // Already-undefined fills are left alone, so repeated resets do not bump the version.
        if (fillType != -1) {
            fillType = (byte) -1;
            transparencyCache = new Nullable2<Boolean>();
            solidFillColor.reset();
            gradientFormat.invalidate();
            pictureFillFormat.clear();
            patternFormat.clear();
            rotateWithShape = ((byte) -1);
            markChanged();
        }
    }

    final void copyFrom(final IFillFormat format) {
        // The copy is skipped only when both sides are undefined. An undefined source copied onto
        // a defined fill still overwrites it with -1 and the source's sub-formats.
        if (fillType == -1 && format.getFillType() == -1) {
            // nothing to copy
            return;
        }
        fillType = format.getFillType();
        transparencyCache = new Nullable2<Boolean>();
        solidFillColor.copyFrom(format.getSolidFillColor());
        gradientFormat.copyFrom(format.getGradientFormat());
        pictureFillFormat.copyFrom(format.getPictureFillFormat());
        patternFormat.assign(format.getPatternFormat());
        rotateWithShape = format.getRotateWithShape();
        markChanged();
    }

    final void copyFromEffective(final IFillFormatEffectiveData data) {
        // Type and cache are updated before the switch, so an ArgumentException leaves fillType
        // already changed. Only the sub-format matching the type is copied; the others keep their
        // old contents.
        fillType = data.getFillType();
        transparencyCache = new Nullable2<Boolean>();
        switch (data.getFillType()) {
        case -1:
        case 5:
            throw new ArgumentException();
        case 0:
            // nothing to copy
            break;
        case 1:
            solidFillColor.setColor(((ColorSource) data).getFillColor().toColor());
            break;
        case 2:
            gradientFormat.copyFrom(data.getGradientFormat());
            break;
        case 3:
            patternFormat.copyFrom(data.getPatternFormat());
            break;
        case 4:
            pictureFillFormat.copyFrom(data.getPictureFillFormat());
            break;
        default:
            throw new ArgumentException();
        }

        // The effective boolean is stored as 1 or 0, never -1.
        rotateWithShape = (byte) (data.getRotateWithShape() ? 1 : 0);
        markChanged();
    }

    private long version;

    @Override
    public final long getVersion() {
        // Each term and each partial sum is masked to 32 bits, so the total wraps: own version
        // 0xFFFFFFFF plus a solid color version of 1 gives 0.
        return ((((version & 4294967295l) + (solidFillColor.getVersion() & 4294967295l) & 4294967295l) + (gradientFormat.getVersion() & 4294967295l) & 4294967295l) + (pictureFillFormat
                .getVersion() & 4294967295l) & 4294967295l) + (patternFormat.getVersion() & 4294967295l) & 4294967295l;
    }

    private void markChanged() {
        ++version;
    }

    private IPresentationComponent parentComponent;

    private ParentContainer parentImmediate;

    @Override
    public final ParentContainer getParent_Immediate() {
        return parentImmediate;
    }

    @Override
    public final IPresentationComponent getParent_IPresentationComponent() {
        // The one-element buffer serves as an out parameter for findAncestor. If it comes back
        // null, the search runs again on the next call.
        if (parentComponent == null) {
            IPresentationComponent[] buffer = new IPresentationComponent[] { parentComponent };
            AncestorFinder.findAncestor(IPresentationComponent.class, parentImmediate, buffer);
            parentComponent = buffer[0];
        }
        return parentComponent;
    }

    public final boolean isNotDefined() {
        return fillType == -1;
    }

    @Override
    public boolean equals(Object obj) {
        IFillFormat format = ObjectCasts.castTo(obj, IFillFormat.class);
        if (format == null)
            return super.equals(obj);

        // Fills of different types are never equal. Solid fills compare only the color. Gradient,
        // pattern and picture fills also compare rotateWithShape. Types -1, 0 and 5 match on type
        // alone.
        if (fillType != format.getFillType()) {
            return false;
        }

        switch (fillType) {
        case 1:
            return solidFillColor.equals(format.getSolidFillColor());
        case 2:
            return gradientFormat.equals(format.getGradientFormat()) && rotateWithShape == format.getRotateWithShape();
        case 3:
            return patternFormat.equals(format.getPatternFormat()) && rotateWithShape == format.getRotateWithShape();
        case 4:
            return pictureFillFormat.equals(format.getPictureFillFormat()) && rotateWithShape == format.getRotateWithShape();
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
        // Any code outside -1 to 5 throws ArgumentOutOfRangeException.
        switch (fillType) {
        case (byte) -1:
            return "FillFormat: NotDefined";
        case 0:
            return "FillFormat: NoFill";
        case 1:
            return StringHelper.concat(new String[] { "FillFormat: ", solidFillColor.toString() });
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
}
