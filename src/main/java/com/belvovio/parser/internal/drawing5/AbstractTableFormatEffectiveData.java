/*
 * Keeps the effective (resolved) fill and nine border line formats of one table formatting part,
 * all created as owned objects when the instance is built. Static helpers check whether an
 * EffectSet resolves any fill or border for a piece of versioned data. The instance methods
 * applyFillFormat and applyBorders copy the resolved values from that set into the owned objects.
 * Those objects are then compared with isSameAs, copied with copyFrom, or pushed to a slide
 * through applyToSlide. Each border is tied to one fixed EffectSet holder, and the has-checks and
 * the apply methods use the same pairing.
 */
package com.belvovio.parser.internal.drawing5;

/**
 * TEffectiveData is the concrete subclass itself, so isSameAs can take that type and read its
 * fields without a cast.
 */
abstract class AbstractTableFormatEffectiveData<TLocalData, TEffectiveData extends AbstractTableFormatEffectiveData<TLocalData, TEffectiveData> &
        IBaseTableFormatEffectiveData>
        extends SlideComponentEffective
        implements IBaseTableFormatEffectiveData {
    /**
     * The fill and the eight border fields below are created in the constructor with this instance
     * as their owner. Until isEffectiveEqual or a subclass replaces them, each field refers to an
     * object owned only by this instance.
     */
    ColorSource fillFormat;
    LineFormatEffective borderLeft;
    LineFormatEffective borderTop;
    LineFormatEffective borderRight;
    LineFormatEffective borderBottom;
    LineFormatEffective borderDiagonalDown;
    LineFormatEffective borderDiagonalUp;
    LineFormatEffective borderInsideVertical;
    LineFormatEffective borderInsideHorizontal;

    /**
     * localData goes to the base class, and applyFillFormat later reads it back through
     * getLocalData as Versioned data.
     */
    AbstractTableFormatEffectiveData(Object localData) {
        super(localData);
        this.fillFormat = new ColorSource(this);
        this.borderLeft = new LineFormatEffective(this);
        this.borderTop = new LineFormatEffective(this);
        this.borderRight = new LineFormatEffective(this);
        this.borderBottom = new LineFormatEffective(this);
        this.borderDiagonalDown = new LineFormatEffective(this);
        this.borderDiagonalUp = new LineFormatEffective(this);
        this.borderInsideVertical = new LineFormatEffective(this);
        this.borderInsideHorizontal = new LineFormatEffective(this);
    }

    /**
     * These getters return the live field objects, not copies, so a caller's changes show up in
     * later comparisons and slide output. The two inside borders have no public getter here;
     * package code reaches them through the ...Data accessors.
     */
    @Override
    public final IFillFormatEffectiveData getFillFormat() {
        return this.fillFormat;
    }

    @Override
    public final ILineFormatEffectiveData getBorderLeft() {
        return this.borderLeft;
    }

    @Override
    public final ILineFormatEffectiveData getBorderTop() {
        return this.borderTop;
    }

    @Override
    public final ILineFormatEffectiveData getBorderRight() {
        return this.borderRight;
    }

    @Override
    public final ILineFormatEffectiveData getBorderBottom() {
        return this.borderBottom;
    }

    @Override
    public final ILineFormatEffectiveData getBorderDiagonalDown() {
        return this.borderDiagonalDown;
    }

    @Override
    public final ILineFormatEffectiveData getBorderDiagonalUp() {
        return this.borderDiagonalUp;
    }

    /**
     * Returns the live fill object, the same one getFillFormat exposes, typed as ColorSource for
     * package code.
     */
    final ColorSource hasThemeChanged() {
        return fillFormat;
    }

    /**
     * Returns the live left border, typed as LineFormatEffective.
     */
    final LineFormatEffective hasFontSchemeChanged() {
        return borderLeft;
    }

    final LineFormatEffective getBorderTopData() {
        return borderTop;
    }

    final LineFormatEffective getBorderRightData() {
        return borderRight;
    }

    final LineFormatEffective getBorderBottomData() {
        return borderBottom;
    }

    final LineFormatEffective getBorderDiagonalDownData() {
        return borderDiagonalDown;
    }

    final LineFormatEffective getBorderDiagonalUpData() {
        return borderDiagonalUp;
    }

    final LineFormatEffective getBorderInsideVerticalData() {
        return borderInsideVertical;
    }

    final LineFormatEffective getBorderInsideHorizontalData() {
        return borderInsideHorizontal;
    }

    /**
     * Points every part of the given object at a shared static instance: the fill at
     * ColorSource.empty, both diagonals at LineFormatEffective.defaultFormat, and the other six
     * borders at LineFormatEffective.tableFormat. After the call these fields no longer refer to
     * objects owned by that instance.
     */
    static <TEffectiveData extends AbstractTableFormatEffectiveData>
    void isEffectiveEqual(TEffectiveData effectiveData) {
        effectiveData.fillFormat = ColorSource.empty;
        effectiveData.borderLeft = LineFormatEffective.tableFormat;
        effectiveData.borderTop = LineFormatEffective.tableFormat;
        effectiveData.borderRight = LineFormatEffective.tableFormat;
        effectiveData.borderBottom = LineFormatEffective.tableFormat;
        effectiveData.borderDiagonalDown = LineFormatEffective.defaultFormat;
        effectiveData.borderDiagonalUp = LineFormatEffective.defaultFormat;
        effectiveData.borderInsideVertical = LineFormatEffective.tableFormat;
        effectiveData.borderInsideHorizontal = LineFormatEffective.tableFormat;
    }

    /**
     * Copies value by value into the objects this instance already holds, so the field references
     * stay the same. The source must be an AbstractTableFormatEffectiveData, or the cast throws
     * ClassCastException. The fill uses copyFromEffective, while each border uses copyFrom.
     */
    final void copyFrom(Copyable source) {
        AbstractTableFormatEffectiveData effectiveData = (AbstractTableFormatEffectiveData) source;
        this.fillFormat.copyFromEffective((Copyable) effectiveData.fillFormat);
        this.borderLeft.copyFrom((Copyable) effectiveData.borderLeft);
        this.borderTop.copyFrom((Copyable) effectiveData.borderTop);
        this.borderRight.copyFrom((Copyable) effectiveData.borderRight);
        this.borderBottom.copyFrom((Copyable) effectiveData.borderBottom);
        this.borderDiagonalDown.copyFrom((Copyable) effectiveData.borderDiagonalDown);
        this.borderDiagonalUp.copyFrom((Copyable) effectiveData.borderDiagonalUp);
        this.borderInsideVertical.copyFrom((Copyable) effectiveData.borderInsideVertical);
        this.borderInsideHorizontal.copyFrom((Copyable) effectiveData.borderInsideHorizontal);
    }

    /**
     * Looks only at the fill, through the 3-D holder of the set. Borders are checked separately by
     * hasAnyBorderFormat.
     */
    static boolean hasAnyFormat(Versioned data, EffectSet effects) {
        return hasFillDataFor(data, effects.getThreeD());
    }

    final boolean applyFillFormat(EffectSet effects) {
        // The fill is taken from the 3-D holder, the same one hasAnyFormat checks, and is resolved
        // against the slide of this instance's local data.
        return applyFillData((Versioned) this.getLocalData(), this.fillFormat, effects.getThreeD());
    }

    /**
     * The non-short-circuit |= makes sure every border is applied, even after an earlier one has
     * already succeeded. The holders are fixed: left reads shadow, top reads reflection, right
     * reads glow, bottom reads soft edge, diagonal-down reads glow edge, diagonal-up reads scene,
     * inside-vertical reads bevel, and inside-horizontal reads blur.
     */
    final boolean applyBorders(EffectSet effects) {
        boolean anyDataApplied = false;
        anyDataApplied |= this.applyBorderData(this.borderLeft, effects.getShadow());
        anyDataApplied |= this.applyBorderData(this.borderTop, effects.getReflection());
        anyDataApplied |= this.applyBorderData(this.borderRight, effects.getGlow());
        anyDataApplied |= this.applyBorderData(this.borderBottom, effects.getSoftEdge());
        anyDataApplied |= this.applyBorderData(this.borderDiagonalDown, effects.getGlowEdge());
        anyDataApplied |= this.applyBorderData(this.borderDiagonalUp, effects.getScene());
        anyDataApplied |= this.applyBorderData(this.borderInsideVertical, effects.getBevel());
        anyDataApplied |= this.applyBorderData(this.borderInsideHorizontal, effects.getBlur());
        return anyDataApplied;
    }

    /**
     * Checks the same eight holders, in the same order, that applyBorders uses. It is true as soon
     * as any one of them resolves to a border.
     */
    static boolean hasAnyBorderFormat(Versioned data, EffectSet effects) {
        boolean hasFormats = false;
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getShadow());
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getReflection());
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getGlow());
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getSoftEdge());
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getGlowEdge());
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getScene());
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getBevel());
        hasFormats |= AbstractTableFormatEffectiveData.hasPattern(data, effects.getBlur());
        return hasFormats;
    }

    /**
     * Returns true only when the container is present and resolves, for the slide of data, to a
     * fill whose type is not 0. A null container, a null result or type 0 all give false.
     */
    static boolean hasFillData(Versioned data, FillFormatContainer fillContainer) {
        if (fillContainer != null) {
            ColorSource fill = fillContainer.resolveEffect(getSlideOf(data));
            if (fill != null) {
                switch (fill.getFillType()) {
                    case 0:
                        break;
                    default:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Uses the same test as hasFillData: a non-null container that resolves to a fill whose type
     * is not 0.
     */
    static boolean hasFillDataFor(Versioned data, FillFormatContainer fillContainer) {
        if (fillContainer != null) {
            ColorSource fill = fillContainer.resolveEffect(getSlideOf(data));
            if (fill != null) {
                switch (fill.getFillType()) {
                    case 0:
                        break;
                    default:
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * A resolved fill of type 0 returns false before anything is copied, so the target keeps its
     * earlier value. Otherwise the resolved fill is copied into fill. When the container mode is 2
     * and the copied fill has type 1, the container's color format is then applied to the solid
     * fill. For example, mode 2 with a type-1 fill gives the solid fill the container's color, and
     * mode 1 keeps the resolved color as it is.
     */
    static boolean applyFillData(Versioned data, ColorSource fill, FillFormatContainer fillContainer) {
        if (fillContainer != null) {
            ColorSource resolvedFill = fillContainer.resolveEffect(getSlideOf(data));
            if (resolvedFill != null) {
                switch (resolvedFill.getFillType()) {
                    case 0:
                        return false;
                }
                fill.copyFromEffective((Copyable) resolvedFill);
                switch (fillContainer.getMode()) {
                    case 2:
                        switch (fill.getFillType()) {
                            case 1:
                                fill.getSolidFill().applyColor((ColorFormat) fillContainer.getColorFormat());
                                break;
                        }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the fill checks, no type is tested here: any non-null resolved border counts as
     * present.
     */
    static boolean hasPattern(Versioned data, LineColorHolder lineHolder) {
        if (lineHolder != null) {
            LineFormatEffective border = lineHolder.resolveFill(getSlideOf(data));
            if (border != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Resolves against this instance's own slide (getSlide3), not the slide of some passed data.
     * Then, like applyFillData, it copies the resolved border and, when the mode is 2 and the
     * border fill type is 1, applies the holder's color. There is no type-0 early exit here, so
     * any non-null result is copied and returns true.
     */
    final boolean applyBorderData(LineFormatEffective border, LineColorHolder lineHolder) {
        if (lineHolder != null) {
            LineFormatEffective resolvedBorder = lineHolder.resolveFill(this.getSlide3());
            if (resolvedBorder != null) {
                border.copyFrom((Copyable) resolvedBorder);
                switch (lineHolder.getMode()) {
                    case 2:
                        switch (border.getFillFormat().getFillType()) {
                            case 1:
                                ((LineFillFormatData) border.getFillFormat()).getSolidFillData().applyColor((ColorFormat) lineHolder.getColorFormat());
                                break;
                        }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Pushes every owned part to the slide: the fill first, then the borders in field order.
     */
    @Override
    void applyToSlide(IBaseSlide slide, SlideRenderContext context) {
        this.fillFormat.applySlide(slide, context);
        this.borderLeft.applySlide(slide, context);
        this.borderTop.applySlide(slide, context);
        this.borderRight.applySlide(slide, context);
        this.borderBottom.applySlide(slide, context);
        this.borderDiagonalDown.applySlide(slide, context);
        this.borderDiagonalUp.applySlide(slide, context);
        this.borderInsideVertical.applySlide(slide, context);
        this.borderInsideHorizontal.applySlide(slide, context);
    }

    /**
     * A null argument gives false. The && chain stops at the first part that differs, so later
     * parts are not compared.
     */
    boolean isSameAs(TEffectiveData effective) {
        if (effective == null) {
            return false;
        }
        return this.fillFormat.isEqualTo(effective.fillFormat) &&
                this.borderLeft.isEqualTo(effective.borderLeft) &&
                this.borderTop.isEqualTo(effective.borderTop) &&
                this.borderRight.isEqualTo(effective.borderRight) &&
                this.borderBottom.isEqualTo(effective.borderBottom) &&
                this.borderDiagonalDown.isEqualTo(effective.borderDiagonalDown) &&
                this.borderDiagonalUp.isEqualTo(effective.borderDiagonalUp) &&
                this.borderInsideVertical.isEqualTo(effective.borderInsideVertical) &&
                this.borderInsideHorizontal.isEqualTo(effective.borderInsideHorizontal);
    }

    /**
     * other must be an AbstractTableFormatEffectiveData, or the cast throws. The cast to
     * TEffectiveData is unchecked, so it passes at run time, and isSameAs then compares field by
     * field.
     */
    @Override
    boolean isEqual(FormatDataBase other) {
        return this.isSameAs((TEffectiveData)((AbstractTableFormatEffectiveData)other));
    }
}
