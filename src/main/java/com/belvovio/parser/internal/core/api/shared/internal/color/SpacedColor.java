/*
 * Creates a one-component color that remembers its ColorSpace2, clamping the component to 0..255
 * first.
 */
package com.belvovio.parser.internal.core.api.shared.internal.color;

public class SpacedColor extends Color2
{
    private ColorSpace2 colorSpace;
    private float value;

    private SpacedColor(ColorSpace2 colorSpace, float value)
    {
        super(0, value);
        this.colorSpace = colorSpace;
        this.value = value;
    }

    public static Color2 create(ColorSpace2 colorSpace, float value)
    {
        // Clamp the component to the 0..255 range
        if (value < 0.0F)
        {
            value = 0.0F;
        }
        else if (value > 255.0F)
        {
            value = 255.0F;
        }

        // unspecified is matched by identity and gives a plain Color2; for example, create(rgb,
        // 300) yields a SpacedColor holding 255.
        return colorSpace == ColorSpace2.unspecified ? new Color2(0, value) : new SpacedColor(colorSpace, value);
    }
}
