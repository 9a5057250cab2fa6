package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 Implements the Hue/Saturation/Luminosity adjustment effect.

 The class represents an image effect that change an image hue, saturation, and
 luminance.
 */
public class HSL extends ImageTransformOperation implements IHSL, IImageEffect
{
	private float hue;
	private float saturation;
	private float luminance;
	private HSLEffectiveData effectiveData;

	// <summary>
	// Creates the instance of <see cref="HSL"/> class.
	// </summary>
	// <param name="hue">The hue property value.</param>
	// <param name="saturation">The saturation property value.</param>
	// <param name="luminance">The luminance property value.</param>
	// <param name="parentImmediate">The parent container object immediate for the current effect.</param>
	HSL(float hue, float saturation, float luminance, ParentContainer parentImmediate)
	{
		super(parentImmediate);
		this.hue = hue;
		this.saturation = saturation;
		this.luminance = luminance;
		invalidate();
	}
	/**
	 Gets the current effective values

	 @return The effective values.
	 */
	@Override
	public final IHSLEffectiveData getEffective( )
	{
		return getEffectiveData();
	}
	final HSLEffectiveData getEffectiveData( )
	{
		if (this.effectiveData == null)
		{
			this.effectiveData = new HSLEffectiveData(this);
		}

		return this.effectiveData;
	}

	/**
	 Gets the hue property value.

	 @return The hue property value.
	 */
	final float getHue()
	{
		return hue;
	}

	/**
	 Gets the saturation property value.

	 @return The saturation property value.
	 */
	final float getSaturation()
	{
		return saturation;
	}

	/**
	 Gets the luminance property value.

	 @return The luminance property value.
	 */
	final float getLuminance()
	{
		return luminance;
	}

	/**
	 Adjust {@link PixelBuffer} pixel data according to hue saturation and luminance adjustment.

	 @param data       The {@link PixelBuffer} the pixels of which to modify.
	 @param hue        The change to image hue.
	 @param saturation The change to image saturation.
	 @param luminance  The change to image luminance.
	 */
	static PixelBuffer adjustHsl(PixelBuffer data, float hue, float saturation, float luminance)
	{
		// Saturation and luminance are percentages turned into multipliers, e.g. 150 gives 1.5.
		float m = saturation / 100.00f;
		float n = luminance / 100.00f;
		float h = 0.00f;
		float s = 0.00f;
		float l = 0.00f;
		// Pixels are four bytes; byte 2 is read as red, byte 1 as green and byte 0 as blue, and
		// the fourth byte is left unchanged.
		for (int i = 0x00; i < data.getData().length; i += 0x04)
		{
			float[] hOut = { h };
			float[] lOut = { l };
			float[] sOut = { s };
			ColorFormat.rgbToHsl((data.getData()[i + 0x02] & 0xFF) / 255.00f, (data.getData()[i + 0x01] & 0xFF) / 255.00f, (data.getData()[i] & 0xFF) / 255.00f, hOut, lOut, sOut);
			float baseHue = hOut[0];
			l = lOut[0];
			s = sOut[0];
			// Only the hue shift is reduced modulo 360, and negative sums get 360 added, e.g. base
			// 30 with shift -90 gives 300.
			h = baseHue + hue % 360.00f;
			h = h < 0.00f ? h + 360.00f : h;
			// Scaled luminance and saturation are clamped to 0..1 before conversion back to RGB.
			RgbaColor rgba = ColorFormat.hslToRgb(h, MiscUtils.clampFloat(l * n, 0.00f, 1.00f), MiscUtils.clampFloat(s * m, 0.00f, 1.00f));
			data.getData()[i + 0x02] = ObjectCasts.castToByte(Float.valueOf(rgba.red * 255.00f), 13);
			data.getData()[i + 0x01] = ObjectCasts.castToByte(Float.valueOf(rgba.green * 255.00f), 13);
			data.getData()[i] = ObjectCasts.castToByte(Float.valueOf(rgba.blue * 255.00f), 13);
		}

		return data;
	}

	@Override
	PixelBuffer applyEffect(PixelBuffer zv, IBaseSlide slide) {
		return adjustHsl(zv, this.getHue(), this.getSaturation(), this.getLuminance());
	}

	@Override
	String buildStyleString(IBaseSlide slide, RgbaColor color) {
		return StringHelper.concat(new Object[] {
			super.buildStyleString(slide, color),
			FloatHelper.format(this.hue),
			' ',
			FloatHelper.format(this.saturation),
			' ',
			FloatHelper.format(this.luminance)
		});
	}

	@Override
	public boolean equals(Object obj)
	{
		// Instances match when all three values compare equal under sameFloat; a null or non-HSL
		// argument is never equal.
		HSL hsl = ObjectCasts.castTo(obj, HSL.class);
		if (hsl == null)return false;
		if (ObjectUtils.isSameReference(this, obj)) return true;
		return  MiscUtils.sameFloat(this.hue, hsl.hue) && MiscUtils.sameFloat(this.saturation, hsl.saturation) && MiscUtils.sameFloat(this.luminance, hsl.luminance);
	}
	/**
	 * The hash comes from the superclass, not from the three values.
	 */
	@Override
	public int hashCode() { return super.hashCode(); }
}
