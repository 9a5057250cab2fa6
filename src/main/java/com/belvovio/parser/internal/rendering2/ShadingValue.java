/*
 * Holds one shading setting, background colour, pattern colour and texture, which together drive
 * equality, hashing and conversion to a Shading. A value is edited through its setters while
 * unfrozen; emptyShading and defaultShading are frozen through computeHashOnce. getCanonical swaps
 * an unfrozen value that has a parent for the first equal value stored in that parent's cache, so
 * equal shadings can share one instance.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class ShadingValue extends BorderFormatBase
{
private int texture = 0;
	private com.belvovio.parser.internal.chart.render.internal.Color2 backgroundColor = com.belvovio.parser.internal.chart.render.internal.Color2.empty;
	private com.belvovio.parser.internal.chart.render.internal.Color2 patternColor = com.belvovio.parser.internal.chart.render.internal.Color2.empty;

	/**
	 * Gets an empty shading.
	 */
	static ShadingValue emptyShading = new ShadingValue(null, true);

	/**
	 * Gets default shading value(i.e. no shading)
	 */
static ShadingValue defaultShading;
static

	{
		// With a null parent getCanonical returns the new instance itself, which is then frozen
		// here.
		defaultShading = create(null, Color2.empty, Color2.empty, 0);
		defaultShading.computeHashOnce();
	}

	ShadingValue(BorderParent parent, boolean frozen)
	{
		super(parent);
		if (frozen)
		{
			this.computeHashOnce();
		}
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
		{
			return true;
		}

		if (!this.isEqualTo(obj))
		{
			return false;
		}

		ShadingValue other = (ShadingValue)obj;

		// Colours and texture are compared only after the base isEqualTo check passes; hashContent
		// hashes the same three fields, keeping equal values hash-equal.
		boolean result = NodeUtils.valuesEqual(this.backgroundColor, other.backgroundColor)
							&& NodeUtils.valuesEqual(this.patternColor, other.patternColor)
							&& this.texture == other.texture;
		return result;
	}

	@Override
	protected final void hashContent()
	{
		this.hashNullable(this.backgroundColor);
		this.hashNullable(this.patternColor);
		this.hashInt(this.texture);
	}

	/**
	 * Empty means texture 0 or 65535 and no pattern colour; background colour is ignored, so
	 * texture 0 with only a background colour still counts as empty.
	 */
	final boolean isEmpty()
	{
		if (this.texture != 0 && this.texture != 65535)
		{
			return false;
		}

		if (this.patternColor.isEmpty())
		{
			return true;
		}

		return false;
	}

	/**
	 * The shading pattern
	 */
	final int getTexture()
	{
		return this.texture;
	}

	final void setTexture(int value)
	{
		this.checkNotFrozen();
		this.texture = value;
	}

	/**
	 * Gets a color of the background shading pattern.
	 */
	final Color2 getBackgroundColor()
	{
		return this.backgroundColor;
	}

	final void setBackgroundColor(Color2 value)
	{
		this.checkNotFrozen();
		this.backgroundColor = value;
	}

	/**
	 * Gets a color of the foreground shading pattern.
	 */
	final Color2 getPatternColor()
	{
		return this.patternColor;
	}

	final void setPatternColor(Color2 value)
	{
		this.checkNotFrozen();
		this.patternColor = value;
	}

	/**
	 * Null throws; values with no parent or already frozen come back unchanged. Otherwise the
	 * first value put in the parent's cache is stored under itself and returned for every later
	 * equal value.
	 */
	static ShadingValue getCanonical(ShadingValue src)
	{
		if (src == null)
		{
			throw new IllegalArgumentException("src");
		}

		if (src.getSource() == null || src.isFrozen())
		{
			return src;
		}

		ShadingValue result = NodeUtils.getCached(src.getSource().cache, src);
		if (result == null)
		{
			result = src;
			NodeUtils.putCached(src.getSource().cache, src, result);
		}
		return result;
	}

	/**
	 * Null yields a new frozen empty value; otherwise an unfrozen copy with the same parent, which
	 * can still be edited.
	 */
	static ShadingValue copyOf(ShadingValue src)
	{
		if (src == null)
		{
			return new ShadingValue(null, true);
		}

		ShadingValue value = new ShadingValue(src.getSource(), false);
		value.setBackgroundColor(src.backgroundColor);
		value.setPatternColor(src.patternColor);
		value.setTexture(src.texture);
		return value;
	}

	final Shading getShading()
	{
		Shading shading = new Shading();
		shading.setBackgroundColorValue(this.backgroundColor);
		shading.setPatternColorValue(this.patternColor);
		shading.setTexture(this.texture);
		return shading;
	}

	private static ShadingValue create(BorderParent parent,
			Color2 backColor, Color2 patternColor, int texture)
	{
		ShadingValue result = new ShadingValue(parent, false);
		result.setBackgroundColor(backColor);
		result.setPatternColor(patternColor);
		result.setTexture(0);
		return getCanonical(result);
	}
}
