/*
 * Holds a shape's style references: four ColorFormat objects for line, fill, effect and font, each
 * owned by this style, plus style indices. Every index setter bumps an internal version counter.
 * copy builds a new style on the same parent shape and copies the colors and indices into it.
 */
package com.belvovio.parser.internal.drawing5;

public class ShapeStyle extends DomObject<Shape>
	implements IShapeStyle
{

	private long version;

	private final ColorFormat lineColor;
	@Override
	public final IColorFormat getLineColor()
	{
		return this.lineColor;
	}

	private long lineStyleIndex;
	@Override
	public final int getLineStyleIndex()
	{
		return (int)lineStyleIndex & 0xFFFF;
	}
	@Override
	public final void setLineStyleIndex(int value)
	{
		// Only the low 16 bits are kept, so 70000 is stored as 4464 and -1 as 65535.
		this.lineStyleIndex = value & 0xFFFF;
		incrementVersion();
	}

	private final ColorFormat fillColor;
	@Override
	public final IColorFormat getFillColor()
	{
		return this.fillColor;
	}
	
	private long fillStyleIndex;
	@Override
	public final short getFillStyleIndex()
	{
		// Negative fill indices are stored offset by 1000: setting -5 stores 1005, which reads
		// back as 1005 % 1000 = 5 and is negated to -5. Values 0 through 999 are stored and read
		// as they are.
		short result = (short)(this.fillStyleIndex % 1000);
		return this.fillStyleIndex < 1000 ? result : (short)-result;
	}
	@Override
	public final void setFillStyleIndex(short value)
	{
		if (value < 0)
		{
			this.fillStyleIndex = (1000 - value) & 0xFFFFFFFFL;
		}
		else
		{
			this.fillStyleIndex = value & 0xFFFFFFFFL;
		}
		incrementVersion();
	}

	private final ColorFormat effectColor;
	@Override
	public final IColorFormat getEffectColor()
	{
		return this.effectColor;
	}

	private long effectStyleIndex;
	@Override
	public final long getEffectStyleIndex()
	{
		return this.effectStyleIndex;
	}
	@Override
	public final void setEffectStyleIndex(long value)
	{
		this.effectStyleIndex = value;
		incrementVersion();
	}

	
	private final ColorFormat fontColor;
	@Override
	public final IColorFormat getFontColor()
	{
		return this.fontColor;
	}

	private byte fontCollectionIndex;
	@Override
	public final byte getFontCollectionIndex()
	{
		return this.fontCollectionIndex;
	}
	@Override
	public final void setFontCollectionIndex(byte value)
	{
		this.fontCollectionIndex = value;
		incrementVersion();
	}		

	ShapeStyle(Shape parent)
	{
		super(parent);
		this.lineColor = new ColorFormat(this);
		this.fillColor = new ColorFormat(this);
		this.effectColor = new ColorFormat(this);
		this.fontColor = new ColorFormat(this);
	}

	final ShapeStyle copy()
	{
		ShapeStyle copy = new ShapeStyle(this.parent);
		copy.copyFrom(this);
		return copy;
	}

	final void copyFrom(IShapeStyle copyObj)
	{
		this.lineColor.copyFrom(copyObj.getLineColor());
		this.fillColor.copyFrom(copyObj.getFillColor());
		this.effectColor.copyFrom(copyObj.getEffectColor());
		this.fontColor.copyFrom(copyObj.getFontColor());
        // The argument must be a ShapeStyle, because the indices are read straight from its
        // fields; the colors above are copied through the interface.
        ShapeStyle shapeStyle = (ShapeStyle)copyObj;
		this.lineStyleIndex = shapeStyle.lineStyleIndex;
		this.fillStyleIndex = shapeStyle.fillStyleIndex;
		this.effectStyleIndex = shapeStyle.effectStyleIndex;
		this.fontCollectionIndex = shapeStyle.fontCollectionIndex;
	}

	final IBaseSlide getSlide()
	{
		return this.parent.getSlide();
	}

	private void incrementVersion()
	{
		this.version++;
	}
}
