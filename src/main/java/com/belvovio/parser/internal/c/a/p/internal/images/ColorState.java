package com.belvovio.parser.internal.c.a.p.internal.images;

import com.belvovio.parser.internal.c.a.p.internal.common.EnumeratorBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

/// <summary>
/// Color state. Holds simple states for colorspace etc.
/// </summary>
public class ColorState extends EnumeratorBase
{
	/// <summary>
	/// Colorspace in use.
	/// </summary>
	private ImageBase colorSpace;
	
	/// <summary>
	/// Gets or sets the color space.
	/// </summary>
	/// <value>
	/// The color space.
	/// </value>
	public ImageBase getColorSpace()
	{
		return colorSpace;
	}
	public void setColorSpace(ImageBase value)
	{
		colorSpace = value;
	}

	/// <summary>
	/// Rendering mode in use.
	/// </summary>
	private int mode;
	
	/// <summary>
	/// Gets or sets the mode.
	/// </summary>
	/// <value>
	/// The mode.
	/// </value>
	public int getMode()
	{
		return mode;
	}

	public void setMode(int value)
	{
		mode = value;
	}

	private EncoderParameters transform;

	public EncoderParameters getTransform()
	{
		return transform;
	}

	public void setTransform(EncoderParameters value)
	{
		transform = value;
	}

	/**
	 * Shallow copy: the color space and transform objects are shared with the target, not
	 * duplicated.
	 */
	public void copyTo(ColorState to)
	{
		to.colorSpace = colorSpace;
		to.mode = this.mode;
		to.transform = this.transform;
	}

	/// <summary>
	/// Duplicates this instance.
	/// </summary>
	/// <returns>Duplicate instance.</returns>
	public ColorState duplicate()
	{
		// Shares the same color space and transform references as this instance.
		ColorState state = new ColorState();
		copyTo(state);
		return state;
	}

	/// <summary>
	/// Duplicates this instance.
	/// </summary>
	/// <returns>Duplicate instance.</returns>
	@Override
	public Object clone()
	{
		return duplicate();
	}

	private boolean isSameAs(ColorState obj)
	{
		return ObjectHelper.equals(obj.colorSpace, this.colorSpace) && obj.mode == this.mode && ObjectHelper.equals(obj.transform, this.transform);
	}

	@Override
	public boolean equals(Object obj)
	{
		// With assertions enabled, a null argument fails here with AssertionError; otherwise the
		// next check returns false.
		assert obj != null;

		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}

		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}

		if (!(obj instanceof ColorState))
		{
			return false;
		}

		return isSameAs((ColorState)obj);
	}

	/// <summary>
	/// Determines whether two color states are equal.
	/// </summary>
	/// <param name="s1">The color state 1.</param>
	/// <param name="s2">The color state 2.</param>
	/// <returns><c>true</c> if equal, otherwise <c>false</c>.</returns>
	public static boolean areEqual(ColorState s1, ColorState s2)
	{
		// s1 must not be null; s2 may be null.
		return s1.equals(s2);
	}

	/// <summary>
	/// Duplicates this instance.
	/// </summary>
	/// <returns>Duplicate instance.</returns>
	@Override
	public Object Clone()
	{
		return duplicate();
	}

	@Override
	public void CloneTo(Object obj)
	{
		// obj must be a ColorState; any other type throws ClassCastException.
		this.copyTo((ColorState)obj);
	}
}
