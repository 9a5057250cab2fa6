/*
 * Holds the effective fill of one fill format: a fill-type code plus solid, gradient, pattern and
 * picture sub-records that are created on first use, where only the sub-record matching the code
 * is read. Values usually arrive first from a parent's effective data through copyFromEffective,
 * then local overrides come through setFrom or bindFormat, and applySlideData later resolves
 * slide- or theme-dependent colors for the active sub-record only. Code 5 marks a fill taken from
 * the parent group, and hasOwnChanges looks up that group and recopies only when the group's
 * version changed. hasThemeChanged puts the type and rotation back to -1 and resets the cached
 * sub-record colors, so they must be computed again.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateFactory;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Color;

/**
 * Fill data for solid fill/pattern fill/gradient fill/picture fill.
 */
final class ColorSource extends SlideComponentEffective implements IFillFormatEffectiveData {
    /**
     * Fill-type code, where -1 means unset. Code 0 is used by createNoFill, codes 1 to 4 are the
     * only ones for which the solid, gradient, pattern and picture accessors succeed, and code 5
     * makes resolveParentFill look up the parent group.
     */
    byte fillType;
    /**
     * Three-state flag: -1 is unset, 1 reads as true in getRotateWithShape, and any other value
     * reads as false.
     */
    byte rotateWithShape;

    /**
     * Set true only by resolveParentFill after a group fill has been looked up. copyFrom reads it
     * to decide whether a source's code 5 is passed on.
     */
    private boolean inherited;
    private PictureFillEffectiveData pictureFill;
    private GradientFormatData gradient;
    private PatternFillData pattern;
    ColorResolver solidFill;

    /**
     * Shared instance that resolve returns whenever no better source is found, so a change to its
     * fields would show in every such result.
     */
    static final ColorSource empty = ColorSource.createNoFill();
    /**
     * Parent fill found by the previous hasOwnChanges call; its version decides whether the next
     * call can skip the copy.
     */
    private ColorSource lastParent;

    ColorSource(FillFormat ownerObject) {
        super(ownerObject);
        initDefaults();
    }

    ColorSource(FormatSource parentFormat) {
        super(parentFormat);
        initDefaults();
    }

    /**
     * Shared by both constructors so that a new instance starts with an unset type, unset rotation
     * and no inherited mark.
     */
    private void initDefaults() {
        fillType = -1;
        rotateWithShape = -1;
        inherited = false;
    }

    /**
     * Sub-records are reset in place rather than dropped, so objects already handed out stay in
     * use. Clearing inherited lets the next resolveParentFill set it again.
     */
    final void hasThemeChanged() {
        fillType = -1;
        rotateWithShape = -1;

        if (solidFill != null) {
            solidFill.reset();
        }
        if (gradient != null) {
            gradient.reset();
        }
        if (pattern != null) {
            pattern.resetColorData();
        }
        if (pictureFill != null) {
            pictureFill.reset();
        }

        inherited = false;
    }

    /**
     * Gets value that specifies how the shape is filled.
     */
    @Override
    public final byte getFillType() {
        return fillType;
    }

    /**
     * Returns the solid fill color that is contained in the parent object.
     */
    @Override
    public final Color getSolidFillColor() {
        // Delegates the type check to hasFontSchemeChanged, which throws for any code other than
        // 1, and then converts the color.
        return Color2.toJavaColor(hasFontSchemeChanged());
    }

    /**
     * Creates the resolver if it is absent. Every other code, including -1 and 5, throws with the
     * formatted type name in the message.
     */
    Color2 hasFontSchemeChanged() {
        if (getFillType() == 1) {
            return getSolidFill().getResolvedColor();
        } else {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"SolidFillColor is unavailable for FillType=", EnumHelper.format(FillType.class, getFillType())}));
        }
    }

    /**
     * Returns the gradient settings that is contained in the parent object.
     */
    @Override
    public final IGradientFormatEffectiveData getGradientFormat() {
        // Only code 2 exposes the gradient; any other code throws, just as the solid and pattern
        // accessors do.
        if (getFillType() == 2) {
            return getGradient();
        } else {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"GradientFormat is unavailable for FillType=", EnumHelper.format(FillType.class, getFillType())}));
        }
    }

    /**
     * Returns the pattern setting that is contained in the parent object.
     */
    @Override
    public final IPatternFormatEffectiveData getPatternFormat() {
        if (getFillType() == 3) {
            return getPattern();
        } else {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"PatternFormat is unavailable for FillType=", EnumHelper.format(FillType.class, getFillType())}));
        }
    }

    /**
     * Gets the picture for a picture fill.
     */
    @Override
    public final IPictureFillFormatEffectiveData getPictureFillFormat() {
        // Reads the field directly rather than through getPictureFill, so it returns null if the
        // picture record was never created.
        if (getFillType() == 4) {
            return pictureFill;
        } else {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"PictureFillFormat is unavailable for FillType=", EnumHelper.format(FillType.class, getFillType())}));
        }
    }

    /**
     * Returns whether the fill rotates with the shape.
     */
    @Override
    public final boolean getRotateWithShape() {
        // Example: an unset value of -1 and a stored 0 both return false.
        return rotateWithShape == 1;
    }

    final boolean isInherited() {
        return inherited;
    }

    /**
     * Created on first call and then reused, so a caller changing the returned resolver changes
     * this fill.
     */
    final ColorResolver getSolidFill() {
        if (solidFill == null) solidFill = new ColorResolver();
        return solidFill;
    }

    final GradientFormatData getGradient() {
        if (gradient == null) gradient = new GradientFormatData();
        return gradient;
    }

    final PatternFillData getPattern() {
        if (pattern == null) pattern = new PatternFillData();
        return pattern;
    }

    final PictureFillEffectiveData getPictureFill() {
        if (pictureFill == null) pictureFill = new PictureFillEffectiveData(this);
        return pictureFill;
    }

    /**
     * Copies the color only when the source's type is 1; any other source leaves the resolver as
     * it was.
     */
    final void loadSolidFill(FillFormat sourceFill) {
        if (sourceFill.getFillType() == 1) {
            getSolidFill().setColorFormat((ColorFormat) sourceFill.getSolidFillColor());
        }
    }

    /**
     * Fills every sub-record, with the picture record created by the getPictureFill call, so none
     * of the accessors meets a null field on this instance. It uses type 0 with rotation on, black
     * solid, black-on-white pattern and gradient style 0.
     */
    static ColorSource createNoFill() {

        ColorSource values = new ColorSource((FillFormat) null);

        values.fillType = 0;
        values.rotateWithShape = 1;

        values.getSolidFill().setColorFormat(Color2.getBlack().copy());

        values.getPattern().foreColorData.setColor(Color2.getBlack().copy());
        values.getPattern().backColorData.setColor(Color2.getWhite().copy());

        values.getGradient().gradientStyle = 0;
        values.getPictureFill();

        return values;
    }

    /**
     * Same as createNoFill except that the type is 1 and rotation is off.
     */
    static ColorSource createSolid() {
        ColorSource values = new ColorSource((FillFormat) null);

        values.fillType = 1;
        values.rotateWithShape = 0;
        values.getSolidFill().setColorFormat(Color2.getBlack().copy());

        values.getPattern().foreColorData.setColor(Color2.getBlack().copy());
        values.getPattern().backColorData.setColor(Color2.getWhite().copy());

        values.getGradient().gradientStyle = 0;
        values.getPictureFill();

        return values;
    }

    /**
     * Same as createSolid except that the solid color is a copy of Color2.EMPTY instead of black.
     */
    static ColorSource createSolidDefault() {
        ColorSource values = new ColorSource((FillFormat) null);

        values.fillType = 1;
        values.rotateWithShape = 0;
        values.getSolidFill().setColorFormat(Color2.EMPTY.copy());

        values.getPattern().foreColorData.setColor(Color2.getBlack().copy());
        values.getPattern().backColorData.setColor(Color2.getWhite().copy());

        values.getGradient().gradientStyle = 0;
        values.getPictureFill();

        return values;
    }

    /**
     * Unlike createSolidDefault it never touches the pattern, so the pattern record is created
     * only later and its colors are not set here.
     */
    static ColorSource createSolidSimple() {
        ColorSource values = new ColorSource((FillFormat) null);

        values.fillType = 1;
        values.rotateWithShape = 0;
        values.getSolidFill().setColorFormat(Color2.EMPTY.copy());
        values.getGradient().gradientStyle = 0;

        values.getPictureFill();

        return values;
    }

    /**
     * Picks the base fill by parent kind. A geometry shape with a style uses the theme fill style
     * at the style's index, and any other shape uses its base placeholder's effective fill. Cells
     * use their own fill or the table's, and portions use their paragraph's default portion fill.
     * Every other parent kind, and every missing link on the way, yields the shared empty
     * instance.
     */
    static ColorSource resolve(FillFormat format) {
        IPresentationComponent componentParent = format.getParent_IPresentationComponent();
        ColorSource values = null;
        if (ObjectCasts.isInstanceOf( componentParent, Shape.class)) {
            Shape shape = (Shape)componentParent;
            if (ObjectCasts.isInstanceOf( shape, GeometryShape.class) && ((GeometryShape)shape).getShapeStyle() != null) {
                IShapeStyle parentStyle = ((GeometryShape)shape).getShapeStyle();
                EffectiveTheme effTheme = (EffectiveTheme)getThemeOwner((ThemedComponent) format).createThemeEffective();

                // A null effective theme, or no fill style at the index, falls back to the empty
                // instance.
                if (effTheme != null) {
                    values = effTheme.getFillStyle(parentStyle.getFillStyleIndex());
                    if (values != null) {
                        return values;
                    } else {
                        return ColorSource.empty;
                    }
                } else {
                    return ColorSource.empty;
                }
            } else {
                Shape pshape = (Shape)shape.getBasePlaceholder();
                if (pshape != null){
                    return ((FillFormat)pshape.getFillFormat()).getEffectiveData();
                }else {
                    return ColorSource.empty;
                }
            }
        } else if (ObjectCasts.isInstanceOf( componentParent, FormatScheme.class)
                || ObjectCasts.isInstanceOf( componentParent, Background.class)) {
            return ColorSource.empty;
        } else if (ObjectCasts.isInstanceOf( componentParent, Cell.class)) {
            Cell cell = (Cell)componentParent;
            // If the cell has a local fill format, the fill data comes from the cell format;
            // otherwise the table-wide fill is used.
            if (cell.getLocalFormat().getFillFormat() != null) {
                return cell.getCellFormat().getFillFormat().getFillData();
            } else {
                return cell.getTable().getTableFormat().getFillFormat().getFillData();
            }
        } else if (ObjectCasts.isInstanceOf( componentParent, SlideComponentHost.class)) {
            return ColorSource.empty;
        } else if (ObjectCasts.isInstanceOf( componentParent, Portion.class)) {
            Portion portion = (Portion)componentParent;
            if (portion.getParagraph() != null){
                // The paragraph's effective default portion fill is cast straight to this type.
                return (ColorSource)portion.getParagraph().getParagraphFormat().getEffective().getDefaultPortionFormat().getFillFormat();
            }
            else {
                return ColorSource.empty;
            }
        }
        return ColorSource.empty;
    }

    /**
     * Applies only when the owner's parent is a Shape and the type is 5. It returns the parent
     * group's effective fill, or the empty instance for a shape with no group, and marks this fill
     * as inherited. A null result tells hasOwnChanges that nothing is inherited.
     */
    private ColorSource resolveParentFill() {
        Shape shape = ObjectCasts.castTo(((FillFormat) getOwnerObject()).getParent_IPresentationComponent(), Shape.class);
        if (shape != null && getFillType() == 5) {
            ColorSource result = shape.getParentGroup() != null
                    ? ((FillFormat) shape.getParentGroup().getFillFormat()).getEffectiveData()
                    : ColorSource.empty;
            inherited = true;
            return result;
        }

        return null;
    }

    /**
     * Example: with force false and a previous parent at version 7, a new parent still at version
     * 7 returns false without copying, while version 8 copies and returns true.
     */
    @Override
    boolean hasOwnChanges(boolean force) {
        boolean result = false;

        ColorSource newParent = resolveParentFill();

        if (newParent != null) {
            // Versions are compared as unsigned 32-bit values. The first call, with lastParent
            // null, or a forced call always copies.
            if (!(force || lastParent == null) && (newParent.getVersion() & 0xFFFFFFFFL) == (lastParent.getVersion() & 0xFFFFFFFFL)) {
                lastParent = newParent;
                return false;
            }

            copyFromEffective((Copyable) newParent);
            result = true;
        }

        // Stored even when null, so the next call that finds a parent always copies.
        lastParent = newParent;

        return result;
    }

    /**
     * copyFrom leaves rotation alone, so rotation is copied in a separate step after the fill
     * content.
     */
    final void copyFromEffective(Copyable fromObj) {
        ColorSource data = (ColorSource) fromObj;
        this.copyFrom(data);

        this.copyRotateWithShape(data);
    }

    /**
     * If the source came from a group and this fill did not, only code 5 is taken, so this fill
     * later looks up its own parent group. Otherwise the type and the active sub-record are
     * copied, with the solid color inherited rather than copied. Codes -1, 0 and 5 copy no
     * sub-record.
     */
    final void copyFrom(ColorSource fillData) {
        // inherit flag will remain
        if (fillData.inherited && !inherited) {
            fillType = 5;
        } else {
            fillType = fillData.fillType;
            switch (getFillType()) {
                case 1:
                    getSolidFill().inheritFrom(fillData.getSolidFill());
                    break;
                case 2:
                    getGradient().copyFrom((Copyable) fillData.getGradient());
                    break;
                case 3:
                    getPattern().copyFrom((Copyable) fillData.getPattern());
                    break;
                case 4:
                    getPictureFill().copyFrom((Copyable) fillData.getPictureFill());
                    break;
            }
        }
    }

    final void copyRotateWithShape(ColorSource fillData) {
        rotateWithShape = fillData.rotateWithShape;
    }

    /**
     * The order is needed: inherited values are copied first, then setFrom applies local
     * overrides, then the SmartArt adjustments run last so they win over both.
     */
    void bindFormat(Copyable effective, FillFormat format) {
        copyFromEffective(effective);
        setFrom(format);

        IPresentationComponent componentParent = format.getParent_IPresentationComponent();
        // A hidden or invisible SmartArt container forces type 0. An unset local rotation with no
        // rotation on the transform forces rotation to 0.
        if (ObjectCasts.isInstanceOf(componentParent, SmartArtShape.class)) {
            SmartArtShape smartArtShape = ObjectCasts.castTo(componentParent, SmartArtShape.class);
            if (smartArtShape.getContainer().getVisibility().isHidden() || smartArtShape.getContainer().getVisibility().isInvisible()) {
                this.fillType = 0;
            }

            if (format.getRotateWithShape() == -1
                    && smartArtShape.getShapeTransform().getData().getRotation() == null) {
                this.rotateWithShape = 0;
            }
        }

        // For SmartArt or AutoShape parents with geometry type 0 and a local gradient of shape 3,
        // the gradient style is forced to 2 and its variant to 4.
        if ((ObjectCasts.isInstanceOf(componentParent, SmartArtShape.class) || ObjectCasts.isInstanceOf(componentParent, AutoShape.class))
                && ObjectCasts.castTo(componentParent, GeometryShape.class).getGeometryData().getGeometryType() == 0
                && format.getFillType() == 2 && format.getGradientFormat() != null
                && format.getGradientFormat().getGradientShape() == 3) {
            getGradient().gradientStyle = 2;
            getGradient().gradientVariant = 4;
        }
    }

    /**
     * Type and rotation are taken only when the local type is set, so a local rotation with an
     * unset type is ignored. A sub-record is loaded only if the local sub-format reports
     * isDefined. Example: local type 2 with an undefined gradient sets the type to 2 but keeps the
     * copied gradient values.
     */
    final void setFrom(FillFormat format) {
        if (format.getFillType() != -1) {
            fillType = format.getFillType();
            if (format.getRotateWithShape() != -1) {
                rotateWithShape = format.getRotateWithShape();
            }
        }

        if (format.getFillType() == 1 && ((ColorFormat) format.getSolidFillColor()).isDefined()) {
            getSolidFill().setColorFormat((ColorFormat) format.getSolidFillColor());
        } else if (format.getFillType() == 2 && ((GradientFormat) format.getGradientFormat()).isDefined()) {
            getGradient().loadFrom((GradientFormat) format.getGradientFormat());
        } else if (format.getFillType() == 3 && ((PatternFormat) format.getPatternFormat()).isDefined()) {
            getPattern().applyFormat((PatternFormat) format.getPatternFormat());
        } else if (format.getFillType() == 4 && ((PictureFillFormat) format.getPictureFillFormat()).isDefined()) {
            getPictureFill().loadFromFormat((PictureFillFormat) format.getPictureFillFormat());
        }
    }

    /**
     * Checks the same three conditions that bindFormat adjusts for, and returns true if any holds,
     * without changing anything.
     */
    static boolean isSmartArtFill(FillFormat fillFormat) {
        IPresentationComponent componentParent = fillFormat.getParent_IPresentationComponent();
        if (ObjectCasts.isInstanceOf(componentParent, SmartArtShape.class)) {
            SmartArtShape smartArtShape = ObjectCasts.castTo(componentParent, SmartArtShape.class);
            if (smartArtShape.getContainer().getVisibility().isHidden() || smartArtShape.getContainer().getVisibility().isInvisible()) {
                return true;
            }

            if (fillFormat.getRotateWithShape() == -1
                    && smartArtShape.getShapeTransform().getData().getRotation() == null) {
                return true;
            }
        }

        if ((ObjectCasts.isInstanceOf(componentParent, SmartArtShape.class) || ObjectCasts.isInstanceOf(componentParent, AutoShape.class))
                && ObjectCasts.castTo(componentParent, GeometryShape.class).getGeometryData().getGeometryType() == 0
                && fillFormat.getFillType() == 2 && fillFormat.getGradientFormat() != null
                && fillFormat.getGradientFormat().getGradientShape() == 3) {
            return true;
        }

        return false;
    }

    /**
     * Only the active sub-record is resolved against the slide; codes -1, 0 and 5 do nothing.
     */
    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext slideContext) {
        switch (getFillType()) {
            case 1:
                getSolidFill().resolve(slide, slideContext);
                break;
            case 2:
                getGradient().applySlideData(slide, slideContext);
                break;
            case 3:
                getPattern().applySlideData(slide, slideContext);
                break;
            case 4:
                getPictureFill().applySlideData(slide, slideContext);
                break;
        }
    }

    /**
     * After the null and same-reference checks, the type and the inherited mark must match, then
     * only the active sub-record is compared. Rotation counts for codes 2 to 4 but not for solid
     * fills, and codes -1, 0 and 5 are equal once type and mark match.
     */
    boolean isEqualTo(ColorSource second) {
        if (second == null) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, second)) {
            return true;
        }

        if (getFillType() != second.getFillType()) {
            return false;
        }

        if (isInherited() != second.isInherited()) {
            return false;
        }

        switch (getFillType()) {
            case 1:
                return getSolidFill().equals(second.getSolidFill());
            case 2:
                return this.getGradient().isEqualTo(second.getGradient()) && rotateWithShape == second.rotateWithShape;
            case 3:
                return this.getPattern().isEqualTo(second.getPattern()) && rotateWithShape == second.rotateWithShape;
            case 4:
                return this.getPictureFill().isEqualTo(second.getPictureFill()) && rotateWithShape == second.rotateWithShape;
        }

        return true;
    }

    @Override
    boolean isEffectiveEqual(FormatDataBase other) {
        return isEqualTo((ColorSource) other);
    }

    /**
     * Builds the instance through createEffectiveData with a factory that copies from the given
     * effective data. A result of code 5 is turned into null, so group-inherited fills come back
     * as null.
     */
    static ColorSource createEmpty(FillFormat fillFormat) {
        ColorSource fillData = createEffectiveData(ColorSource.class, fillFormat, new DelegateFactory<FillFormat, ColorSource, ColorSource>() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.FillFormatEffectiveData.CreateEmpty(Aspose.Slides.FillFormat,Aspose.Slides.FillFormatEffectiveData)";
            }

            @Override
            public ColorSource create(FillFormat a, ColorSource b) {
                return ColorSource.createFrom(a, b);
            }
        });

        if (fillData != null && fillData.getFillType() == 5) {
            fillData = null;
        }

        return fillData;
    }

    /**
     * another must not be null, because copyFrom reads its fields. The new instance is owned by
     * fillFormat and gets both the fill content and the rotation.
     */
    private static ColorSource createFrom(FillFormat fillFormat, ColorSource another) {
        ColorSource fillData = new ColorSource(fillFormat);
        fillData.copyFromEffective((Copyable) another);

        return fillData;
    }

    /**
     * Bridge for the untyped overload; a format that is not a FillFormat fails on the cast.
     */
    @Override
    void bindFormat(Copyable effective, Object format) {
        this.bindFormat(effective, (FillFormat) format);
    }
}
