/*
 * Presents a Reflection's settings as effective values, replacing unset ones with defaults. A
 * value that matches NaN reads as 0, except the two scales, which read as 100; an alignment of
 * 0xFF reads as 0. equals compares these effective values, so an unset field equals one explicitly
 * set to its default. hashCode uses only some of those values, and copyOf returns the buffer
 * unchanged.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

final class ReflectionEffectData extends GlyphMetrics2<Reflection> implements IReflectionEffectiveData, EffectData, Copyable
{
	ReflectionEffectData(Reflection reflection)
	{
		super(reflection);
	}

	@Override
	public final double getBlurRadius()
	{
		// Returns the stored radius unless ObjectUtils.referenceOrEquals matches it to NaN, in
		// which case it returns 0. The other floating-point getters follow the same pattern.
		return !ObjectUtils.referenceOrEquals(this.reflection.getBlurRadius(), Double.NaN) ? this.reflection.getBlurRadius() : 0;
	}

	@Override
	public final float getDirection()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getDirection(), Float.NaN) ? this.reflection.getDirection() : 0;
	}

	@Override
	public final double getDistance()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getDistance(), Double.NaN) ? this.reflection.getDistance() : 0;
	}

	@Override
	public final byte getRectangleAlign()
	{
		// 0xFF marks an unset alignment, and it is reported as 0.
		return this.reflection.getRectangleAlign() != (byte)(0xFF) ? this.reflection.getRectangleAlign() : 0;
	}

	@Override
	public final double getSkewHorizontal()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getSkewHorizontal(), Double.NaN) ? this.reflection.getSkewHorizontal() : 0;
	}

	@Override
	public final double getSkewVertical()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getSkewVertical(), Double.NaN) ? this.reflection.getSkewVertical() : 0;
	}

	@Override
	public final boolean getRotateShadowWithShape()
	{
		return (this.reflection.getRotateShadowWithShape()) == true;
	}

	@Override
	public final double getScaleHorizontal()
	{
		// The default here is 100 rather than 0, and the same holds for the vertical scale.
		return !ObjectUtils.referenceOrEquals(this.reflection.getScaleHorizontal(), Double.NaN) ? this.reflection.getScaleHorizontal() : 100;
	}

	@Override
	public final double getScaleVertical()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getScaleVertical(), Double.NaN) ? this.reflection.getScaleVertical() : 100;
	}

	@Override
	public final float getStartPosAlpha()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getStartPosAlpha(), Float.NaN) ? this.reflection.getStartPosAlpha() : 0;
	}

	@Override
	public final float getEndPosAlpha()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getEndPosAlpha(), Float.NaN) ? this.reflection.getEndPosAlpha() : 0;
	}

	@Override
	public final float getFadeDirection()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getFadeDirection(), Float.NaN) ? this.reflection.getFadeDirection() : 0;
	}

	@Override
	public final float getStartReflectionOpacity()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getStartReflectionOpacity(), Float.NaN) ? this.reflection.getStartReflectionOpacity() : 0;
	}

	@Override
	public final float getEndReflectionOpacity()
	{
		return !ObjectUtils.referenceOrEquals(this.reflection.getEndReflectionOpacity(), Float.NaN) ? this.reflection.getEndReflectionOpacity() : 0;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (ObjectUtils.isSameReference(this, obj))
		{
			return true;
		}

		// If castTo yields null, the object is not a ReflectionEffectData and the result is false.
		ReflectionEffectData data = ObjectCasts.castTo(obj, ReflectionEffectData.class);

		if (data == null)
		{
			return false;
		}

		// Compares effective values rather than raw fields; for example, a NaN blur radius equals
		// a blur radius of 0.
		return getBlurRadius() == data.getBlurRadius() 
			&& getDistance() == data.getDistance() 
			&& getDirection() == data.getDirection()
			&& getSkewHorizontal() == data.getSkewHorizontal() 
			&& getSkewVertical() == data.getSkewVertical()
			&& getScaleHorizontal() == data.getScaleHorizontal() 
			&& getScaleVertical() == data.getScaleVertical()
			&& getRotateShadowWithShape() == data.getRotateShadowWithShape() 
			&& getRectangleAlign() == data.getRectangleAlign()
			&& getStartPosAlpha() == data.getStartPosAlpha() 
			&& getEndPosAlpha() == data.getEndPosAlpha() 
			&& getFadeDirection() == data
				.getFadeDirection() 
			&& getStartReflectionOpacity() == data.getStartReflectionOpacity()
			&& getEndReflectionOpacity() == data.getEndReflectionOpacity();
	}

	/**
	 * Hashes effective values consistently with equals; adding zero folds -0.0 into 0.0.
	 */
	@Override
	public int hashCode()
	{
		// Only blur, distance, direction, alignment and rotation feed the hash. Equal objects
		// agree on all five, so the hash stays consistent with equals, while objects that differ
		// only in skew, scale, alpha, fade or opacity collide.
		int hash = Double.hashCode(getBlurRadius() + 0.0);
		hash = 31 * hash + Double.hashCode(getDistance() + 0.0);
		hash = 31 * hash + Float.hashCode(getDirection() + 0.0f);
		hash = 31 * hash + getRectangleAlign();
		return 31 * hash + (getRotateShadowWithShape() ? 1 : 0);
	}

	@Override
	public final PixelBuffer copyOf(PixelBuffer buffer)
	{
		// Returns the input buffer unchanged.
		return buffer;
	}

	@Override
	public final String getDescription()
	{
		// Joins the runtime class name with blur radius, distance and direction, separated by
		// single spaces.
		return StringHelper.concat(new Object[]{ObjectUtils.getType(this).getName(), Character.valueOf(' '),
			DoubleHelper.toString(getBlurRadius()), Character.valueOf(' '), DoubleHelper.toString(getDistance()),
			Character.valueOf(' '), FloatHelper.toString(getDirection())});
	}
}
