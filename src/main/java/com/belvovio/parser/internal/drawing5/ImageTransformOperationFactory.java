package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.drawing5.internal.runtime.ObjectExt;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.ObjectTypes;
import com.belvovio.parser.internal.core.api.drawing5.ms.System.StringExtensions;

/**
 * Represents Image Transform Operation factory
*/
public class ImageTransformOperationFactory implements IImageTransformOperationFactory
{
    /**
     * Creates an alpha bi-level effect.
     *
     * @param threshold The threshold.
     * @return A new AlphaBiLevel instance.
     */
    @Override
    public final IAlphaBiLevel createAlphaBiLevel(float threshold)
    {
        // Factory operations are created with no owning collection. addItem binds them to a
        // collection without cloning, because they have no parent.
        return new AlphaBiLevel(threshold, null);
    }

    /**
     * Creates an alpha ceiling effect.
     *
     * @return A new AlphaCeiling instance.
     */
    @Override
    public final IAlphaCeiling createAlphCeiling()
    {
        return new AlphaCeiling(null);
    }

    /**
     * Creates an alpha floor effect.
     *
     * @return A new AlphaFloor instance.
     */
    @Override
    public final IAlphaFloor createAlphaFloor()
    {
        return new AlphaFloor(null);
    }

    /**
     * Creates an alpha inverse effect.
     *
     * @return A new AlphaInverse instance.
     */
    @Override
    public final IAlphaInverse createAlphaInverse()
    {
        return new AlphaInverse(null);
    }

    /**
     * Creates an alpha modulate effect.
     *
     * @return A new AlphaModulate instance.
     */
    @Override
    public final IAlphaModulate createAlphaModulate()
    {
        return new AlphaModulate(null);
    }

    /**
     * Creates an alpha modulate fixed effect.
     *
     * @param amount The amount.
     * @return A new AlphaModulateFixed instance.
     */
    @Override
    public final IAlphaModulateFixed createAlphaModulateFixed(float amount)
    {
        return new AlphaModulateFixed(amount, null);
    }

    /**
     * Creates an alpha replace effect.
     *
     * @param alpha The alpha value.
     * @return A new AlphaReplace instance.
     */
    @Override
    public final IAlphaReplace createAlphaReplace(float alpha)
    {
        return new AlphaReplace(alpha, null);
    }

    /**
     * Creates a bi-level effect.
     *
     * @param threshold The threshold.
     * @return A new BiLevel instance.
     */
    @Override
    public final IBiLevel createBiLevel(float threshold)
    {
        return new BiLevel(threshold, null);
    }

    /**
     * Creates a blur effect.
     *
     * @param radius The blur radius.
     * @param grow The grow flag.
     * @return A new Blur instance.
     */
    @Override
    public final IBlur createBlur(double radius, boolean grow)
    {
        return new Blur(radius, grow, null);
    }

    /**
     * Creates a color change effect.
     *
     * @return A new ColorChange instance.
     */
    @Override
    public final IColorChange createColorChange()
    {
        return new ColorChange(null);
    }

    /**
     * Creates a color replace effect.
     *
     * @return A new ColorReplace instance.
     */
    @Override
    public final IColorReplace createColorReplace()
    {
        return new ColorReplace(null);
    }

    /**
     * Creates a duotone effect.
     *
     * @return A new Duotone instance.
     */
    @Override
    public final IDuotone createDuotone()
    {
        return new Duotone(null);
    }

    /**
     * Creates a fill overlay effect.
     *
     * @return A new FillOverlay instance.
     */
    @Override
    public final IFillOverlay createFillOverlay()
    {
        return new FillOverlay(null);
    }

    /**
     * Creates a gray scale effect.
     *
     * @return A new GrayScale instance.
     */
    @Override
    public final IGrayScale createGrayScale()
    {
        return new GrayScale(null);
    }

    /**
     * Creates an HSL effect.
     *
     * @param hue The hue shift.
     * @param saturation The saturation shift.
     * @param luminance The luminance shift.
     * @return A new HSL instance.
     */
    @Override
    public final IHSL createHSL(float hue, float saturation, float luminance)
    {
        return new HSL(hue, saturation, luminance, null);
    }

    /**
     * Creates a luminance effect.
     *
     * @param brightness The brightness shift.
     * @param contrast The contrast shift.
     * @return A new Luminance instance.
     */
    @Override
    public final ILuminance createLuminance(float brightness, float contrast)
    {
        return new Luminance(brightness, contrast, null);
    }

    /**
     * Creates a tint effect.
     *
     * @param hue The tint hue.
     * @param amount The tint amount.
     * @return A new Tint instance.
     */
    @Override
    public final ITint createTint(float hue, float amount)
    {
        return new Tint(hue, amount, null);
    }

    /**
     * Builds a detached operation (no owning collection) from effective effect data. Only the
     * values read below carry over; the first matching type check wins, so keep a subtype's branch
     * ahead of its base type's.
     */
    final IImageTransformOperation createOperation(IEffectEffectiveData effect)
    {
        ImageTransformOperation operation;
        if (ObjectExt.isInstanceOf(effect, AlphaBiLevelWrapper.class))
        {
            AlphaBiLevelWrapper effectEffectiveData = (AlphaBiLevelWrapper) effect;
            operation = new AlphaBiLevel(effectEffectiveData.getThreshold(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, Dimensions2.class))
        {
            // Only the type is checked here; no values are read from the data. The same holds for
            // the AlphaFloor, AlphaInverse, FillOverlay and GrayScale branches.
            operation = new AlphaCeiling(null);
        }
        else if (ObjectExt.isInstanceOf(effect, PassThroughEffect.class))
        {
            operation = new AlphaFloor(null);
        }
        else if (ObjectExt.isInstanceOf(effect, AlphaInverter.class))
        {
            operation = new AlphaInverse(null);
        }
        else if (ObjectExt.isInstanceOf(effect, AlphaModulateFixedData.class))
        {
            AlphaModulateFixedData effectEffectiveData = (AlphaModulateFixedData) effect;
            operation = new AlphaModulateFixed(effectEffectiveData.getAmount(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, AlphaReplaceEffectData.class))
        {
            AlphaReplaceEffectData effectEffectiveData = (AlphaReplaceEffectData) effect;
            operation = new AlphaReplace(effectEffectiveData.getAlpha(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, BiLevelEffectiveData.class))
        {
            BiLevelEffectiveData effectEffectiveData = (BiLevelEffectiveData) effect;
            operation = new BiLevel(effectEffectiveData.getThreshold(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, BlurEffectData.class))
        {
            BlurEffectData effectEffectiveData = (BlurEffectData) effect;
            // Radius and the grow flag are both taken from the data, matching the Blur(radius,
            // grow, collection) constructor.
            operation = new Blur(effectEffectiveData.getRadius(), effectEffectiveData.getGrow(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, ColorChangeData.class))
        {
            ColorChangeData effectEffectiveData = (ColorChangeData) effect;
            // Only the resolved colors of the two color formats and the alpha flag are copied, not
            // the formats themselves.
            operation = new ColorChange(effectEffectiveData.fromColorFormat.color, effectEffectiveData.toColorFormat.color, effectEffectiveData.getUseAlpha(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, ColorReplaceEffectiveData.class))
        {
            ColorReplaceEffectiveData effectEffectiveData = (ColorReplaceEffectiveData) effect;
            operation = new ColorReplace(effectEffectiveData.colorData.color, null);
        }
        else if (ObjectExt.isInstanceOf(effect, DuotoneEffective.class))
        {
            DuotoneEffective effectEffectiveData = (DuotoneEffective) effect;
            // The two colors are passed in order: color1Format first, then color2Format.
            operation = new Duotone(effectEffectiveData.color1Format.color, effectEffectiveData.color2Format.color, null);
        }
        else if (ObjectExt.isInstanceOf(effect, FillOverlayData.class))
        {
            operation = new FillOverlay(null);
        }
        else if (ObjectExt.isInstanceOf(effect, GrayScaleEffect.class))
        {
            operation = new GrayScale(null);
        }
        else if (ObjectExt.isInstanceOf(effect, HslEffectiveData.class))
        {
            HslEffectiveData effectEffectiveData = (HslEffectiveData) effect;
            operation = new HSL(effectEffectiveData.getHue(), effectEffectiveData.getSaturation(), effectEffectiveData.getLuminance(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, LuminanceEffect.class))
        {
            LuminanceEffect effectEffectiveData = (LuminanceEffect) effect;
            operation = new Luminance(effectEffectiveData.getBrightness(), effectEffectiveData.getContrast(), null);
        }
        else if (ObjectExt.isInstanceOf(effect, TintEffect.class))
        {
            TintEffect effectEffectiveData = (TintEffect) effect;
            operation = new Tint(effectEffectiveData.getHue(), effectEffectiveData.getAmount(), null);
        }
        else
        {
            // Any data type without a branch above, including types added later, ends here. The
            // message names the type's full name.
            throw new NotImplementedException(StringExtensions.concat(new String[]{"Creating operation from ", ObjectTypes.getType(effect).getFullName(), " is not implemented"}));
        }

        return operation;
    }

}
