/*
 * Describes how a shape area is filled (no fill, solid, gradient, pattern or picture) and builds
 * that description from several kinds of format sources. Each static factory switches on the
 * source's numeric fill type. For no-fill, solid and unset cases it returns a plain FillOptions;
 * for the richer types it returns a GradientFill, PatternFill or PictureFillRenderer, and some
 * factories turn a gradient with fewer than two stops into a solid fill. Fore and back colors live
 * in owned Color2 instances guarded by set flags. Copies made through cloneDeep get their own
 * colors but share host, transform and picture data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.geometry3.RectTransform;

class FillOptions implements Cloneable, IGenericCloneable
{
    /**
     * Owned color instance; the setter and constructors write into it with copyTo instead of
     * replacing it, so only cloneDeep gives a copy a separate instance.
     */
    private Color2 foreColor = new Color2();

    private Color2 backColor = new Color2();

    /**
     * Tells getForeColor whether to return foreColor or a fresh unset color; the default-built
     * field alone does not count as a chosen color.
     */
    private boolean foreColorSet = false;

    private boolean backColorSet = false;

    /**
     * -1 is the unset state left by the shape-only constructor. The no-argument constructor and
     * createNoFill set 0; the color constructors and copyAsExplicit set 1. getFillType reports -1
     * as 0.
     */
    protected byte fillType = -1;

    protected RectTransform pictureData;

    protected IImageTransformOCollectionEffectiveData transform;

    /**
     * Shape this fill was built for; stays null when the public color-only or no-argument
     * constructor is used.
     */
    protected ShapeRenderContext host;

    /**
     * Solid fill with no host: the empty helper constructor leaves host null, and the argument is
     * transferred into the owned foreColor through copyTo rather than stored.
     */
    public FillOptions(Color2 foreColor)
    {
        this("_default");
        this.foreColorSet = true;
        foreColor.copyTo(this.foreColor);
        this.fillType = 1;
    }

    /**
     * Same solid setup as the public color constructor, but chained through the shape constructor
     * so the factories get a fill that carries its host.
     */
    private FillOptions(Color2 foreColor, ShapeRenderContext shape)
    {
        this(shape);

        this.foreColorSet = true;
        foreColor.copyTo(this.foreColor);
        this.fillType = 1;
    }

    /**
     * Runs the solid constructor with a clone of the default color and then overrides fillType to
     * 0, so the result is a no-fill whose fore color still reports as set.
     */
    public FillOptions()
    {
        this(Color2.DEFAULT_COLOR.cloneValue());
        this.fillType = 0;
    }

    /**
     * Unset fill: fillType stays -1 and neither color flag is set, so both color getters return
     * the unset color; every factory uses this as its fallback.
     */
    public FillOptions(ShapeRenderContext shape)
    {
        this("_default");

        this.host = shape;
    }

    /**
     * A PathFiller is unwrapped to its fillFormat, a null source gives an unset fill, and any
     * other source type throws NotSupportedException.
     */
    public static FillOptions fromParamSource(ShapeRenderContext shape, IFillParamSource source)
    {
        if (ObjectCasts.isInstanceOf(source, FillFormat.class))
            return fromFillFormat(shape, (FillFormat)source);
        else if (ObjectCasts.isInstanceOf(source, PathFiller.class))
            return fromFillFormat(shape, ((PathFiller)source).fillFormat);
        else if (source == null)
            return new FillOptions(shape);
        else
            throw new NotSupportedException();
    }

    /**
     * A null source, or a gradient or picture whose format data is null, falls back to an unset
     * fill. The flag passed to the gradient, pattern and picture constructors is the inverse of
     * getRotateWithShape.
     */
    public static FillOptions fromFillData(ShapeRenderContext shape, ColorSource fillData)
    {
        if (fillData == null)
            return new FillOptions(shape);

        switch (fillData.getFillType())
        {
            case 0:
                return createNoFill(shape);

            case 2:
                GradientFormatData gradientFormat = (GradientFormatData)fillData.getGradientFormat();
                if (gradientFormat == null)
                    return new FillOptions(shape);

                return new GradientFill(shape, gradientFormat, !fillData.getRotateWithShape());

            case 3:
                IPatternFormatEffectiveData patternFormat = fillData.getPatternFormat();
                return new PatternFill(shape, ((PatternFillData)patternFormat).getForeColorData().cloneValue(), ((PatternFillData)patternFormat).getBackColorData().cloneValue(), patternFormat.getPatternStyle(), !fillData.getRotateWithShape());


            case 4:
                PictureFillEffectiveData pictureFillFormat = (PictureFillEffectiveData)fillData.getPictureFillFormat();
                if (pictureFillFormat == null)
                    return new FillOptions(shape);

                return new PictureFillRenderer(shape, pictureFillFormat, !fillData.getRotateWithShape());


            case 1:
                return new FillOptions(fillData.getSolidColorData().cloneValue(), shape);

            default:
                return new FillOptions(shape);
        }
    }

    /**
     * Resolves both pattern colors against the shape's slide and clones the results, so the
     * PatternFill receives concrete Color2 values rather than ColorFormat objects.
     */
    private static PatternFill fromPattern(ShapeRenderContext shape, IPatternFormat pattern, boolean rotateWithShape)
    {
        return new PatternFill(shape, ((ColorFormat)pattern.getForeColor()).resolve(shape.slide).getResolvedColor().cloneValue(), ((ColorFormat)pattern.getBackColor()).resolve(shape.slide).getResolvedColor().cloneValue(), pattern.getPatternStyle(), rotateWithShape);
    }

    /**
     * For line formats, patterns always pass false as the rotation flag. A gradient with fewer
     * than two stops becomes a solid fill using the base color of the solid fill color, which is
     * not resolved against the slide.
     */
    public static FillOptions fromLineFormat(ShapeRenderContext shape, LineFillFormat format)
    {
        if (format == null)
            return new FillOptions(shape);

        switch (format.getFillType())
        {
            case -1:
                return new FillOptions(shape);

            case 0:
                return createNoFill(shape);

            case 1:
                Color2 solidColor = ((ColorFormat)format.getSolidFillColor()).resolve(shape.slide).getResolvedColor().cloneValue();
                return new FillOptions(solidColor.cloneValue(), shape);

            case 3:
                IPatternFormat patternFormat = format.getPatternFormat();
                return fromPattern(shape, patternFormat, false);

            case 2:
                IGradientFormat gradientFormat = format.getGradientFormat();
                if (gradientFormat.getGradientStops().size() < 2)
                    return new FillOptions(((ColorFormat)format.getSolidFillColor()).getBaseColor().cloneValue(), shape);

                return new GradientFill(shape, gradientFormat);


            default:
                return new FillOptions(shape);
        }
    }

    /**
     * The rotation flag is true when getRotateWithShape returns 0. Only a null gradient format
     * falls back to an unset fill; pattern and picture formats are passed on as returned.
     */
    public static FillOptions fromFillFormat(ShapeRenderContext shape, FillFormat format)
    {
        if (format == null)
            return new FillOptions(shape);

        switch (format.getFillType())
        {
            case -1:
                return new FillOptions(shape);

            case 0:
                return createNoFill(shape);

            case 1:
                Color2 solidColor = ((ColorFormat)format.getSolidFillColor()).resolve(shape.slide).getResolvedColor().cloneValue();
                return new FillOptions(solidColor.cloneValue(), shape);

            case 3:
                IPatternFormat patternFormat = format.getPatternFormat();
                return fromPattern(shape, patternFormat, format.getRotateWithShape() == 0);


            case 4:
                PictureFillFormat pictureFillFormat = (PictureFillFormat)format.getPictureFillFormat();
                return new PictureFillRenderer(shape, pictureFillFormat, format.getRotateWithShape() == 0);


            case 2:
                GradientFormat gradientFormat = (GradientFormat)format.getGradientFormat();
                if (gradientFormat == null)
                    return new FillOptions(shape);

                return new GradientFill(shape, gradientFormat, format.getRotateWithShape() == 0);

            default:
                return new FillOptions(shape);
        }
    }

    /**
     * Differs from fromFillFormat only for type -1: instead of an unset fill it returns a solid
     * fill whose fore color is the unset color, so fillType is 1 and the fore color counts as set.
     */
    public static FillOptions fromFillFormatSafe(ShapeRenderContext shape, FillFormat format)
    {
        if (format == null)
            return new FillOptions(shape);

        switch (format.getFillType())
        {
            case -1:
                return new FillOptions(Color2.getUnsetColor().cloneValue(), shape);


            default:
                return fromFillFormat(shape, format);
        }
    }

    /**
     * Leaves every field at its declared default: both colors are default instances, flags are
     * false, fillType is -1 and host is null. The string argument only selects this overload.
     */
    private FillOptions(String initializedByHelper)
    {
    }

    /**
     * shadeMode 0 is rejected with ArgumentException. Here shade modes lighten or darken solid and
     * pattern colors, while the gradient and picture constructors receive the mode and
     * effectFormat themselves.
     */
    public static FillOptions fromEffectData(ShapeRenderContext shape, IFillFormatEffectiveData fillData, byte shadeMode, EffectFormat effectFormat)
    {
        if (shadeMode == 0)
            throw new ArgumentException();

        switch (fillData.getFillType())
        {
            case 0:
                return createNoFill(shape);

            case 1:
                Color2 effectColor = ((ColorSource)fillData).getSolidColorData().cloneValue();
                // applyShade works on a clone and its result is written back with copyTo, so
                // effectColor stays the same instance whichever shade mode applies.
                if (isShadeType(shadeMode))
                    applyShade(effectColor.cloneValue(), shadeMode).copyTo(effectColor);

                return new FillOptions(effectColor.cloneValue(), shape);

            case 2:
                GradientFormatData effectGradient = (GradientFormatData)fillData.getGradientFormat();
                return new GradientFill(shape, effectGradient, shadeMode, !fillData.getRotateWithShape());

            case 3:
                IPatternFormatEffectiveData effectPattern = fillData.getPatternFormat();
                Color2 lc = ((PatternFillData)effectPattern).getForeColorData().cloneValue();
                Color2 bc = ((PatternFillData)effectPattern).getBackColorData().cloneValue();
                if (isShadeType(shadeMode))
                {
                    applyShade(lc.cloneValue(), shadeMode).copyTo(lc);
                    applyShade(bc.cloneValue(), shadeMode).copyTo(bc);
                }

                return new PatternFill(shape, lc.cloneValue(), bc.cloneValue(), effectPattern.getPatternStyle(), !fillData.getRotateWithShape());


            case 4:
                PictureFillEffectiveData effectFill = (PictureFillEffectiveData)fillData.getPictureFillFormat();
                return new PictureFillRenderer(shape, effectFill, shadeMode, effectFormat, !fillData.getRotateWithShape());


            case -1:
                return new FillOptions(shape);

            default:
                return new FillOptions(shape);
        }
    }

    /**
     * No-fill attached to a shape: the shape-only constructor followed by fillType 0, with both
     * color flags left unset.
     */
    private static FillOptions createNoFill(ShapeRenderContext shape)
    {
        FillOptions noFill = new FillOptions(shape);
        noFill.fillType = 0;
        return noFill;
    }

    /**
     * A gradient with fewer than two stops gives a solid fill of the first stop's internal color;
     * otherwise a GradientFill with shade mode 0 is built. Patterns pass false as the rotation
     * flag.
     */
    public static FillOptions fromFillEffective(ShapeRenderContext shape, LineFillFormatData fillData)
    {
        switch (fillData.getFillType())
        {
            case 0:
                return createNoFill(shape);

            case 1:
                return new FillOptions(fillData.getSolidFillColorData().cloneValue(), shape);

            case 3:
                IPatternFormatEffectiveData patternFormat = fillData.getPatternFormat();
                return new PatternFill(shape, ((PatternFillData)patternFormat).getForeColorData().cloneValue(), ((PatternFillData)patternFormat).getBackColorData().cloneValue(), patternFormat.getPatternStyle(), false);


            case 2:
                GradientFormatData gradientFormat = (GradientFormatData)fillData.getGradientFormat();
                if (gradientFormat.getGradientStops().size() < 2)
                    return new FillOptions(((GradientStopEffectiveData)gradientFormat.getGradientStops().get_Item(0)).getInternalColor().cloneValue(), shape);

                return new GradientFill(shape, gradientFormat, (byte)0);


            case -1:
                return new FillOptions(shape);

            default:
                return new FillOptions(shape);
        }
    }

    /**
     * Uses the same fill-type mapping as fromFillData, with three differences: fillData is
     * dereferenced at once, gradients under two stops collapse to the first stop's color, and
     * patterns and pictures get no inverse-rotation flag.
     */
    public static FillOptions fromFillDataOrNull(ShapeRenderContext shape, ColorSource fillData)
    {
        switch (fillData.getFillType())
        {
            case 0:
                return createNoFill(shape);

            case 1:
                return new FillOptions(fillData.getSolidColorData().cloneValue(), shape);

            case 2:
                GradientFormatData gradientFormat = (GradientFormatData)fillData.getGradientFormat();
                if (gradientFormat.getGradientStops().size() < 2)
                    return new FillOptions(((GradientStopEffectiveData)gradientFormat.getGradientStops().get_Item(0)).getInternalColor().cloneValue(), shape);

                return new GradientFill(shape, gradientFormat);

            case 3:
                IPatternFormatEffectiveData patternFormat = fillData.getPatternFormat();
                return new PatternFill(shape, ((PatternFillData)patternFormat).getForeColorData().cloneValue(), ((PatternFillData)patternFormat).getBackColorData().cloneValue(), patternFormat.getPatternStyle(), false);


            case 4:
                PictureFillEffectiveData pictureFillFormat = (PictureFillEffectiveData)fillData.getPictureFillFormat();
                return new PictureFillRenderer(shape, pictureFillFormat);


            case -1:
                return new FillOptions(shape);

            default:
                return new FillOptions(shape);
        }
    }

    // Shifts the angle by 90 degrees and brings negative results back into range
    public final short toAngle(float code)
    {
        // Example: code -135 gives -45, which becomes 315; code 30 gives 120 unchanged.
        short strAng = ObjectCasts.toShort(code + 90, 13);
        if (strAng < 0)
            strAng = (short)(strAng + 360);
        return strAng;
    }

    // Expands the rectangle outward to whole-number edges
    public static RectangleF2 roundBounds(RectangleF2 a)
    {
        // Flooring left and top while taking the ceiling of right and bottom only ever grows the
        // box. Example: left 1.2, top 0.5, right 3.7, bottom 2.1 give s1 1, s2 0, f1 4 and f2 3,
        // so the result sits at (1, 0) with width 3 and height 3.
        int s1 = ObjectCasts.toInt32(MathHelper.floor(a.getLeft()), 14);
        int s2 = ObjectCasts.toInt32(MathHelper.floor(a.getTop()), 14);
        int f1 = ObjectCasts.toInt32(MathHelper.ceiling((double)a.getRight()), 14);
        int f2 = ObjectCasts.toInt32(MathHelper.ceiling((double)a.getBottom()), 14);

        return new RectangleF2(s1, s2, (float)f1 - s1, (float)f2 - s2);
    }

    public final FillOptions cloneForFrame(IShapeFrame frame)
    {
        return this.copy();
    }

    /**
     * When the color is set, the internal instance is returned, so changes to it alter this fill;
     * when unset, each call returns a fresh clone of the unset color.
     */
    public final Color2 getForeColor()
    {
        if (foreColorSet)
            return this.foreColor;
        else
            return Color2.getUnsetColor().cloneValue();
    }

    /**
     * Marks the color as set even when the value equals the unset color.
     */
    public final void setForeColor(Color2 value)
    {
        foreColorSet = true;
        value.copyTo(this.foreColor);
    }

    public final Color2 getBackColor()
    {
        if (backColorSet)
            return this.backColor;
        else
            return Color2.getUnsetColor().cloneValue();
    }

    public final void setBackColor(Color2 value)
    {
        backColorSet = true;
        value.copyTo(this.backColor);
    }

    public final IImageTransformOCollectionEffectiveData getTransform()
    {
        return this.transform;
    }

    /**
     * Because -1 is mapped to 0, callers cannot tell an unset fill from a no-fill through this
     * getter; only the protected field keeps the difference.
     */
    public final byte getFillType()
    {
        if (fillType != -1)
            return this.fillType;
        else
            return 0;
    }

    final RectTransform getPictureData()
    {
        return this.pictureData;
    }

    /**
     * Modes 2 and 3 lighten and modes 4 and 5 darken in applyShade; for any other mode callers
     * skip applyShade and keep the colors.
     */
    static boolean isShadeType(byte shadeMode)
    {
        return shadeMode == 4 || shadeMode == 5 || shadeMode == 2 || shadeMode == 3;
    }

    /**
     * Each channel is masked to 0..255 and scaled with integer division, and alpha is kept.
     * Example: red 200 in mode 4 gives 200*6/10 = 120; red 55 in mode 2 gives 255 - 200*6/10 =
     * 135. Unknown modes return the input instance itself.
     */
    static Color2 applyShade(Color2 input, byte shadeMode)
    {
        switch (shadeMode)
        {
            case 4:
                //Shade 60% of black
                return Color2.fromArgb(input.getA() & 0xFF, ((input.getR() & 0xFF)) * 6 / 10, ((input.getG() & 0xFF)) * 6 / 10, ((input.getB() & 0xFF)) * 6 / 10);
            case 5:
                //Shade 80% of black
                return Color2.fromArgb(input.getA() & 0xFF, ((input.getR() & 0xFF)) * 8 / 10, ((input.getG() & 0xFF)) * 8 / 10, ((input.getB() & 0xFF)) * 8 / 10);

            case 2:
                //Shade 60% of white
                return Color2.fromArgb(input.getA() & 0xFF, 0xFF - (0xFF - ((input.getR() & 0xFF))) * 6 / 10, 0xFF - (0xFF - ((input.getG() & 0xFF))) * 6 / 10, 0xFF - (0xFF - ((input.getB() & 0xFF))) * 6 / 10);
            case 3:
                //Shade 80% of white
                return Color2.fromArgb(input.getA() & 0xFF, 0xFF - (0xFF - ((input.getR() & 0xFF))) * 8 / 10, 0xFF - (0xFF - ((input.getG() & 0xFF))) * 8 / 10, 0xFF - (0xFF - ((input.getB() & 0xFF))) * 8 / 10);
            default:
                return input;

        }
    }

    // Copies the stops, adding stops at 0 and 1 when the list does not reach them
    static ArrayBuffer buildGradientArray(SortedList<Float,Color2> stops)
    {
        if (stops == null)
            return null;

        // Example: keys 0.25 and 0.75 with colors A and B give newLength 4, positions 0, 0.25,
        // 0.75, 1 and colors A, A, B, B. Keys already at 0 and 1 give a plain copy.
        int length = stops.size();
        int begin = 0;
        int newLength = length;

        // The first and last keys are read directly, so the list must hold at least one stop.
        if (stops.getKeys().get_Item(0) > 0)
        {
            begin = 1;
            newLength++;
        }

        if (stops.getKeys().get_Item(length - 1) < 1)
            newLength++;

        ArrayBuffer result = new ArrayBuffer(newLength);
        if (begin > 0)
        {
            result.getPositions()[0] = 0;
            stops.getValues().get_Item(0).copyTo(result.getColors()[0]);
        }

        for (int i = 0; i < length; i++)
        {
            result.getPositions()[begin + i] = stops.getKeys().get_Item(i);
            stops.getValues().get_Item(i).copyTo(result.getColors()[begin + i]);
        }

        // This holds only when an end stop at 1 was counted, and that stop reuses the last color.
        if (begin + length < newLength)
        {
            result.getPositions()[begin + length] = 1;
            stops.getValues().get_Item(length - 1).copyTo(result.getColors()[begin + length]);
        }

        return result;
    }

    public final ShapeRenderContext getHost()
    {
        return this.host;
    }

    public final FillOptions copy()
    {
        return (FillOptions)cloneDeep();
    }

    /**
     * Deep copy forced to fillType 1; the colors and their set flags are carried over unchanged.
     */
    public final FillOptions copyAsExplicit()
    {
        FillOptions fo = (FillOptions)this.cloneDeep();
        fo.fillType = 1;
        return fo;
    }

    protected Object cloneDeep()
    {
        try
        {
            // super.clone copies every field shallowly, including flags, fillType, host, transform
            // and pictureData. Only the two colors are replaced by clones, so setters on the copy,
            // which write into the existing Color2, leave this object alone.
            FillOptions copy = (FillOptions)super.clone();
            if (this.foreColor != null)
                copy.foreColor = this.foreColor.cloneValue();

            if (this.backColor != null)
                copy.backColor = this.backColor.cloneValue();

            return copy;
        }
        catch (CloneNotSupportedException e)
        {
            // Object.clone does not throw here because the class implements Cloneable; the checked
            // exception is only wrapped to satisfy the compiler.
            throw new IllegalStateException(e);
        }
    }


    @Override
    public Object cloneT()
    {
        return this.copy();
    }
}
