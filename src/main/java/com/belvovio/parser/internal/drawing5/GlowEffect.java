/*
 * Holds a glow's resolved radius and color, built by layering a Glow's explicit values over an
 * inherited GlowEffect in fillFrom. The radius starts as NaN, and the color lives in a
 * ColorResolver that getFormat creates on first use. onSlideChanged resolves that color, and
 * getColor and getNativeColor then read it. Equality compares radius and resolver, and transform
 * returns the pixel buffer unchanged.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

import java.awt.Color;

final class GlowEffect extends EffectCache<Glow, GlowEffect> implements IGlowEffectiveData
{
	private double radius;
	private ColorResolver formatData;

	GlowEffect(Glow fillFormat)
	{
		super(fillFormat, Glow.class, GlowEffect.class);

		radius = Double.NaN;
	}

	@Override
	public final double getRadius()
	{
		return radius;
	}

	@Override
	public final Color getColor()
	{
		return com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.toAwtColor(getNativeColor());
	}

	Color2 getNativeColor()
	{
		return formatData.getResolvedColor();
	}

	/**
	 * Shared baseline effect with no source Glow, the default color and a radius of 0.
	 */
	static final GlowEffect DEFAULT = createDefault();

	static GlowEffect createDefault()
	{
		GlowEffect def = new GlowEffect(null);
		def.getFormat().copyResolvedTo(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.getDefaultColor().getValue());
		def.radius = 0;
		return def;
	}

	@Override
	void fillFrom(Copyable source, Glow not)
	{
		GlowEffect original = (GlowEffect)source;

		// Starts from the inherited radius, and a NaN radius on the Glow keeps it. Example:
		// inherited 5 with Glow NaN gives 5, while Glow 3 gives 3.
		radius = original.radius;

		if (!ObjectUtils.referenceOrEquals(not.getRadius(), Double.NaN))
		{
			radius = not.getRadius();
		}

		getFormat().inheritFromWithFormat(original.getFormat(), (ColorFormat) not.getColor());
	}

	@Override
	public void onSlideChanged(IBaseSlide slide, SlideRenderContext context)
	{
		formatData.resolve(slide, context);
	}

	@Override
	boolean isEqualTo(GlowEffect other)
	{
		if (other == null)
		{
			return false;
		}

		if (ObjectUtils.isSameReference(this, other))
		{
			return true;
		}

		// A NaN radius never compares equal with ==, so two effects whose radius is still NaN
		// match only when they are the same reference.
		return getRadius() == other.getRadius() && getFormat().matches(other.getFormat());
	}

	final ColorResolver getFormat()
	{
		if (formatData == null)
		{
			formatData = new ColorResolver();
		}
		return formatData;
	}

	@Override
	public PixelBuffer transform(PixelBuffer pixels)
	{
		return pixels;
	}

	@Override
	public String describe()
	{
		return StringHelper.concat(new Object[] {super.describe(), Character.valueOf(' '), DoubleHelper.toString(radius), Character
				.valueOf(' '), formatData != null ? formatData.toString() : ""});
	}
}
