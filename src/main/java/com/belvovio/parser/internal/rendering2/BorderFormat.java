/*
 * Holds the settings of one border line (width, line style, dash colour, spacing, shadow, frame,
 * inverted, flipped, hidden) and compares, copies and writes them as a single value. Instances are
 * built through create, which sets each field on a fresh object and then passes it to intern, so
 * equal formats under the same parent share one cached instance. Every setter calls ensureMutable
 * first. syncFields hands all nine fields to the base class writers. getTotalWidth combines line
 * width, shadow and spacing into a whole-number size.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class BorderFormat extends BorderFormatBase
{
	/**
	 * The default border line width.
	 */
	private static int defaultWidth = NodeUtils.roundToInt(1.45);

	/**
	 * A frozen border with default values.
	 */
	static BorderFormat empty;

	static
	{
		// With a null parent, intern hands the new object back uncached. Inverted is set
		// separately because this create overload takes no inverted value. It is set before
		// freeze() because setInverted calls ensureMutable.
		empty = BorderFormat.create(null, 0f, 0, Color2.NONE, 0f, false, false);
		BorderFormat.empty.setInverted(false);
		BorderFormat.empty.freeze();
	}

	private Color2 dashStyle = Color2.NONE;
	private int lineStyle = 0;

	private float width;
	private boolean shadow;
	private boolean frame;
	private float space;
	private boolean inverted;
	private boolean flipped;
	private boolean hidden;

	BorderFormat(FormatOwner parent, boolean noInit)
	{
		super(parent);
	}

	/**
	 * All nine stored fields take part, floats compared with ==. The cache lookup in intern finds
	 * a match through this comparison, so a new field must be added here or different borders
	 * would share one instance.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!isSameClass(obj))
			return false;

		BorderFormat that = (BorderFormat) obj;
		return this.width == that.width &&
			   this.lineStyle == that.lineStyle &&
			   NodeUtils.<Color2>equals(this.dashStyle, that.dashStyle) &&
			   this.hidden == that.hidden &&
			   this.shadow == that.shadow &&
			   this.frame == that.frame &&
			   this.space == that.space &&
			   this.flipped == that.flipped &&
			   this.inverted == that.inverted;
	}

	/**
	 * Writes the same nine fields as equals in a fixed order that differs from the declaration
	 * order; reordering these calls changes the sequence the base class receives.
	 */
	@Override
	protected final void syncFields()
	{
		writeBoolean(this.shadow);
		writeBoolean(this.frame);
		writeBoolean(this.inverted);
		writeDashStyle(this.dashStyle);
		writeBoolean(this.hidden);
		writeInt(this.lineStyle);
		writeFloat(this.width);
		writeFloat(this.space);
		writeBoolean(this.flipped);
	}

	final Color2 getDashStyle()
	{
		return this.dashStyle;
	}

	final void setDashStyle(Color2 value)
	{
		ensureMutable();
		// The value is copied rather than kept, so later changes to the caller's object do not
		// reach this format; a null value throws NullPointerException at copy().
		this.dashStyle = value.copy();
	}

	final boolean isHidden()
	{
		return this.hidden;
	}

	final void setHidden(boolean value)
	{
		ensureMutable();
		this.hidden = value;
	}

	final int getLineStyle()
	{
		return this.lineStyle;
	}

	final void setLineStyle(int value)
	{
		ensureMutable();
		this.lineStyle = value;
	}

	final float getWidth()
	{
		return this.width;
	}

	final void setWidth(float value)
	{
		ensureMutable();
		this.width = value;
	}

	/**
	 * True if the border has a shadow.
	 */
	final boolean isShadow()
	{
		return this.shadow;
	}

	final void setShadow(boolean value)
	{
		ensureMutable();
		this.shadow = value;
	}

	final boolean isFrame()
	{
		return this.frame;
	}

	final void setFrame(boolean value)
	{
		ensureMutable();
		this.frame = value;
	}

	final float getSpace()
	{
		return this.space;
	}

	final void setSpace(float value)
	{
		ensureMutable();
		this.space = value;
	}

	final boolean isInverted()
	{
		return this.inverted;
	}

	final void setInverted(boolean value)
	{
		ensureMutable();
		this.inverted = value;
	}

	final boolean isFlipped()
	{
		return this.flipped;
	}

	final void setFlipped(boolean value)
	{
		ensureMutable();
		this.flipped = value;
	}

	final boolean isVisible()
	{
		return Border.isRenderable(this.lineStyle, this.width, this.space);
	}

	/**
	 * The effective width comes from Border.computeWidth for the line style, and a shadow doubles
	 * it by shift. For example, with a rounded width of 2 and a rounded space of 1, a shadowed
	 * border gives (2 << 1) + 1 = 5 and an unshadowed one gives 3.
	 */
	final int getTotalWidth()
	{
		if (isVisible())
		{
			int roundedWidth = NodeUtils.roundToInt(getEffectiveWidth());
			return (this.shadow ? roundedWidth << 1 : roundedWidth) + NodeUtils.roundToInt(this.space);
		}

		return 0;
	}

	static int getDefaultWidth()
	{
		return BorderFormat.defaultWidth;
	}

	/**
	 * Optimizes the border format object in memory.
	 * If an identical format already exists, the method returns a reference to the existing object.
	 */
	static BorderFormat intern(BorderFormat src)
	{
		if (src == null)
			throw new IllegalArgumentException("src");

		// Formats with no parent, or detached ones, are returned uncached. Otherwise the parent's
		// cache is keyed by the format itself, so the first equal format stored wins and later
		// equal ones are replaced by it.
		if (src.getParent() == null || src.isDetached())
			return src;

		BorderFormat internedFmt = NodeUtils.<BorderFormat, BorderFormat>get(src.getParent().cache, src);
		if (internedFmt == null)
		{
			internedFmt = src;
			NodeUtils.<BorderFormat, BorderFormat>put(src.getParent().cache, src, internedFmt);
		}

		return internedFmt;
	}

	/**
	 * Creates a copy of the given format (all settings except the flipped flag);
	 * for null, a new format with default values.
	 */
	static BorderFormat deepCopy(BorderFormat src)
	{
		if (src == null)
			return new BorderFormat(null, false);

		BorderFormat res = new BorderFormat(src.getParent(), false);
		res.setDashStyle(src.dashStyle);
		res.setWidth(src.width);
		res.setLineStyle(src.lineStyle);
		res.setShadow(src.shadow);
		res.setFrame(src.frame);
		res.setSpace(src.space);
		res.setInverted(src.inverted);
		res.setHidden(src.hidden);
		return res;
	}

	static BorderFormat create(FormatOwner parent, float width, int lineStyle, Color2 dashStyle, float space, boolean shadow, boolean frame)
	{
		return BorderFormat.create(parent, width, lineStyle, dashStyle, space, shadow, frame, false, false);
	}

	static BorderFormat create(FormatOwner parent, float width, int lineStyle, Color2 dashStyle, float space, boolean shadow, boolean frame, boolean flipped, boolean hidden)
	{
		// All setters run on the new, still mutable object before interning. The caller may get
		// back an earlier equal instance instead of this one. Inverted stays at its default of
		// false here.
		BorderFormat myFmt = new BorderFormat(parent, false);

		myFmt.setWidth(width);
		myFmt.setLineStyle(lineStyle);
		myFmt.setDashStyle(dashStyle);
		myFmt.setSpace(space);
		myFmt.setShadow(shadow);
		myFmt.setFrame(frame);
		myFmt.setFlipped(flipped);
		myFmt.setHidden(hidden);

		return BorderFormat.intern(myFmt);
	}

	private float getEffectiveWidth()
	{
		return Border.computeWidth(this.lineStyle, this.width);
	}
}
