/*
 * Base for color blenders: it resolves the target color of a color effect against a slide once, at
 * construction. It then offers a per-channel linear blend between two colors that subclasses can
 * use.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.internal.runtime.Operators;

abstract class ColorBlender
{
    protected final Color2 color;

    protected ColorBlender(ColorEffect colorEffect, IBaseSlide baseSlide)
    {
        // The constructor resolves the effect's target format against the given slide into its own
        // Color2 instance, which subclasses read as the end color.
        this.color = new Color2();
        ((ColorFormat) colorEffect.getTo()).resolve(baseSlide).toColor().cloneTo(this.color);
    }

    protected static Color2 blendColors(Color2 from, Color2 to, float value)
    {
		// Each of A, R, G and B is blended separately and masked to 0..255; for example, R from
		// 100 to 200 at value 0.25 gives 100 + 100 × 0.25 = 125.
		return Color2.fromArgb(InterpolateChannel(from.getA(), to.getA(), value) & 0xFF, InterpolateChannel(from.getR(), to.getR(), value) & 0xFF, InterpolateChannel(from.getG(), to.getG(), value) & 0xFF, InterpolateChannel(from.getB(), to.getB(), value) & 0xFF);

    }

    /**
     * Both bytes are masked with 0xFF, so a channel stored as a negative byte reads as 128..255
     * before the blend is computed.
     */
    private static byte InterpolateChannel(byte from, byte to, float value)
    {
        // 13 is the type code of a single-precision float
        return Operators.castToByte(Float.valueOf(((float) (from & 0x0FF)) + ((((float) (to & 0x0FF)) - ((float) (from & 0xFF))) * value)), 13);
    }
    
    
}
