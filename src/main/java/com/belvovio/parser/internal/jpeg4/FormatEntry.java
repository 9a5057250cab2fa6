/*
 * Maps prediction errors and reconstructed samples for a coder with samples from 0 to the width
 * value and an allowed error set by the components value. decode quantizes and wraps an error into
 * the coding range; predict scales it back, adds the prediction and folds the sum into the sample
 * range.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;

/** 
 Determines the ranges for coded values and maps values to and from the integers used for entropy coding.
*/
public class FormatEntry extends CoderBase
{
    public FormatEntry(int maximumValue, int nearLossless)
    {
        this(maximumValue, nearLossless, 64);
    }

    public FormatEntry(int maximumValue, int nearLossless, int stride)
    {
        setWidth(maximumValue);
        // Number of quantized error steps: with maximum 255 and nearLossless 2 it is (255+4)/5+1 =
        // 52.
        setHeight((maximumValue + 2 * nearLossless) / (2 * nearLossless + 1) + 1);
        setComponents(nearLossless);
        setPrecision(ceilLog2(getHeight()));
        setSamplingX(ceilLog2(maximumValue));
        setSamplingY(2 * (getSamplingX() + MathHelper.max(8, getSamplingX())));
        setStride(stride);
    }

    @Override
    public int decode(int value)
    {
        return wrapError(toIndex(value));
    }

    @Override
    public int predict(int pr, int er)
    {
        return wrapValue(pr + toScaled(er));
    }

    @Override
    public boolean isValid(int value, int prediction)
    {
        return MathHelper.abs(value - prediction) <= getComponents();
    }

    @Override
    public int encode(int value)
    {
        // In-range values pass the mask test unchanged; otherwise a negative value becomes 0 and a
        // large one the width, e.g. with width 255, -5 gives 0 and 300 gives 255.
        if ((value & getWidth()) == value)
            return value;
        return ~(value >> 31) & getWidth();
    }

    public int wrapError(int errrValue)
    {
        Debug.assertTrueWithMessage(MathHelper.abs(errrValue) <= getHeight(), "Condition Abs(errorValue) <= RANGE is violated.");
        if (errrValue < 0)
            errrValue += getHeight();
        // With height 256, -200 becomes 56 and stays; 200 becomes -56, so results lie in
        // -128..127.
        if (errrValue >= (getHeight() + 1) / 2)
            errrValue -= getHeight();

        Debug.assertTrueWithMessage(-getHeight() / 2 <= errrValue && errrValue <= getHeight() / 2 - 1, "The error doesn't lie in the range relevant for coding");
        return errrValue;
    }


    //Quantizes a prediction error.
    private int toIndex(int value)
    {
        // Rounds symmetrically to the nearest step: with components 2, 7 gives (7+2)/5 = 1 and -7
        // gives -(2+7)/5 = -1.
        if (value > 0)
            return (value + getComponents()) / (2 * getComponents() + 1);
        else
            return -(getComponents() - value) / (2 * getComponents() + 1);
    }


    //Scales a quantized error back to the sample space.
    private int toScaled(int value)
    {
        return value * (2 * getComponents() + 1);
    }

    //Wraps a reconstructed value back into the range of samples.
    private int wrapValue(int value)
    {
        // Reverses the wrap from wrapError by one full span of height steps before encode clamps
        // what remains.
        if (value < -getComponents())
            value += getHeight() * (2 * getComponents() + 1);
        else if (value > getWidth() + getComponents())
            value -= getHeight() * (2 * getComponents() + 1);
        return this.encode(value);
    }
}
